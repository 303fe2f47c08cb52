package org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model Factory.
 * <!-- end-user-doc -->
 * @generated
 */
public class SparkJobletPropertiesFactoryImpl extends EFactoryImpl implements SparkJobletPropertiesFactory {
	/**
     * Creates the default factory implementation.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public static SparkJobletPropertiesFactory init() {
        try {
            SparkJobletPropertiesFactory theSparkJobletPropertiesFactory = (SparkJobletPropertiesFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.talend.com/sparkJobletProperties.ecore");
            if (theSparkJobletPropertiesFactory != null) {
                return theSparkJobletPropertiesFactory;
            }
        }
        catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new SparkJobletPropertiesFactoryImpl();
    }

	/**
     * Creates an instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public SparkJobletPropertiesFactoryImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
            case SparkJobletPropertiesPackage.SPARK_JOBLET_PROCESS_ITEM: return createSparkJobletProcessItem();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public SparkJobletProcessItem createSparkJobletProcessItem() {
        SparkJobletProcessItemImpl sparkJobletProcessItem = new SparkJobletProcessItemImpl();
        return sparkJobletProcessItem;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public SparkJobletPropertiesPackage getSparkJobletPropertiesPackage() {
        return (SparkJobletPropertiesPackage)getEPackage();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @deprecated
     * @generated
     */
	@Deprecated
	public static SparkJobletPropertiesPackage getPackage() {
        return SparkJobletPropertiesPackage.eINSTANCE;
    }

} //SparkJobletPropertiesFactoryImpl
