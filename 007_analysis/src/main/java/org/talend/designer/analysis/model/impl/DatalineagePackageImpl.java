/*
 * Builds and registers the Ecore metamodel for the datalineage namespace: twenty-one EClasses
 * describing a tree of data elements, plus two EEnums. init() takes a package instance from the
 * global EPackage registry or constructs one, then calls createPackageContents(), which makes
 * every class, attribute, reference and enum, and then initializePackageContents(), which names
 * them, links supertypes, sets types, bounds and flags, declares operations and enum literals, and
 * creates the package resource. After that the package is frozen and stored in the registry under
 * its namespace URI. The getters hand out the created metaobjects and read features by their
 * position in each class's own feature list. They therefore depend on the creation order in
 * createPackageContents, and they return null or fail if that method has not run.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EGenericType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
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
 * An implementation of the model <b>Package</b>.
 */
public class DatalineagePackageImpl extends EPackageImpl implements DatalineagePackage {

    /**
     * Metaclass of the base element type. Every other class here descends from it, either directly
     * or through RepositoryDataElement or ColumnDataElement. Like all the metaobject fields below,
     * it stays null until createPackageContents() fills it.
     */
    private EClass dataElementEClass = null;

    /**
     * Intermediate metaclass between DataElement and the property, query and schema classes. Its
     * only own feature, state, is typed by the RepositoryState enum.
     */
    private EClass repositoryDataElementEClass = null;

    /**
     * Created first in createPackageContents(), so it is the first classifier added to this
     * package, ahead of DataElement itself.
     */
    private EClass rootDataElementEClass = null;

    private EClass jobSettingParameterDataElementEClass = null;

    private EClass jobDataElementEClass = null;

    private EClass contextDataElementEClass = null;

    private EClass contextGroupDataElementEClass = null;

    private EClass referenceContextDataElementEClass = null;

    private EClass contextParameterDataElementEClass = null;

    private EClass routineDataElementEClass = null;

    private EClass nodeDataElementEClass = null;

    /**
     * Supertype of MapperColumnDataElement. It is also the target type of the columns references
     * declared on the node, schema and multi-columns classes.
     */
    private EClass columnDataElementEClass = null;

    private EClass parameterDataElementEClass = null;

    private EClass propertyDataElementEClass = null;

    private EClass queryDataElementEClass = null;

    private EClass schemaDataElementEClass = null;

    private EClass mapperColumnDataElementEClass = null;

    private EClass connectionDataElementEClass = null;

    private EClass resourceDataElementEClass = null;

    private EClass codeJarDataElementEClass = null;

    private EClass multiColumnsDataElementEClass = null;

    /**
     * Enum metaclass whose literals are added in the order OTHER, READ, SET, WRITE. It types the
     * operation attribute of ColumnDataElement and the parameter of setLiteralOperation.
     */
    private EEnum columnOperationEEnum = null;

    /**
     * Enum metaclass with the literals BUILT_IN and REPOSITORY. It types the state attribute of
     * RepositoryDataElement.
     */
    private EEnum repositoryStateEEnum = null;

    /**
     * Creates an instance of the model <b>Package</b>.
     * <p>Note: the correct way to create the package is via the static
     * factory method {@link #init init()}, which also performs
     * initialization of the package, or returns the registered package,
     * if one already exists.
     *
     * @see #init()
     */
    private DatalineagePackageImpl() {
        // The namespace URI passed here is the same literal that init() uses for the registry
        // lookup and registration, and that initializePackageContents() sets again and hands to
        // createResource. All of these copies have to stay identical for the registered package to
        // be found under one key.
        super("http://www.talend.org/datalineage", DatalineageFactory.eINSTANCE);
    }

    /**
     * Static, so it is shared by every instance loaded by this class. Once it is true, init()
     * stops building and only reads the package back from the registry.
     */
    private static boolean isInited = false;

    /**
     * Creates, registers, and initializes the <b>Package</b> for this model.
     * <p>Invocation of this method will not affect a package that has already been initialized.
     *
     * <b>See Also:</b>
     * <ul>
     *   <li>{@link #createPackageContents()}</li>
     *   <li>{@link #initializePackageContents()}</li>
     * </ul>
     *
     * @see org.eclipse.emf.ecore.EPackage.Registry
     */
    public static DatalineagePackage init() {
        // On every call after the first, the package is fetched from the registry instead of being
        // rebuilt. The cast relies on the registry entry for this URI still holding a
        // DatalineagePackage.
        if (isInited) {
            return (DatalineagePackage) EPackage.Registry.INSTANCE.getEPackage("http://www.talend.org/datalineage");
        }

        // Obtain or create and register package
        Object registeredDatalineagePackage = EPackage.Registry.INSTANCE.get("http://www.talend.org/datalineage");
        // The registry may hold nothing under the URI, this very package, or another kind of entry
        // such as a descriptor that has not yet produced its package. Only an existing
        // DatalineagePackageImpl is reused; null or anything else leads to a fresh instance from
        // the private constructor.
        DatalineagePackageImpl theDatalineagePackage = registeredDatalineagePackage instanceof DatalineagePackageImpl
                ? (DatalineagePackageImpl) registeredDatalineagePackage : new DatalineagePackageImpl();

        // The flag is raised before the contents are built. As a result, any call to init() made
        // during the build takes the registry branch above instead of starting a second build.
        isInited = true;

        // Create package meta-data objects
        theDatalineagePackage.createPackageContents();

        // Initialize created meta-data
        theDatalineagePackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theDatalineagePackage.freeze();

        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put("http://www.talend.org/datalineage", theDatalineagePackage);
        // The object returned has been fully created, initialized and frozen, and it is the same
        // instance the registry now maps to the namespace URI.
        return theDatalineagePackage;
    }

    @Override
    public EClass getDataElement() {
        // Returns null until createPackageContents() has run; init() always runs it before handing
        // the package out.
        return dataElementEClass;
    }

    @Override
    public EAttribute getDataElement_Title() {
        // Feature getters index the class's own feature list, which follows the creation order in
        // createPackageContents(). Title was the first feature created for DataElement, so it sits
        // at index 0.
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getDataElement_Image() {
        // Image was created second for DataElement, right after title, which puts it at index 1.
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getDataElement_Children() {
        // Children is the third feature created for DataElement, after title and image, hence
        // index 2. The cast to EReference holds because this feature was made with
        // createEReference rather than createEAttribute.
        return (EReference) dataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getDataElement_Parent() {
        // Parent follows children in creation order, so it is at index 3 and is also an
        // EReference.
        return (EReference) dataElementEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getDataElement_AnalysisItem() {
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getDataElement_JobItem() {
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getDataElement_NeedDisposeImage() {
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EAttribute getDataElement_EnableHover() {
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EAttribute getDataElement_Name() {
        // Name is the ninth DataElement feature, after title, image, children, parent,
        // analysisItem, jobItem, needDisposeImage and enableHover, which gives index 8.
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getDataElement_Id() {
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getDataElement_AliasName() {
        // AliasName at index 10 is the last of the eleven features created for DataElement.
        // Inserting a feature earlier in createPackageContents would shift this index and every
        // index after the insertion point.
        return (EAttribute) dataElementEClass.getEStructuralFeatures().get(10);
    }

    @Override
    public EClass getRepositoryDataElement() {
        return repositoryDataElementEClass;
    }

    @Override
    public EAttribute getRepositoryDataElement_State() {
        // The index is 0 even though this class inherits DataElement's eleven features.
        // getEStructuralFeatures() lists only the features a class declares itself; inherited ones
        // appear in getEAllStructuralFeatures().
        return (EAttribute) repositoryDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getRootDataElement() {
        return rootDataElementEClass;
    }

    @Override
    public EAttribute getRootDataElement_Screenshot() {
        // Screenshot is the only feature RootDataElement declares itself, so it is at index 0 of
        // its own list.
        return (EAttribute) rootDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getJobSettingParameterDataElement() {
        // JobSettingParameterDataElement declares no features of its own, so only this class
        // getter exists for it.
        return jobSettingParameterDataElementEClass;
    }

    @Override
    public EClass getJobDataElement() {
        return jobDataElementEClass;
    }

    @Override
    public EAttribute getJobDataElement_Process() {
        // Process is the first of the seven features created for JobDataElement, which puts it at
        // index 0.
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getJobDataElement_Projcet() {
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getJobDataElement_CurrentProject() {
        // CurrentProject is the third job feature, after process and projcet, giving index 2.
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getJobDataElement_IsOpened() {
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getJobDataElement_ProjectName() {
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getJobDataElement_Type() {
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getJobDataElement_Version() {
        // Version is the seventh and last job feature, at index 6.
        return (EAttribute) jobDataElementEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EClass getContextDataElement() {
        // ContextDataElement, like ReferenceContextDataElement and ResourceDataElement, declares
        // no features, so only the class getter is provided.
        return contextDataElementEClass;
    }

    @Override
    public EClass getContextGroupDataElement() {
        return contextGroupDataElementEClass;
    }

    @Override
    public EAttribute getContextGroupDataElement_DefaultContext() {
        // DefaultContext is the only own feature of the context group class.
        return (EAttribute) contextGroupDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getReferenceContextDataElement() {
        return referenceContextDataElementEClass;
    }

    @Override
    public EClass getContextParameterDataElement() {
        return contextParameterDataElementEClass;
    }

    @Override
    public EAttribute getContextParameterDataElement_JobParam() {
        return (EAttribute) contextParameterDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getContextParameterDataElement_RepositoryParam() {
        return (EAttribute) contextParameterDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getContextParameterDataElement_Simple() {
        // Simple is created third for ContextParameterDataElement, after jobParam and
        // repositoryParam, so it is read at index 2.
        return (EAttribute) contextParameterDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getRoutineDataElement() {
        return routineDataElementEClass;
    }

    @Override
    public EAttribute getRoutineDataElement_System() {
        return (EAttribute) routineDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getNodeDataElement() {
        return nodeDataElementEClass;
    }

    @Override
    public EAttribute getNodeDataElement_Node() {
        return (EAttribute) nodeDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getNodeDataElement_UniqueName() {
        return (EAttribute) nodeDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getNodeDataElement_Label() {
        return (EAttribute) nodeDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EReference getNodeDataElement_Columns() {
        // Columns is the fourth NodeDataElement feature, after node, uniqueName and label. It is
        // read at index 3 and cast to EReference because it was created as a reference.
        return (EReference) nodeDataElementEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EClass getColumnDataElement() {
        return columnDataElementEClass;
    }

    @Override
    public EAttribute getColumnDataElement_Column() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getColumnDataElement_Connection() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getColumnDataElement_Operation() {
        // Operation is the third ColumnDataElement feature, at index 2. It is the attribute typed
        // by the ColumnOperation enum.
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getColumnDataElement_Expression() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EAttribute getColumnDataElement_ColumnInfor() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(4);
    }

    @Override
    public EAttribute getColumnDataElement_Key() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(5);
    }

    @Override
    public EAttribute getColumnDataElement_TalendType() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(6);
    }

    @Override
    public EAttribute getColumnDataElement_SourceType() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(7);
    }

    @Override
    public EAttribute getColumnDataElement_Nullable() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(8);
    }

    @Override
    public EAttribute getColumnDataElement_Length() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(9);
    }

    @Override
    public EAttribute getColumnDataElement_Precision() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(10);
    }

    @Override
    public EAttribute getColumnDataElement_Pattern() {
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(11);
    }

    @Override
    public EAttribute getColumnDataElement_Comment() {
        // Comment is the thirteenth and last ColumnDataElement feature, at index 12.
        // MapperColumnDataElement inherits all thirteen but does not count them in its own
        // indices.
        return (EAttribute) columnDataElementEClass.getEStructuralFeatures().get(12);
    }

    @Override
    public EClass getParameterDataElement() {
        return parameterDataElementEClass;
    }

    @Override
    public EAttribute getParameterDataElement_Parameter() {
        return (EAttribute) parameterDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getParameterDataElement_DisplayName() {
        return (EAttribute) parameterDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getParameterDataElement_FieldType() {
        return (EAttribute) parameterDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getParameterDataElement_Value() {
        return (EAttribute) parameterDataElementEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EClass getPropertyDataElement() {
        return propertyDataElementEClass;
    }

    @Override
    public EAttribute getPropertyDataElement_Node() {
        return (EAttribute) propertyDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getPropertyDataElement_PropertyItem() {
        return (EAttribute) propertyDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getPropertyDataElement_RepositoryType() {
        return (EAttribute) propertyDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getQueryDataElement() {
        return queryDataElementEClass;
    }

    @Override
    public EAttribute getQueryDataElement_Query() {
        return (EAttribute) queryDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getQueryDataElement_ParamValue() {
        return (EAttribute) queryDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getQueryDataElement_Sql() {
        return (EAttribute) queryDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getSchemaDataElement() {
        return schemaDataElementEClass;
    }

    @Override
    public EAttribute getSchemaDataElement_MetadataTable() {
        return (EAttribute) schemaDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getSchemaDataElement_JobTable() {
        return (EAttribute) schemaDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getSchemaDataElement_Columns() {
        // Columns is index 2 because in createPackageContents the reference is created between
        // jobTable and analysisColumn, not after them.
        return (EReference) schemaDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getSchemaDataElement_AnalysisColumn() {
        // AnalysisColumn was created after the columns reference, so it lands at index 3 rather
        // than 2.
        return (EAttribute) schemaDataElementEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EClass getMapperColumnDataElement() {
        // MapperColumnDataElement extends ColumnDataElement, but its own feature indices still
        // start at 0 with table.
        return mapperColumnDataElementEClass;
    }

    @Override
    public EAttribute getMapperColumnDataElement_Table() {
        return (EAttribute) mapperColumnDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getMapperColumnDataElement_Entry() {
        return (EAttribute) mapperColumnDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getMapperColumnDataElement_ColumnsMap() {
        // ColumnsMap is the third own feature of the mapper column class, at index 2. Its type is
        // a generic EMap built in initializePackageContents.
        return (EAttribute) mapperColumnDataElementEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getConnectionDataElement() {
        return connectionDataElementEClass;
    }

    @Override
    public EAttribute getConnectionDataElement_Connection() {
        return (EAttribute) connectionDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getConnectionDataElement_Type() {
        return (EAttribute) connectionDataElementEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EClass getResourceDataElement() {
        return resourceDataElementEClass;
    }

    @Override
    public EClass getCodeJarDataElement() {
        return codeJarDataElementEClass;
    }

    @Override
    public EAttribute getCodeJarDataElement_JarType() {
        return (EAttribute) codeJarDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getMultiColumnsDataElement() {
        return multiColumnsDataElementEClass;
    }

    @Override
    public EReference getMultiColumnsDataElement_Columns() {
        // Columns is the only feature MultiColumnsDataElement declares, so it is at index 0.
        return (EReference) multiColumnsDataElementEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EEnum getColumnOperation() {
        return columnOperationEEnum;
    }

    @Override
    public EEnum getRepositoryState() {
        return repositoryStateEEnum;
    }

    @Override
    public DatalineageFactory getDatalineageFactory() {
        // The factory instance is the one passed to the super constructor. The cast narrows the
        // generic EFactory returned by getEFactoryInstance() to this model's factory interface.
        return (DatalineageFactory) getEFactoryInstance();
    }

    /**
     * Per-instance guard, separate from the static isInited flag, so createPackageContents() can
     * be called directly and still builds the metaobjects only once for this instance.
     */
    private boolean isCreated = false;

    /**
     * Creates the meta-model objects for the package.  This method is
     * guarded to have no affect on any invocation but its first.
     */
    public void createPackageContents() {
        // A repeated call returns without creating anything, so the metaobjects already stored in
        // the fields are never replaced by new ones.
        if (isCreated) {
            return;
        }
        // Set before any metaobject is made, so a nested call during the build also returns
        // immediately.
        isCreated = true;

        // Create classes and their features; feature ids count the inherited features first
        rootDataElementEClass = createEClass(ROOT_DATA_ELEMENT);
        // RootDataElement is created before DataElement and so precedes it among the package's
        // classifiers. Screenshot is its only own feature, which is why its getter reads index 0.
        createEAttribute(rootDataElementEClass, ROOT_DATA_ELEMENT__SCREENSHOT);

        // The order of the eleven calls below fixes the indices the DataElement getters use, from
        // title at 0 through aliasName at 10.
        dataElementEClass = createEClass(DATA_ELEMENT);
        createEAttribute(dataElementEClass, DATA_ELEMENT__TITLE);
        createEAttribute(dataElementEClass, DATA_ELEMENT__IMAGE);
        // Children and parent are created with createEReference amid the attribute calls. Their
        // getters cast positions 2 and 3 to EReference, so the two calls must keep those places.
        createEReference(dataElementEClass, DATA_ELEMENT__CHILDREN);
        createEReference(dataElementEClass, DATA_ELEMENT__PARENT);
        createEAttribute(dataElementEClass, DATA_ELEMENT__ANALYSIS_ITEM);
        createEAttribute(dataElementEClass, DATA_ELEMENT__JOB_ITEM);
        createEAttribute(dataElementEClass, DATA_ELEMENT__NEED_DISPOSE_IMAGE);
        createEAttribute(dataElementEClass, DATA_ELEMENT__ENABLE_HOVER);
        createEAttribute(dataElementEClass, DATA_ELEMENT__NAME);
        createEAttribute(dataElementEClass, DATA_ELEMENT__ID);
        createEAttribute(dataElementEClass, DATA_ELEMENT__ALIAS_NAME);

        repositoryDataElementEClass = createEClass(REPOSITORY_DATA_ELEMENT);
        createEAttribute(repositoryDataElementEClass, REPOSITORY_DATA_ELEMENT__STATE);

        // The job setting parameter class gets no features here. It inherits everything from
        // DataElement once supertypes are linked in initializePackageContents.
        jobSettingParameterDataElementEClass = createEClass(JOB_SETTING_PARAMETER_DATA_ELEMENT);

        jobDataElementEClass = createEClass(JOB_DATA_ELEMENT);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__PROCESS);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__PROJCET);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__CURRENT_PROJECT);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__IS_OPENED);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__PROJECT_NAME);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__TYPE);
        createEAttribute(jobDataElementEClass, JOB_DATA_ELEMENT__VERSION);

        // The context class receives no own features, and neither do the reference context and
        // resource classes created below.
        contextDataElementEClass = createEClass(CONTEXT_DATA_ELEMENT);

        contextGroupDataElementEClass = createEClass(CONTEXT_GROUP_DATA_ELEMENT);
        createEAttribute(contextGroupDataElementEClass, CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT);

        referenceContextDataElementEClass = createEClass(REFERENCE_CONTEXT_DATA_ELEMENT);

        contextParameterDataElementEClass = createEClass(CONTEXT_PARAMETER_DATA_ELEMENT);
        createEAttribute(contextParameterDataElementEClass, CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM);
        createEAttribute(contextParameterDataElementEClass, CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM);
        createEAttribute(contextParameterDataElementEClass, CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE);

        routineDataElementEClass = createEClass(ROUTINE_DATA_ELEMENT);
        createEAttribute(routineDataElementEClass, ROUTINE_DATA_ELEMENT__SYSTEM);

        nodeDataElementEClass = createEClass(NODE_DATA_ELEMENT);
        createEAttribute(nodeDataElementEClass, NODE_DATA_ELEMENT__NODE);
        createEAttribute(nodeDataElementEClass, NODE_DATA_ELEMENT__UNIQUE_NAME);
        createEAttribute(nodeDataElementEClass, NODE_DATA_ELEMENT__LABEL);
        // The columns reference comes after the three node attributes, giving it index 3 in the
        // node's own list.
        createEReference(nodeDataElementEClass, NODE_DATA_ELEMENT__COLUMNS);

        // The multi-columns class is created before ColumnDataElement even though its reference
        // will point to it. Only the EClass objects exist at this stage; the reference's target
        // type is assigned later in initializePackageContents.
        multiColumnsDataElementEClass = createEClass(MULTI_COLUMNS_DATA_ELEMENT);
        createEReference(multiColumnsDataElementEClass, MULTI_COLUMNS_DATA_ELEMENT__COLUMNS);

        columnDataElementEClass = createEClass(COLUMN_DATA_ELEMENT);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__COLUMN);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__CONNECTION);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__OPERATION);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__EXPRESSION);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__COLUMN_INFOR);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__KEY);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__TALEND_TYPE);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__SOURCE_TYPE);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__NULLABLE);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__LENGTH);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__PRECISION);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__PATTERN);
        createEAttribute(columnDataElementEClass, COLUMN_DATA_ELEMENT__COMMENT);

        parameterDataElementEClass = createEClass(PARAMETER_DATA_ELEMENT);
        createEAttribute(parameterDataElementEClass, PARAMETER_DATA_ELEMENT__PARAMETER);
        createEAttribute(parameterDataElementEClass, PARAMETER_DATA_ELEMENT__DISPLAY_NAME);
        createEAttribute(parameterDataElementEClass, PARAMETER_DATA_ELEMENT__FIELD_TYPE);
        createEAttribute(parameterDataElementEClass, PARAMETER_DATA_ELEMENT__VALUE);

        propertyDataElementEClass = createEClass(PROPERTY_DATA_ELEMENT);
        createEAttribute(propertyDataElementEClass, PROPERTY_DATA_ELEMENT__NODE);
        createEAttribute(propertyDataElementEClass, PROPERTY_DATA_ELEMENT__PROPERTY_ITEM);
        createEAttribute(propertyDataElementEClass, PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE);

        queryDataElementEClass = createEClass(QUERY_DATA_ELEMENT);
        createEAttribute(queryDataElementEClass, QUERY_DATA_ELEMENT__QUERY);
        createEAttribute(queryDataElementEClass, QUERY_DATA_ELEMENT__PARAM_VALUE);
        createEAttribute(queryDataElementEClass, QUERY_DATA_ELEMENT__SQL);

        schemaDataElementEClass = createEClass(SCHEMA_DATA_ELEMENT);
        createEAttribute(schemaDataElementEClass, SCHEMA_DATA_ELEMENT__METADATA_TABLE);
        createEAttribute(schemaDataElementEClass, SCHEMA_DATA_ELEMENT__JOB_TABLE);
        // This reference sits between two attributes, so analysisColumn ends up at index 3 and the
        // schema getters depend on this exact order.
        createEReference(schemaDataElementEClass, SCHEMA_DATA_ELEMENT__COLUMNS);
        createEAttribute(schemaDataElementEClass, SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN);

        mapperColumnDataElementEClass = createEClass(MAPPER_COLUMN_DATA_ELEMENT);
        createEAttribute(mapperColumnDataElementEClass, MAPPER_COLUMN_DATA_ELEMENT__TABLE);
        createEAttribute(mapperColumnDataElementEClass, MAPPER_COLUMN_DATA_ELEMENT__ENTRY);
        createEAttribute(mapperColumnDataElementEClass, MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP);

        connectionDataElementEClass = createEClass(CONNECTION_DATA_ELEMENT);
        createEAttribute(connectionDataElementEClass, CONNECTION_DATA_ELEMENT__CONNECTION);
        createEAttribute(connectionDataElementEClass, CONNECTION_DATA_ELEMENT__TYPE);

        resourceDataElementEClass = createEClass(RESOURCE_DATA_ELEMENT);

        codeJarDataElementEClass = createEClass(CODE_JAR_DATA_ELEMENT);
        createEAttribute(codeJarDataElementEClass, CODE_JAR_DATA_ELEMENT__JAR_TYPE);

        // Create enums
        columnOperationEEnum = createEEnum(COLUMN_OPERATION);
        repositoryStateEEnum = createEEnum(REPOSITORY_STATE);
    }

    /**
     * Second per-instance guard, covering the naming, typing and linking step. Its first run also
     * creates the package resource.
     */
    private boolean isInitialized = false;

    /**
     * Complete the initialization of the package and its meta-model.  This
     * method is guarded to have no affect on any invocation but its first.
     */
    public void initializePackageContents() {
        // This method dereferences every EClass and EEnum field, so it requires a prior
        // createPackageContents(); called first, it would fail on the null fields.
        if (isInitialized) {
            return;
        }
        // Raised before any work, so a repeated or nested call returns without adding supertypes,
        // operations or enum literals a second time.
        isInitialized = true;

        // Initialize package
        setName("datalineage");
        // Sets the package name and prefix and sets the namespace URI again, matching the value
        // given to the super constructor.
        setNsPrefix("Datalineage");
        setNsURI("http://www.talend.org/datalineage");

        // Add supertypes to classes
        rootDataElementEClass.getESuperTypes().add(this.getDataElement());
        // Each supertype is appended to the class's supertype list; because DataElement is added
        // once per class, each class has exactly one supertype.
        repositoryDataElementEClass.getESuperTypes().add(this.getDataElement());
        jobSettingParameterDataElementEClass.getESuperTypes().add(this.getDataElement());
        jobDataElementEClass.getESuperTypes().add(this.getDataElement());
        contextDataElementEClass.getESuperTypes().add(this.getDataElement());
        contextGroupDataElementEClass.getESuperTypes().add(this.getDataElement());
        referenceContextDataElementEClass.getESuperTypes().add(this.getDataElement());
        contextParameterDataElementEClass.getESuperTypes().add(this.getDataElement());
        routineDataElementEClass.getESuperTypes().add(this.getDataElement());
        nodeDataElementEClass.getESuperTypes().add(this.getDataElement());
        multiColumnsDataElementEClass.getESuperTypes().add(this.getDataElement());
        columnDataElementEClass.getESuperTypes().add(this.getDataElement());
        parameterDataElementEClass.getESuperTypes().add(this.getDataElement());
        // Property, query and schema classes extend RepositoryDataElement. They inherit its state
        // attribute and createRepState operation on top of DataElement's features.
        propertyDataElementEClass.getESuperTypes().add(this.getRepositoryDataElement());
        queryDataElementEClass.getESuperTypes().add(this.getRepositoryDataElement());
        schemaDataElementEClass.getESuperTypes().add(this.getRepositoryDataElement());
        // MapperColumnDataElement extends ColumnDataElement. It therefore carries the thirteen
        // column features and DataElement's eleven before its own three.
        mapperColumnDataElementEClass.getESuperTypes().add(this.getColumnDataElement());
        connectionDataElementEClass.getESuperTypes().add(this.getDataElement());
        resourceDataElementEClass.getESuperTypes().add(this.getDataElement());
        codeJarDataElementEClass.getESuperTypes().add(this.getDataElement());

        // Initialize classes and features; add operations and parameters
        initEClass(rootDataElementEClass, RootDataElement.class, "RootDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // Transient attributes such as screenshot are skipped when the model is serialized. Bounds
        // 0..1 make it optional and single-valued, and EJavaObject allows any Java object as its
        // value.
        initEAttribute(getRootDataElement_Screenshot(), ecorePackage.getEJavaObject(), "screenshot", null,
                0, 1, RootDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // DataElement is concrete rather than abstract, so the factory can create plain data
        // elements as well as subclasses.
        initEClass(dataElementEClass, DataElement.class, "DataElement", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getDataElement_Title(), ecorePackage.getEString(), "title", null, 0, 1,
                DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getDataElement_Image(), ecorePackage.getEJavaObject(), "image", null, 0, 1,
                DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Children is a many-valued containment reference (upper bound -1, IS_COMPOSITE) that is
        // saved with the model and does not resolve proxies. The null third argument means no
        // opposite reference is declared.
        initEReference(getDataElement_Children(), this.getDataElement(), null, "children", null, 0, -1,
                DataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
                !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Parent is single-valued, transient, non-containment and proxy-resolving. No opposite is
        // declared, so the metamodel does not pair it with children.
        initEReference(getDataElement_Parent(), this.getDataElement(), null, "parent", null, 0, 1,
                DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
                IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getDataElement_AnalysisItem(), ecorePackage.getEJavaObject(), "analysisItem",
                null, 0, 1, DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getDataElement_JobItem(), ecorePackage.getEJavaObject(), "jobItem", null, 0, 1,
                DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getDataElement_NeedDisposeImage(), ecorePackage.getEBoolean(), "needDisposeImage",
                null, 0, 1, DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getDataElement_EnableHover(), ecorePackage.getEBoolean(), "enableHover", null, 0,
                1, DataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Name, id and aliasName are persistent strings. Id is declared with !IS_ID, so Ecore does
        // not treat it as the object's identifier.
        initEAttribute(getDataElement_Name(), ecorePackage.getEString(), "name", null, 0, 1,
                DataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getDataElement_Id(), ecorePackage.getEString(), "id", null, 0, 1, DataElement.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
                IS_ORDERED);
        initEAttribute(getDataElement_AliasName(), ecorePackage.getEString(), "aliasName", null, 0, 1,
                DataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Operations record only signatures in the metamodel. The op variable is reused so that
        // parameters can be appended to the operation just added. Three addChildren operations
        // share one name: one takes a single element, one a many-valued list (upper bound -1), and
        // one an int index plus an element.
        EOperation op = addEOperation(dataElementEClass, null, "addChildren", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getDataElement(), "dataElement", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(dataElementEClass, null, "addChildren", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getDataElement(), "dataElements", 0, -1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(dataElementEClass, null, "addChildren", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEInt(), "index", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getDataElement(), "dataElement", 0, 1, IS_UNIQUE, IS_ORDERED);

        // A null return type elsewhere marks a void operation; this one returns an EString and
        // takes no parameters.
        addEOperation(dataElementEClass, ecorePackage.getEString(), "getToolTipText", 0, 1, IS_UNIQUE,
                IS_ORDERED);

        // CreateTitle, createTypeString and createAliasString each take one boolean html
        // parameter. The same pattern recurs in the create...String and create...Infor operations
        // of the subclasses.
        op = addEOperation(dataElementEClass, ecorePackage.getEString(), "createTitle", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(dataElementEClass, ecorePackage.getEString(), "createTypeString", 0, 1, IS_UNIQUE,
                IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(dataElementEClass, ecorePackage.getEString(), "createAliasString", 0, 1, IS_UNIQUE,
                IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        addEOperation(dataElementEClass, ecorePackage.getEString(), "getTypeString", 0, 1, IS_UNIQUE,
                IS_ORDERED);

        // Declared with a null return type and no parameters.
        addEOperation(dataElementEClass, null, "dispose", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(dataElementEClass, null, "sortChildren", 0, 1, IS_UNIQUE, IS_ORDERED);
        // The comparator is typed as EJavaObject, so the metamodel places no restriction on what
        // kind of object is passed.
        addEParameter(op, ecorePackage.getEJavaObject(), "comparator", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(repositoryDataElementEClass, RepositoryDataElement.class, "RepositoryDataElement",
                !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // State is typed by the enum metaclass via getRepositoryState(), which is already non-null
        // because createPackageContents() creates the enums at its end.
        initEAttribute(getRepositoryDataElement_State(), this.getRepositoryState(), "state", null, 0, 1,
                RepositoryDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(repositoryDataElementEClass, ecorePackage.getEString(), "createRepState", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(jobSettingParameterDataElementEClass, JobSettingParameterDataElement.class,
                "JobSettingParameterDataElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(jobDataElementEClass, JobDataElement.class, "JobDataElement", !IS_ABSTRACT, !IS_INTERFACE,
                IS_GENERATED_INSTANCE_CLASS);
        // Process and projcet are transient EJavaObject attributes, so neither is written out when
        // a job element is saved.
        initEAttribute(getJobDataElement_Process(), ecorePackage.getEJavaObject(), "process", null, 0, 1,
                JobDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobDataElement_Projcet(), ecorePackage.getEJavaObject(), "projcet", null, 0, 1,
                JobDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobDataElement_CurrentProject(), ecorePackage.getEBoolean(), "currentProject",
                null, 0, 1, JobDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // The isOpened attribute is a persistent boolean. An operation of the same name returning
        // EBoolean is also declared on this class below.
        initEAttribute(getJobDataElement_IsOpened(), ecorePackage.getEBoolean(), "isOpened", null, 0, 1,
                JobDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobDataElement_ProjectName(), ecorePackage.getEString(), "projectName", null, 0,
                1, JobDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobDataElement_Type(), ecorePackage.getEString(), "type", null, 0, 1,
                JobDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobDataElement_Version(), ecorePackage.getEString(), "version", null, 0, 1,
                JobDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Zero-argument boolean operation sharing its name with the isOpened attribute declared
        // above.
        addEOperation(jobDataElementEClass, ecorePackage.getEBoolean(), "isOpened", 0, 1, IS_UNIQUE,
                IS_ORDERED);

        op = addEOperation(jobDataElementEClass, ecorePackage.getEString(), "createVersionString", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(jobDataElementEClass, ecorePackage.getEString(), "createOpenedInfor", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(jobDataElementEClass, ecorePackage.getEString(), "createProjectInfor", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        // Many classes here declare a void setParameters operation, each with its own parameter
        // list; the job version takes a single process object.
        op = addEOperation(jobDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "process", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(contextDataElementEClass, ContextDataElement.class, "ContextDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(contextGroupDataElementEClass, ContextGroupDataElement.class, "ContextGroupDataElement",
                !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // DefaultContext is a persistent boolean; Ecore booleans default to false.
        initEAttribute(getContextGroupDataElement_DefaultContext(), ecorePackage.getEBoolean(),
                "defaultContext", null, 0, 1, ContextGroupDataElement.class, !IS_TRANSIENT, !IS_VOLATILE,
                IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(contextGroupDataElementEClass, ecorePackage.getEString(), "createDefaultString", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(referenceContextDataElementEClass, ReferenceContextDataElement.class,
                "ReferenceContextDataElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(contextParameterDataElementEClass, ContextParameterDataElement.class,
                "ContextParameterDataElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getContextParameterDataElement_JobParam(), ecorePackage.getEJavaObject(), "jobParam",
                null, 0, 1, ContextParameterDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getContextParameterDataElement_RepositoryParam(), ecorePackage.getEJavaObject(),
                "repositoryParam", null, 0, 1, ContextParameterDataElement.class, IS_TRANSIENT,
                !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getContextParameterDataElement_Simple(), ecorePackage.getEBoolean(), "simple", null,
                0, 1, ContextParameterDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // The context parameter variant of setParameters takes two objects, in the order jobParam
        // then repositoryParam.
        op = addEOperation(contextParameterDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "jobParam", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "repositoryParam", 0, 1, IS_UNIQUE, IS_ORDERED);

        // GetParamName returns an EString computed from a single object parameter.
        op = addEOperation(contextParameterDataElementEClass, ecorePackage.getEString(), "getParamName", 0, 1, IS_UNIQUE,
                IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "param", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(routineDataElementEClass, RoutineDataElement.class, "RoutineDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getRoutineDataElement_System(), ecorePackage.getEBoolean(), "system", null, 0, 1,
                RoutineDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(routineDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "item", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(nodeDataElementEClass, NodeDataElement.class, "NodeDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getNodeDataElement_Node(), ecorePackage.getEJavaObject(), "node", null, 0, 1,
                NodeDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getNodeDataElement_UniqueName(), ecorePackage.getEString(), "uniqueName", null, 0,
                1, NodeDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getNodeDataElement_Label(), ecorePackage.getEString(), "label", null, 0, 1,
                NodeDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Node columns is a many-valued containment reference to ColumnDataElement, so the columns
        // belong to the node and are saved with it.
        initEReference(getNodeDataElement_Columns(), this.getColumnDataElement(), null, "columns", null, 0,
                -1, NodeDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
                !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(nodeDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "node", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(nodeDataElementEClass, null, "addColumnElement", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getColumnDataElement(), "columnElement", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(nodeDataElementEClass, ecorePackage.getEString(), "createLabelString", 0, 1, IS_UNIQUE,
                IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(multiColumnsDataElementEClass, MultiColumnsDataElement.class, "MultiColumnsDataElement",
                !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // The multi-columns class declares the same kind of containment of ColumnDataElement under
        // the same feature name, columns.
        initEReference(getMultiColumnsDataElement_Columns(), this.getColumnDataElement(), null, "columns", null,
                0, -1, MultiColumnsDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(multiColumnsDataElementEClass, null, "addColumns", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getColumnDataElement(), "colElement", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(columnDataElementEClass, ColumnDataElement.class, "ColumnDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getColumnDataElement_Column(), ecorePackage.getEJavaObject(), "column", null, 0, 1,
                ColumnDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Connection(), ecorePackage.getEJavaObject(), "connection", null,
                0, 1, ColumnDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Unlike the other column attributes, operation is flagged IS_DERIVED, and its type is the
        // ColumnOperation enum rather than an Ecore data type.
        initEAttribute(getColumnDataElement_Operation(), this.getColumnOperation(), "operation", null, 0,
                1, ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Expression(), ecorePackage.getEString(), "expression", null, 0,
                1, ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_ColumnInfor(), ecorePackage.getEString(), "columnInfor", null,
                0, 1, ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Key(), ecorePackage.getEBoolean(), "key", null, 0, 1,
                ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_TalendType(), ecorePackage.getEString(), "talendType", null, 0,
                1, ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_SourceType(), ecorePackage.getEString(), "sourceType", null, 0,
                1, ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Nullable(), ecorePackage.getEBoolean(), "nullable", null, 0, 1,
                ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Length and precision use ELongObject, the boxed Long type, so their values may be null;
        // the default literal passed here is null.
        initEAttribute(getColumnDataElement_Length(), ecorePackage.getELongObject(), "length", null, 0, 1,
                ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Precision(), ecorePackage.getELongObject(), "precision", null,
                0, 1, ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Pattern(), ecorePackage.getEString(), "pattern", null, 0, 1,
                ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getColumnDataElement_Comment(), ecorePackage.getEString(), "comment", null, 0, 1,
                ColumnDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(columnDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "connection", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "column", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(columnDataElementEClass, ecorePackage.getEString(), "createOperationString", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(columnDataElementEClass, ecorePackage.getEString(), "createSettingString", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        // SetLiteralOperation takes a ColumnOperation value, one of OTHER, READ, SET or WRITE.
        op = addEOperation(columnDataElementEClass, null, "setLiteralOperation", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getColumnOperation(), "operation", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(parameterDataElementEClass, ParameterDataElement.class, "ParameterDataElement",
                !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getParameterDataElement_Parameter(), ecorePackage.getEJavaObject(), "parameter",
                null, 0, 1, ParameterDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getParameterDataElement_DisplayName(), ecorePackage.getEString(), "displayName", null,
                0, 1, ParameterDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // FieldType is a persistent EJavaObject, while the parameter and value attributes around
        // it are transient.
        initEAttribute(getParameterDataElement_FieldType(), ecorePackage.getEJavaObject(), "fieldType",
                null, 0, 1, ParameterDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getParameterDataElement_Value(), ecorePackage.getEJavaObject(), "value", null, 0, 1,
                ParameterDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(parameterDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        // The parameter class's setParameters takes one object, under the parameter name as
        // written.
        addEParameter(op, ecorePackage.getEJavaObject(), "paremeter", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(parameterDataElementEClass, ecorePackage.getEString(), "createDisplayString", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(propertyDataElementEClass, PropertyDataElement.class, "PropertyDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getPropertyDataElement_Node(), ecorePackage.getEJavaObject(), "node", null, 0, 1,
                PropertyDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getPropertyDataElement_PropertyItem(), ecorePackage.getEJavaObject(), "propertyItem",
                null, 0, 1, PropertyDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // All three property attributes are transient, so none of them is saved with the model.
        initEAttribute(getPropertyDataElement_RepositoryType(), ecorePackage.getEJavaObject(),
                "repositoryType", null, 0, 1, PropertyDataElement.class, IS_TRANSIENT, !IS_VOLATILE,
                IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(propertyDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "node", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "item", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(queryDataElementEClass, QueryDataElement.class, "QueryDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getQueryDataElement_Query(), ecorePackage.getEJavaObject(), "query", null, 0, 1,
                QueryDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // ParamValue is a transient string, whereas sql, initialized next, is persistent.
        initEAttribute(getQueryDataElement_ParamValue(), ecorePackage.getEString(), "paramValue", null, 0,
                1, QueryDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getQueryDataElement_Sql(), ecorePackage.getEString(), "sql", null, 0, 1,
                QueryDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // The query setParameters operation takes the query object and a string paramValue,
        // matching the two transient attributes above.
        op = addEOperation(queryDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "query", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEString(), "paramValue", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(schemaDataElementEClass, SchemaDataElement.class, "SchemaDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getSchemaDataElement_MetadataTable(), ecorePackage.getEJavaObject(), "metadataTable",
                null, 0, 1, SchemaDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getSchemaDataElement_JobTable(), ecorePackage.getEJavaObject(), "jobTable", null, 0,
                1, SchemaDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Schema columns is a third containment reference to ColumnDataElement, declared with the
        // same flags as the node and multi-columns ones.
        initEReference(getSchemaDataElement_Columns(), this.getColumnDataElement(), null, "columns", null,
                0, -1, SchemaDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
                !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getSchemaDataElement_AnalysisColumn(), ecorePackage.getEBoolean(), "analysisColumn",
                null, 0, 1, SchemaDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // The schema setParameters operation takes three arguments in this order: metadataTable,
        // jobTable and the boolean analysisColumn.
        op = addEOperation(schemaDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "metadataTable", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "jobTable", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "analysisColumn", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(schemaDataElementEClass, null, "addColumns", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, this.getColumnDataElement(), "colElement", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(mapperColumnDataElementEClass, MapperColumnDataElement.class, "MapperColumnDataElement",
                !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getMapperColumnDataElement_Table(), ecorePackage.getEJavaObject(), "table", null, 0,
                1, MapperColumnDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getMapperColumnDataElement_Entry(), ecorePackage.getEJavaObject(), "entry", null, 0,
                1, MapperColumnDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // g1 is a generic type over EMap. Two generic types with no classifier are then added as
        // its two type arguments, which Ecore reads as wildcards, giving EMap<?, ?>.
        EGenericType g1 = createEGenericType(ecorePackage.getEMap());
        EGenericType g2 = createEGenericType();
        g1.getETypeArguments().add(g2);
        // A fresh object is made for the second type argument because a generic type can be
        // contained in only one place.
        g2 = createEGenericType();
        g1.getETypeArguments().add(g2);
        // The attribute is typed with the generic type g1 instead of a plain classifier, so its
        // declared type keeps both map type arguments.
        initEAttribute(getMapperColumnDataElement_ColumnsMap(), g1, "columnsMap", null, 0, 1,
                MapperColumnDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(connectionDataElementEClass, ConnectionDataElement.class, "ConnectionDataElement",
                !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        initEAttribute(getConnectionDataElement_Connection(), ecorePackage.getEJavaObject(), "connection",
                null, 0, 1, ConnectionDataElement.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
                !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        // Type is a persistent string on connections, while the connection object itself is
        // transient.
        initEAttribute(getConnectionDataElement_Type(), ecorePackage.getEString(), "type", null, 0, 1,
                ConnectionDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
                !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(connectionDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "connection", 0, 1, IS_UNIQUE, IS_ORDERED);

        op = addEOperation(connectionDataElementEClass, ecorePackage.getEString(), "createConnInfor", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(resourceDataElementEClass, ResourceDataElement.class, "ResourceDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        // The resource class has no features of its own; its setParameters takes a single item
        // object.
        op = addEOperation(resourceDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "item", 0, 1, IS_UNIQUE, IS_ORDERED);

        initEClass(codeJarDataElementEClass, CodeJarDataElement.class, "CodeJarDataElement", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // JarType is the code jar class's only own feature, a persistent string at index 0.
        initEAttribute(getCodeJarDataElement_JarType(), ecorePackage.getEString(), "jarType", null, 0, 1,
                CodeJarDataElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
                IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        op = addEOperation(codeJarDataElementEClass, null, "setParameters", 0, 1, IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEJavaObject(), "item", 0, 1, IS_UNIQUE, IS_ORDERED);

        // GetTypeString and createTypeString are declared again here with the same names and
        // signatures as the DataElement operations.
        addEOperation(codeJarDataElementEClass, ecorePackage.getEString(), "getTypeString", 0, 1, IS_UNIQUE,
                IS_ORDERED);

        op = addEOperation(codeJarDataElementEClass, ecorePackage.getEString(), "createTypeString", 0, 1,
                IS_UNIQUE, IS_ORDERED);
        addEParameter(op, ecorePackage.getEBoolean(), "html", 0, 1, IS_UNIQUE, IS_ORDERED);

        // Initialize enums and add enum literals
        initEEnum(columnOperationEEnum, ColumnOperation.class, "ColumnOperation");
        // Literals are added from the ColumnOperation Java constants, so each literal's value,
        // name and order come from the enum constants themselves.
        addEEnumLiteral(columnOperationEEnum, ColumnOperation.OTHER);
        addEEnumLiteral(columnOperationEEnum, ColumnOperation.READ);
        addEEnumLiteral(columnOperationEEnum, ColumnOperation.SET);
        addEEnumLiteral(columnOperationEEnum, ColumnOperation.WRITE);

        initEEnum(repositoryStateEEnum, RepositoryState.class, "RepositoryState");
        // RepositoryState receives two literals, BUILT_IN first, then REPOSITORY.
        addEEnumLiteral(repositoryStateEEnum, RepositoryState.BUILT_IN);
        addEEnumLiteral(repositoryStateEEnum, RepositoryState.REPOSITORY);

        // Create resource
        createResource("http://www.talend.org/datalineage");
    }

} //DatalineagePackageImpl
