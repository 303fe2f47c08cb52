package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.core.model.properties.impl.JobletProcessItemImpl;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Spark Joblet Process Item</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * </p>
 *
 * @generated
 */
public class SparkStreamingJobletProcessItemImpl extends JobletProcessItemImpl implements SparkStreamingJobletProcessItem {
    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	protected SparkStreamingJobletProcessItemImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    protected EClass eStaticClass() {
        return SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM;
    }

} //SparkStreamingJobletProcessItemImpl
