package org.talend.designer.mapreduce.mapRedProperties;

import org.talend.core.model.properties.ProcessItem;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Map Reduce Process Item</b></em>'. <!--
 * end-user-doc -->
 *
 * @see org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesPackage#getMapReduceProcessItem()
 * @model
 * @generated
 */
public interface MapReduceProcessItem extends ProcessItem {
} // MapReduceProcessItem
