package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties;

import org.talend.core.model.properties.JobletProcessItem;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Spark Joblet Process Item</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage#getSparkStreamingJobletProcessItem()
 * @model
 * @generated
 */
public interface SparkStreamingJobletProcessItem extends JobletProcessItem {
} // SparkStreamingJobletProcessItem
