/*
 * Creates the objects and enum values of the lineage EMF model. init prefers a factory already
 * registered in the global EPackage registry for the model's namespace URI and otherwise builds a
 * new one. create turns an EClass into a fresh instance by switching on its classifier ID and
 * calling the matching no-argument Impl constructor. createFromString and convertToString handle
 * the two enum data types, ColumnOperation and RepositoryState, by looking literals up and
 * printing them back. An EClass or EDataType that the switches do not list is rejected with
 * IllegalArgumentException.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.talend.designer.analysis.model.CodeJarDataElement;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.ContextDataElement;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.ContextParameterDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.JobSettingParameterDataElement;
import org.talend.designer.analysis.model.MapperColumnDataElement;
import org.talend.designer.analysis.model.MultiColumnsDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.PropertyDataElement;
import org.talend.designer.analysis.model.QueryDataElement;
import org.talend.designer.analysis.model.ReferenceContextDataElement;
import org.talend.designer.analysis.model.RepositoryDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.designer.analysis.model.ResourceDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.RoutineDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class DatalineageFactoryImpl extends EFactoryImpl implements DatalineageFactory {

    /**
     * Creates the default factory implementation.
     */
    public static DatalineageFactory init() {
        // The registry lookup can throw, for example when the registered entry cannot be loaded or
        // cast. The exception is logged through EcorePlugin and the method falls back to a new,
        // unregistered factory instance, so init itself never throws and never returns null.
        try {
            DatalineageFactory theDatalineageFactory = (DatalineageFactory) EPackage.Registry.INSTANCE.getEFactory("http://www.talend.org/datalineage");
            if (theDatalineageFactory != null) {
                return theDatalineageFactory;
            }
        } catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new DatalineageFactoryImpl();
    }

    /**
     * Creates an instance of the factory.
     */
    public DatalineageFactoryImpl() {
        super();
    }

    @Override
    public EObject create(EClass eClass) {
        // The switch keys on the classifier ID, not the class name, so an ID missing from this
        // list raises IllegalArgumentException even for a class that exists in the package. Each
        // case returns a new object with every feature at its default.
        switch (eClass.getClassifierID()) {
        case DatalineagePackage.ROOT_DATA_ELEMENT:
            return createRootDataElement();
        case DatalineagePackage.DATA_ELEMENT:
            return createDataElement();
        case DatalineagePackage.REPOSITORY_DATA_ELEMENT:
            return createRepositoryDataElement();
        case DatalineagePackage.JOB_SETTING_PARAMETER_DATA_ELEMENT:
            return createJobSettingParameterDataElement();
        case DatalineagePackage.JOB_DATA_ELEMENT:
            return createJobDataElement();
        case DatalineagePackage.CONTEXT_DATA_ELEMENT:
            return createContextDataElement();
        case DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT:
            return createContextGroupDataElement();
        case DatalineagePackage.REFERENCE_CONTEXT_DATA_ELEMENT:
            return createReferenceContextDataElement();
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT:
            return createContextParameterDataElement();
        case DatalineagePackage.ROUTINE_DATA_ELEMENT:
            return createRoutineDataElement();
        case DatalineagePackage.NODE_DATA_ELEMENT:
            return createNodeDataElement();
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT:
            return createMultiColumnsDataElement();
        case DatalineagePackage.COLUMN_DATA_ELEMENT:
            return createColumnDataElement();
        case DatalineagePackage.PARAMETER_DATA_ELEMENT:
            return createParameterDataElement();
        case DatalineagePackage.PROPERTY_DATA_ELEMENT:
            return createPropertyDataElement();
        case DatalineagePackage.QUERY_DATA_ELEMENT:
            return createQueryDataElement();
        case DatalineagePackage.SCHEMA_DATA_ELEMENT:
            return createSchemaDataElement();
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT:
            return createMapperColumnDataElement();
        case DatalineagePackage.CONNECTION_DATA_ELEMENT:
            return createConnectionDataElement();
        case DatalineagePackage.RESOURCE_DATA_ELEMENT:
            return createResourceDataElement();
        case DatalineagePackage.CODE_JAR_DATA_ELEMENT:
            return createCodeJarDataElement();
        default:
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public Object createFromString(EDataType eDataType, String initialValue) {
        // Only the two enum data types are handled; any other data type ID is rejected.
        switch (eDataType.getClassifierID()) {
        case DatalineagePackage.COLUMN_OPERATION:
            return createColumnOperationFromString(eDataType, initialValue);
        case DatalineagePackage.REPOSITORY_STATE:
            return createRepositoryStateFromString(eDataType, initialValue);
        default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public String convertToString(EDataType eDataType, Object instanceValue) {
        // This is the reverse of createFromString for the same two data types; any other ID is
        // rejected.
        switch (eDataType.getClassifierID()) {
        case DatalineagePackage.COLUMN_OPERATION:
            return convertColumnOperationToString(eDataType, instanceValue);
        case DatalineagePackage.REPOSITORY_STATE:
            return convertRepositoryStateToString(eDataType, instanceValue);
        default:
            throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

    @Override
    public DataElement createDataElement() {
        // The DataElementImpl constructor is protected, so this call works because the factory is
        // in the same package. The new element has no parent, no children and null analysis and
        // job items.
        DataElementImpl dataElement = new DataElementImpl();
        return dataElement;
    }

    @Override
    public RepositoryDataElement createRepositoryDataElement() {
        RepositoryDataElementImpl repositoryDataElement = new RepositoryDataElementImpl();
        return repositoryDataElement;
    }

    @Override
    public RootDataElement createRootDataElement() {
        // A root element is where DataElementImpl.getAnalysisItem stops climbing and reads the
        // analysisItem field on the element itself.
        RootDataElementImpl rootDataElement = new RootDataElementImpl();
        return rootDataElement;
    }

    @Override
    public JobSettingParameterDataElement createJobSettingParameterDataElement() {
        JobSettingParameterDataElementImpl jobSettingParameterDataElement = new JobSettingParameterDataElementImpl();
        return jobSettingParameterDataElement;
    }

    @Override
    public JobDataElement createJobDataElement() {
        // A job element is where DataElementImpl.getJobItem stops climbing, so descendants added
        // under it inherit the job item set here.
        JobDataElementImpl jobDataElement = new JobDataElementImpl();
        return jobDataElement;
    }

    @Override
    public ContextDataElement createContextDataElement() {
        ContextDataElementImpl contextDataElement = new ContextDataElementImpl();
        return contextDataElement;
    }

    @Override
    public ContextGroupDataElement createContextGroupDataElement() {
        ContextGroupDataElementImpl contextGroupDataElement = new ContextGroupDataElementImpl();
        return contextGroupDataElement;
    }

    @Override
    public ReferenceContextDataElement createReferenceContextDataElement() {
        ReferenceContextDataElementImpl referenceContextDataElement = new ReferenceContextDataElementImpl();
        return referenceContextDataElement;
    }

    @Override
    public ContextParameterDataElement createContextParameterDataElement() {
        ContextParameterDataElementImpl contextParameterDataElement = new ContextParameterDataElementImpl();
        return contextParameterDataElement;
    }

    @Override
    public RoutineDataElement createRoutineDataElement() {
        RoutineDataElementImpl routineDataElement = new RoutineDataElementImpl();
        return routineDataElement;
    }

    @Override
    public NodeDataElement createNodeDataElement() {
        NodeDataElementImpl nodeDataElement = new NodeDataElementImpl();
        return nodeDataElement;
    }

    @Override
    public ColumnDataElement createColumnDataElement() {
        ColumnDataElementImpl columnDataElement = new ColumnDataElementImpl();
        return columnDataElement;
    }

    @Override
    public ParameterDataElement createParameterDataElement() {
        ParameterDataElementImpl parameterDataElement = new ParameterDataElementImpl();
        return parameterDataElement;
    }

    @Override
    public PropertyDataElement createPropertyDataElement() {
        PropertyDataElementImpl propertyDataElement = new PropertyDataElementImpl();
        return propertyDataElement;
    }

    @Override
    public QueryDataElement createQueryDataElement() {
        QueryDataElementImpl queryDataElement = new QueryDataElementImpl();
        return queryDataElement;
    }

    @Override
    public SchemaDataElement createSchemaDataElement() {
        SchemaDataElementImpl schemaDataElement = new SchemaDataElementImpl();
        return schemaDataElement;
    }

    @Override
    public MapperColumnDataElement createMapperColumnDataElement() {
        MapperColumnDataElementImpl mapperColumnDataElement = new MapperColumnDataElementImpl();
        return mapperColumnDataElement;
    }

    @Override
    public ConnectionDataElement createConnectionDataElement() {
        ConnectionDataElementImpl connectionDataElement = new ConnectionDataElementImpl();
        return connectionDataElement;
    }

    @Override
    public ResourceDataElement createResourceDataElement() {
        ResourceDataElementImpl resourceDataElement = new ResourceDataElementImpl();
        return resourceDataElement;
    }

    @Override
    public CodeJarDataElement createCodeJarDataElement() {
        CodeJarDataElementImpl codeJarDataElement = new CodeJarDataElementImpl();
        return codeJarDataElement;
    }

    @Override
    public MultiColumnsDataElement createMultiColumnsDataElement() {
        MultiColumnsDataElementImpl multiColumnsDataElement = new MultiColumnsDataElementImpl();
        return multiColumnsDataElement;
    }

    public ColumnOperation createColumnOperationFromString(EDataType eDataType, String initialValue) {
        // An unknown literal makes the enum lookup return null, which is turned into an
        // IllegalArgumentException naming both the value and the data type. A valid literal
        // returns the shared enum constant rather than a new object.
        ColumnOperation result = ColumnOperation.get(initialValue);
        if (result == null)
            throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    public String convertColumnOperationToString(EDataType eDataType, Object instanceValue) {
        // Null stays null; any other value is printed through its own toString. The value is not
        // checked to be a ColumnOperation.
        return instanceValue == null ? null : instanceValue.toString();
    }

    public RepositoryState createRepositoryStateFromString(EDataType eDataType, String initialValue) {
        // Same pattern as ColumnOperation: an unmatched literal raises IllegalArgumentException
        // instead of returning null.
        RepositoryState result = RepositoryState.get(initialValue);
        if (result == null)
            throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
        return result;
    }

    public String convertRepositoryStateToString(EDataType eDataType, Object instanceValue) {
        // Null stays null, and other values are printed through toString without a type check.
        return instanceValue == null ? null : instanceValue.toString();
    }

    @Override
    public DatalineagePackage getDatalineagePackage() {
        // The package is the one this factory was attached to, cast to the model's package
        // interface.
        return (DatalineagePackage) getEPackage();
    }

    @Deprecated
    public static DatalineagePackage getPackage() {
        // Returns the package singleton from its static field rather than the package attached to
        // this factory instance.
        return DatalineagePackage.eINSTANCE;
    }

} //DatalineageFactoryImpl
