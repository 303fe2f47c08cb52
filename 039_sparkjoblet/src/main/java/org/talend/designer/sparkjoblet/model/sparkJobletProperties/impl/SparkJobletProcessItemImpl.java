package org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.core.model.properties.impl.JobletProcessItemImpl;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Spark Joblet Process Item</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * </p>
 *
 * @generated
 */
public class SparkJobletProcessItemImpl extends JobletProcessItemImpl implements SparkJobletProcessItem {
    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected SparkJobletProcessItemImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    protected EClass eStaticClass() {
        return SparkJobletPropertiesPackage.Literals.SPARK_JOBLET_PROCESS_ITEM;
    }

} //SparkJobletProcessItemImpl
