/*
 * Marks the job-settings entry of the lineage model: a plain DataElementImpl whose title is fixed
 * to "Job Settings" in its constructor and whose tooltip text is always null.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.JobSettingParameterDataElement;

/**
 * An implementation of the model object '<em><b>Job Setting Parameter Data Element</b></em>'.
 */
public class JobSettingParameterDataElementImpl extends DataElementImpl implements JobSettingParameterDataElement {
	protected JobSettingParameterDataElementImpl() {
        super();
        setTitle("Job Settings"); //$NON-NLS-1$
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.JOB_SETTING_PARAMETER_DATA_ELEMENT;
    }

    @Override
    public String getToolTipText() {
        return null;
    }

} //JobSettingParameterDataElementImpl
