package org.talend.designer.mapreduce.mapRedProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.core.model.properties.impl.ProcessItemImpl;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesPackage;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Map Reduce Process Item</b></em>'. <!--
 * end-user-doc -->
 *
 * @generated
 */
public class MapReduceProcessItemImpl extends ProcessItemImpl implements MapReduceProcessItem {

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    protected MapReduceProcessItemImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    @Override
    protected EClass eStaticClass() {
        return MapRedPropertiesPackage.Literals.MAP_REDUCE_PROCESS_ITEM;
    }

} // MapReduceProcessItemImpl
