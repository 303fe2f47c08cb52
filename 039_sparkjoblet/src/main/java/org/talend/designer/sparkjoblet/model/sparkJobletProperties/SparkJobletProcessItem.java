package org.talend.designer.sparkjoblet.model.sparkJobletProperties;

import org.talend.core.model.properties.JobletProcessItem;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Spark Joblet Process Item</b></em>'.
 * <!-- end-user-doc -->
 *
 * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage#getSparkJobletProcessItem()
 * @model
 * @generated
 */
public interface SparkJobletProcessItem extends JobletProcessItem {
} // SparkJobletProcessItem
