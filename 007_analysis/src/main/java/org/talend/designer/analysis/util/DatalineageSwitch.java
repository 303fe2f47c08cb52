package org.talend.designer.analysis.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;
import org.talend.designer.analysis.model.CodeJarDataElement;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.ContextDataElement;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.ContextParameterDataElement;
import org.talend.designer.analysis.model.DataElement;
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
import org.talend.designer.analysis.model.ResourceDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.RoutineDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;

/**
 * 
 * @param <T> the return type of the switch
 */
public class DatalineageSwitch<T> extends Switch<T> {

    /**
     * The cached model package
     */
    protected static DatalineagePackage modelPackage;

    /**
     * Creates an instance of the switch.
     * 
     */
    public DatalineageSwitch() {
        // The package is cached once in a static field shared by all switch instances, so every
        // instance compares against the same package object.
        if (modelPackage == null) {
            modelPackage = DatalineagePackage.eINSTANCE;
        }
    }

    /**
     * Checks whether this is a switch for the given package.
     * 
     * @param ePackage the package in question.
     * @return whether this is a switch for the given package.
     */
    protected boolean isSwitchFor(EPackage ePackage) {
        // Identity comparison: the inherited switch dispatches to doSwitch(int, EObject) only when
        // the object's class belongs to exactly this package instance; otherwise it walks up
        // supertypes or falls to defaultCase.
        if (ePackage == modelPackage) {
            return true;
        }
        return false;
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * 
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    protected T doSwitch(int classifierID, EObject theEObject) {
        // Each case number is a classifier ID of this package, and the cast in each branch relies
        // on that ID matching the class; if the model's classifier order changes, these numbers
        // must change with it or the casts will throw ClassCastException.
        switch (classifierID) {
        // Each branch tries the most specific case method first, then each supertype in turn up to
        // DataElement, and finally defaultCase; the first non-null result wins, so a subclass that
        // overrides a more general case still sees specific overrides take priority.
        case DatalineagePackage.ROOT_DATA_ELEMENT: {
            RootDataElement rootDataElement = (RootDataElement) theEObject;
            T result = caseRootDataElement(rootDataElement);
            if (result == null)
                result = caseDataElement(rootDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // DataElement has no supertype case here, so only caseDataElement and then defaultCase are
        // tried.
        case DatalineagePackage.DATA_ELEMENT: {
            DataElement dataElement = (DataElement) theEObject;
            T result = caseDataElement(dataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.REPOSITORY_DATA_ELEMENT: {
            RepositoryDataElement repositoryDataElement = (RepositoryDataElement) theEObject;
            T result = caseRepositoryDataElement(repositoryDataElement);
            if (result == null)
                result = caseDataElement(repositoryDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.JOB_SETTING_PARAMETER_DATA_ELEMENT: {
            JobSettingParameterDataElement jobSettingParameterDataElement = (JobSettingParameterDataElement) theEObject;
            T result = caseJobSettingParameterDataElement(jobSettingParameterDataElement);
            if (result == null)
                result = caseDataElement(jobSettingParameterDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.JOB_DATA_ELEMENT: {
            JobDataElement jobDataElement = (JobDataElement) theEObject;
            T result = caseJobDataElement(jobDataElement);
            if (result == null)
                result = caseDataElement(jobDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.CONTEXT_DATA_ELEMENT: {
            ContextDataElement contextDataElement = (ContextDataElement) theEObject;
            T result = caseContextDataElement(contextDataElement);
            if (result == null)
                result = caseDataElement(contextDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT: {
            ContextGroupDataElement contextGroupDataElement = (ContextGroupDataElement) theEObject;
            T result = caseContextGroupDataElement(contextGroupDataElement);
            if (result == null)
                result = caseDataElement(contextGroupDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.REFERENCE_CONTEXT_DATA_ELEMENT: {
            ReferenceContextDataElement referenceContextDataElement = (ReferenceContextDataElement) theEObject;
            T result = caseReferenceContextDataElement(referenceContextDataElement);
            if (result == null)
                result = caseDataElement(referenceContextDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.CONTEXT_PARAMETER_DATA_ELEMENT: {
            ContextParameterDataElement contextParameterDataElement = (ContextParameterDataElement) theEObject;
            T result = caseContextParameterDataElement(contextParameterDataElement);
            if (result == null)
                result = caseDataElement(contextParameterDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.ROUTINE_DATA_ELEMENT: {
            RoutineDataElement routineDataElement = (RoutineDataElement) theEObject;
            T result = caseRoutineDataElement(routineDataElement);
            if (result == null)
                result = caseDataElement(routineDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.NODE_DATA_ELEMENT: {
            NodeDataElement nodeDataElement = (NodeDataElement) theEObject;
            T result = caseNodeDataElement(nodeDataElement);
            if (result == null)
                result = caseDataElement(nodeDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT: {
            MultiColumnsDataElement multiColumnsDataElement = (MultiColumnsDataElement) theEObject;
            T result = caseMultiColumnsDataElement(multiColumnsDataElement);
            if (result == null)
                result = caseDataElement(multiColumnsDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.COLUMN_DATA_ELEMENT: {
            ColumnDataElement columnDataElement = (ColumnDataElement) theEObject;
            T result = caseColumnDataElement(columnDataElement);
            if (result == null)
                result = caseDataElement(columnDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.PARAMETER_DATA_ELEMENT: {
            ParameterDataElement parameterDataElement = (ParameterDataElement) theEObject;
            T result = caseParameterDataElement(parameterDataElement);
            if (result == null)
                result = caseDataElement(parameterDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // Property elements are also repository elements: casePropertyDataElement, then
        // caseRepositoryDataElement, then caseDataElement. Overriding caseRepositoryDataElement
        // alone therefore also handles properties, queries and schemas.
        case DatalineagePackage.PROPERTY_DATA_ELEMENT: {
            PropertyDataElement propertyDataElement = (PropertyDataElement) theEObject;
            T result = casePropertyDataElement(propertyDataElement);
            if (result == null)
                result = caseRepositoryDataElement(propertyDataElement);
            if (result == null)
                result = caseDataElement(propertyDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // Same chain as properties: query, then repository, then data element, then default.
        case DatalineagePackage.QUERY_DATA_ELEMENT: {
            QueryDataElement queryDataElement = (QueryDataElement) theEObject;
            T result = caseQueryDataElement(queryDataElement);
            if (result == null)
                result = caseRepositoryDataElement(queryDataElement);
            if (result == null)
                result = caseDataElement(queryDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // Same chain as properties: schema, then repository, then data element, then default.
        case DatalineagePackage.SCHEMA_DATA_ELEMENT: {
            SchemaDataElement schemaDataElement = (SchemaDataElement) theEObject;
            T result = caseSchemaDataElement(schemaDataElement);
            if (result == null)
                result = caseRepositoryDataElement(schemaDataElement);
            if (result == null)
                result = caseDataElement(schemaDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // Mapper columns fall back to caseColumnDataElement before caseDataElement, so a column
        // handler also covers mapper columns unless caseMapperColumnDataElement returns non-null
        // first.
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT: {
            MapperColumnDataElement mapperColumnDataElement = (MapperColumnDataElement) theEObject;
            T result = caseMapperColumnDataElement(mapperColumnDataElement);
            if (result == null)
                result = caseColumnDataElement(mapperColumnDataElement);
            if (result == null)
                result = caseDataElement(mapperColumnDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.CONNECTION_DATA_ELEMENT: {
            ConnectionDataElement connectionDataElement = (ConnectionDataElement) theEObject;
            T result = caseConnectionDataElement(connectionDataElement);
            if (result == null)
                result = caseDataElement(connectionDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.RESOURCE_DATA_ELEMENT: {
            ResourceDataElement resourceDataElement = (ResourceDataElement) theEObject;
            T result = caseResourceDataElement(resourceDataElement);
            if (result == null)
                result = caseDataElement(resourceDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case DatalineagePackage.CODE_JAR_DATA_ELEMENT: {
            CodeJarDataElement codeJarDataElement = (CodeJarDataElement) theEObject;
            T result = caseCodeJarDataElement(codeJarDataElement);
            if (result == null)
                result = caseDataElement(codeJarDataElement);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // Unknown IDs skip every typed case and go straight to defaultCase, so such objects get
        // null unless defaultCase is overridden.
        default:
            return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Data Element</em>'.
     */
    public T caseDataElement(DataElement object) {
        // Returning null means "not handled" and lets doSwitch continue to defaultCase; because
        // most chains end here, overriding this catches nearly every element type in the package.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Repository Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Repository Data Element</em>'.
     */
    public T caseRepositoryDataElement(RepositoryDataElement object) {
        // Null lets property, query and schema elements continue on to caseDataElement.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Root Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Root Data Element</em>'.
     */
    public T caseRootDataElement(RootDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Job Setting Parameter Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Job Setting Parameter Data Element</em>'.
     */
    public T caseJobSettingParameterDataElement(JobSettingParameterDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Job Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Job Data Element</em>'.
     */
    public T caseJobDataElement(JobDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Context Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Context Data Element</em>'.
     */
    public T caseContextDataElement(ContextDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Context Group Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Context Group Data Element</em>'.
     */
    public T caseContextGroupDataElement(ContextGroupDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Reference Context Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Reference Context Data Element</em>'.
     */
    public T caseReferenceContextDataElement(ReferenceContextDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Context Parameter Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Context Parameter Data Element</em>'.
     */
    public T caseContextParameterDataElement(ContextParameterDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Routine Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Routine Data Element</em>'.
     */
    public T caseRoutineDataElement(RoutineDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Node Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Node Data Element</em>'.
     */
    public T caseNodeDataElement(NodeDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Column Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Column Data Element</em>'.
     */
    public T caseColumnDataElement(ColumnDataElement object) {
        // Null lets mapper columns continue on to caseDataElement.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Parameter Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Parameter Data Element</em>'.
     */
    public T caseParameterDataElement(ParameterDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Property Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Property Data Element</em>'.
     */
    public T casePropertyDataElement(PropertyDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Query Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Query Data Element</em>'.
     */
    public T caseQueryDataElement(QueryDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Schema Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Schema Data Element</em>'.
     */
    public T caseSchemaDataElement(SchemaDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Mapper Column Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Mapper Column Data Element</em>'.
     */
    public T caseMapperColumnDataElement(MapperColumnDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Connection Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Connection Data Element</em>'.
     */
    public T caseConnectionDataElement(ConnectionDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Resource Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Resource Data Element</em>'.
     */
    public T caseResourceDataElement(ResourceDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Code Jar Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Code Jar Data Element</em>'.
     */
    public T caseCodeJarDataElement(CodeJarDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Multi Columns Data Element</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Multi Columns Data Element</em>'.
     */
    public T caseMultiColumnsDataElement(MultiColumnsDataElement object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch, but this is the last case anyway.
     * <!-- end-user-doc -->
     * 
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     */
    public T defaultCase(EObject object) {
        // Last step of every chain; whatever this returns is the result of doSwitch when no case
        // method matched, null by default.
        return null;
    }

}
