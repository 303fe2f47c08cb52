/*
 * Defines the metadata contract for the data-lineage EMF model. It gives the package a namespace
 * identity and a singleton instance, then assigns integer classifier and feature IDs, then
 * declares typed accessors for every class, attribute, reference and enum. DataElement owns
 * feature slots 0 to 10. Each other class reuses those numbers for its inherited features and
 * numbers its own features upward from a feature count (usually 11), so a switch on a feature ID
 * treats shared features alike on any element. Classifier IDs 0 to 20 name the classes and 21 and
 * 22 name the two enums. The nested Literals interface stores the same metadata as constants, read
 * through eINSTANCE, which DatalineagePackageImpl.init() supplies.
 */
package org.talend.designer.analysis.model;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.talend.designer.analysis.model.impl.DatalineagePackageImpl;

/**
 * Every int field here is implicitly public static final and a compile-time constant, so callers
 * can use these IDs as switch case labels. Renumbering an ID changes the value baked into every
 * caller, so callers compiled against the old number go stale.
 */
public interface DatalineagePackage extends EPackage {

    /**
     * Name the package reports for itself; together with eNS_URI and eNS_PREFIX it forms the
     * identity of the package.
     */
    String eNAME = "datalineage"; //$NON-NLS-1$

    /**
     * Namespace URI that EMF package registries and serialized model instances use to find this
     * package, so it must stay stable for saved models to keep loading against it.
     */
    String eNS_URI = "http://www.talend.org/datalineage"; //$NON-NLS-1$

    /**
     * XML namespace prefix written alongside eNS_URI when model instances are serialized.
     */
    String eNS_PREFIX = "Datalineage"; //$NON-NLS-1$

    /**
     * This field is not a compile-time constant, so the first read of it triggers interface
     * initialization, which calls DatalineagePackageImpl.init() once. The int IDs below are
     * inlined by the compiler, and reading them does not run that call.
     */
    DatalineagePackage eINSTANCE = DatalineagePackageImpl.init();

    /**
     * Classifier ID of the base element class. The IDs 0 to 22 are spread over the declarations
     * out of order (ROOT is 0, DATA is 1, MULTI_COLUMNS is 11, COLUMN is 12), so find a class by
     * its value, not by where it sits in this file.
     */
    int DATA_ELEMENT = 1;

    /**
     * Base feature slots run from 0 to 10. Every other class in the package gives its inherited
     * features these same numbers, so code that handles the title slot by ID behaves alike on any
     * element.
     */
    int DATA_ELEMENT__TITLE = 0;

    int DATA_ELEMENT__IMAGE = 1;

    /**
     * CHILDREN and PARENT are the two base slots backed by EReferences (see
     * getDataElement_Children and getDataElement_Parent); the other nine base slots are
     * attributes.
     */
    int DATA_ELEMENT__CHILDREN = 2;

    int DATA_ELEMENT__PARENT = 3;

    int DATA_ELEMENT__ANALYSIS_ITEM = 4;

    int DATA_ELEMENT__JOB_ITEM = 5;

    int DATA_ELEMENT__NEED_DISPOSE_IMAGE = 6;

    int DATA_ELEMENT__ENABLE_HOVER = 7;

    int DATA_ELEMENT__NAME = 8;

    int DATA_ELEMENT__ID = 9;

    int DATA_ELEMENT__ALIAS_NAME = 10;

    /**
     * Number of base features, 11. Subclasses number their first own feature at this value:
     * ROOT_DATA_ELEMENT__SCREENSHOT = 11 + 0 = 11 and ROOT_DATA_ELEMENT_FEATURE_COUNT = 11 + 1 =
     * 12. Adding a base feature shifts every subclass ID built from this count.
     */
    int DATA_ELEMENT_FEATURE_COUNT = 11;

    /**
     * Root element, classifier 0. Its eleven inherited feature IDs alias the base slots one for
     * one.
     */
    int ROOT_DATA_ELEMENT = 0;

    int ROOT_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int ROOT_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int ROOT_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int ROOT_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int ROOT_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int ROOT_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int ROOT_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int ROOT_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int ROOT_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int ROOT_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int ROOT_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Only feature the root element adds, placed in slot 11.
     */
    int ROOT_DATA_ELEMENT__SCREENSHOT = DATA_ELEMENT_FEATURE_COUNT + 0;

    int ROOT_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 1;

    /**
     * Repository element, classifier 2, with one own feature.
     */
    int REPOSITORY_DATA_ELEMENT = 2;

    int REPOSITORY_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int REPOSITORY_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int REPOSITORY_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int REPOSITORY_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int REPOSITORY_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int REPOSITORY_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int REPOSITORY_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int REPOSITORY_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int REPOSITORY_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int REPOSITORY_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int REPOSITORY_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Slot 11, the same number as PROPERTY_, QUERY_ and SCHEMA_DATA_ELEMENT__STATE further down,
     * so a case on this constant also matches those IDs.
     */
    int REPOSITORY_DATA_ELEMENT__STATE = DATA_ELEMENT_FEATURE_COUNT + 0;

    int REPOSITORY_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 1;

    /**
     * Job setting parameter element, classifier 3. It adds no features, so its count below stays
     * at the base 11.
     */
    int JOB_SETTING_PARAMETER_DATA_ELEMENT = 3;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    int JOB_SETTING_PARAMETER_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 0;

    /**
     * Job element, classifier 4, the class with the most own features after the column and mapper
     * column elements.
     */
    int JOB_DATA_ELEMENT = 4;

    int JOB_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int JOB_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int JOB_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int JOB_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int JOB_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int JOB_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int JOB_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int JOB_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int JOB_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int JOB_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int JOB_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Job element's own features take slots 11 through 17 in declaration order: PROCESS 11,
     * PROJCET 12, CURRENT_PROJECT 13, IS_OPENED 14, PROJECT_NAME 15, TYPE 16, VERSION 17.
     */
    int JOB_DATA_ELEMENT__PROCESS = DATA_ELEMENT_FEATURE_COUNT + 0;

    int JOB_DATA_ELEMENT__PROJCET = DATA_ELEMENT_FEATURE_COUNT + 1;

    int JOB_DATA_ELEMENT__CURRENT_PROJECT = DATA_ELEMENT_FEATURE_COUNT + 2;

    int JOB_DATA_ELEMENT__IS_OPENED = DATA_ELEMENT_FEATURE_COUNT + 3;

    int JOB_DATA_ELEMENT__PROJECT_NAME = DATA_ELEMENT_FEATURE_COUNT + 4;

    int JOB_DATA_ELEMENT__TYPE = DATA_ELEMENT_FEATURE_COUNT + 5;

    int JOB_DATA_ELEMENT__VERSION = DATA_ELEMENT_FEATURE_COUNT + 6;

    /**
     * 11 + 7 = 18 features in total, one past the last own slot, VERSION at 17.
     */
    int JOB_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 7;

    /**
     * Context element, classifier 5. It only inherits the base slots.
     */
    int CONTEXT_DATA_ELEMENT = 5;

    int CONTEXT_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int CONTEXT_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int CONTEXT_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int CONTEXT_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int CONTEXT_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int CONTEXT_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int CONTEXT_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int CONTEXT_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int CONTEXT_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int CONTEXT_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int CONTEXT_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * No own features, so the count is the base 11.
     */
    int CONTEXT_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 0;

    /**
     * Context group element, classifier 6, with one own feature.
     */
    int CONTEXT_GROUP_DATA_ELEMENT = 6;

    int CONTEXT_GROUP_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int CONTEXT_GROUP_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int CONTEXT_GROUP_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int CONTEXT_GROUP_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int CONTEXT_GROUP_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int CONTEXT_GROUP_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int CONTEXT_GROUP_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int CONTEXT_GROUP_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int CONTEXT_GROUP_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int CONTEXT_GROUP_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int CONTEXT_GROUP_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Slot 11; its attribute is reached through getContextGroupDataElement_DefaultContext.
     */
    int CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT = DATA_ELEMENT_FEATURE_COUNT + 0;

    int CONTEXT_GROUP_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 1;

    /**
     * Reference context element, classifier 7. Like the plain context element, it adds nothing
     * beyond the base slots.
     */
    int REFERENCE_CONTEXT_DATA_ELEMENT = 7;

    int REFERENCE_CONTEXT_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int REFERENCE_CONTEXT_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int REFERENCE_CONTEXT_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int REFERENCE_CONTEXT_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int REFERENCE_CONTEXT_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int REFERENCE_CONTEXT_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int REFERENCE_CONTEXT_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int REFERENCE_CONTEXT_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int REFERENCE_CONTEXT_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int REFERENCE_CONTEXT_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int REFERENCE_CONTEXT_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    int REFERENCE_CONTEXT_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 0;

    /**
     * Context parameter element, classifier 8.
     */
    int CONTEXT_PARAMETER_DATA_ELEMENT = 8;

    int CONTEXT_PARAMETER_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int CONTEXT_PARAMETER_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int CONTEXT_PARAMETER_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int CONTEXT_PARAMETER_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int CONTEXT_PARAMETER_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int CONTEXT_PARAMETER_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int CONTEXT_PARAMETER_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int CONTEXT_PARAMETER_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int CONTEXT_PARAMETER_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int CONTEXT_PARAMETER_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int CONTEXT_PARAMETER_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Own slots 11 to 13: JOB_PARAM 11, REPOSITORY_PARAM 12, SIMPLE 13.
     */
    int CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM = DATA_ELEMENT_FEATURE_COUNT + 0;

    int CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM = DATA_ELEMENT_FEATURE_COUNT + 1;

    int CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE = DATA_ELEMENT_FEATURE_COUNT + 2;

    /**
     * 11 + 3 = 14.
     */
    int CONTEXT_PARAMETER_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 3;

    /**
     * Routine element, classifier 9.
     */
    int ROUTINE_DATA_ELEMENT = 9;

    int ROUTINE_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int ROUTINE_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int ROUTINE_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int ROUTINE_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int ROUTINE_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int ROUTINE_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int ROUTINE_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int ROUTINE_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int ROUTINE_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int ROUTINE_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int ROUTINE_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Slot 11, the routine element's single own feature; count becomes 12.
     */
    int ROUTINE_DATA_ELEMENT__SYSTEM = DATA_ELEMENT_FEATURE_COUNT + 0;

    int ROUTINE_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 1;

    /**
     * Node element, classifier 10.
     */
    int NODE_DATA_ELEMENT = 10;

    int NODE_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int NODE_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int NODE_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int NODE_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int NODE_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int NODE_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int NODE_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int NODE_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int NODE_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int NODE_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int NODE_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Own slots 11 to 14: NODE 11, UNIQUE_NAME 12, LABEL 13, COLUMNS 14. COLUMNS is an EReference
     * (see getNodeDataElement_Columns); the other three are attributes.
     */
    int NODE_DATA_ELEMENT__NODE = DATA_ELEMENT_FEATURE_COUNT + 0;

    int NODE_DATA_ELEMENT__UNIQUE_NAME = DATA_ELEMENT_FEATURE_COUNT + 1;

    int NODE_DATA_ELEMENT__LABEL = DATA_ELEMENT_FEATURE_COUNT + 2;

    int NODE_DATA_ELEMENT__COLUMNS = DATA_ELEMENT_FEATURE_COUNT + 3;

    /**
     * 11 + 4 = 15 features.
     */
    int NODE_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 4;

    /**
     * Classifier IDs 12 to 16 are declared here, ahead of their feature blocks, while
     * MULTI_COLUMNS_DATA_ELEMENT takes 11. The feature IDs for these five classes follow the
     * multi-columns block.
     */
    int COLUMN_DATA_ELEMENT = 12;

    int PARAMETER_DATA_ELEMENT = 13;

    int PROPERTY_DATA_ELEMENT = 14;

    int QUERY_DATA_ELEMENT = 15;

    int SCHEMA_DATA_ELEMENT = 16;

    /**
     * Multi-columns element, classifier 11, declared after 12 to 16 although its number is lower.
     */
    int MULTI_COLUMNS_DATA_ELEMENT = 11;

    int MULTI_COLUMNS_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int MULTI_COLUMNS_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int MULTI_COLUMNS_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int MULTI_COLUMNS_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int MULTI_COLUMNS_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int MULTI_COLUMNS_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int MULTI_COLUMNS_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int MULTI_COLUMNS_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int MULTI_COLUMNS_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int MULTI_COLUMNS_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int MULTI_COLUMNS_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Slot 11, an EReference (see getMultiColumnsDataElement_Columns); count becomes 12.
     */
    int MULTI_COLUMNS_DATA_ELEMENT__COLUMNS = DATA_ELEMENT_FEATURE_COUNT + 0;

    int MULTI_COLUMNS_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 1;

    /**
     * Column element feature IDs; its classifier ID, 12, is declared further up.
     */
    int COLUMN_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int COLUMN_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int COLUMN_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int COLUMN_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int COLUMN_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int COLUMN_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int COLUMN_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int COLUMN_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int COLUMN_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int COLUMN_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int COLUMN_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Column element's own slots run from 11 to 23: COLUMN 11, CONNECTION 12, OPERATION 13,
     * EXPRESSION 14, COLUMN_INFOR 15, KEY 16, TALEND_TYPE 17, SOURCE_TYPE 18, NULLABLE 19, LENGTH
     * 20, PRECISION 21, PATTERN 22, COMMENT 23.
     */
    int COLUMN_DATA_ELEMENT__COLUMN = DATA_ELEMENT_FEATURE_COUNT + 0;

    int COLUMN_DATA_ELEMENT__CONNECTION = DATA_ELEMENT_FEATURE_COUNT + 1;

    int COLUMN_DATA_ELEMENT__OPERATION = DATA_ELEMENT_FEATURE_COUNT + 2;

    int COLUMN_DATA_ELEMENT__EXPRESSION = DATA_ELEMENT_FEATURE_COUNT + 3;

    int COLUMN_DATA_ELEMENT__COLUMN_INFOR = DATA_ELEMENT_FEATURE_COUNT + 4;

    int COLUMN_DATA_ELEMENT__KEY = DATA_ELEMENT_FEATURE_COUNT + 5;

    int COLUMN_DATA_ELEMENT__TALEND_TYPE = DATA_ELEMENT_FEATURE_COUNT + 6;

    int COLUMN_DATA_ELEMENT__SOURCE_TYPE = DATA_ELEMENT_FEATURE_COUNT + 7;

    int COLUMN_DATA_ELEMENT__NULLABLE = DATA_ELEMENT_FEATURE_COUNT + 8;

    int COLUMN_DATA_ELEMENT__LENGTH = DATA_ELEMENT_FEATURE_COUNT + 9;

    int COLUMN_DATA_ELEMENT__PRECISION = DATA_ELEMENT_FEATURE_COUNT + 10;

    int COLUMN_DATA_ELEMENT__PATTERN = DATA_ELEMENT_FEATURE_COUNT + 11;

    int COLUMN_DATA_ELEMENT__COMMENT = DATA_ELEMENT_FEATURE_COUNT + 12;

    /**
     * 11 + 13 = 24. MAPPER_COLUMN_DATA_ELEMENT numbers its own features from this value, so adding
     * a column feature also shifts the mapper column's slots.
     */
    int COLUMN_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 13;

    /**
     * Parameter element feature IDs, for classifier 13.
     */
    int PARAMETER_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int PARAMETER_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int PARAMETER_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int PARAMETER_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int PARAMETER_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int PARAMETER_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int PARAMETER_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int PARAMETER_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int PARAMETER_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int PARAMETER_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int PARAMETER_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Own slots 11 to 14: PARAMETER 11, DISPLAY_NAME 12, FIELD_TYPE 13, VALUE 14; count 15.
     */
    int PARAMETER_DATA_ELEMENT__PARAMETER = DATA_ELEMENT_FEATURE_COUNT + 0;

    int PARAMETER_DATA_ELEMENT__DISPLAY_NAME = DATA_ELEMENT_FEATURE_COUNT + 1;

    int PARAMETER_DATA_ELEMENT__FIELD_TYPE = DATA_ELEMENT_FEATURE_COUNT + 2;

    int PARAMETER_DATA_ELEMENT__VALUE = DATA_ELEMENT_FEATURE_COUNT + 3;

    int PARAMETER_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 4;

    /**
     * Property element feature IDs, for classifier 14.
     */
    int PROPERTY_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int PROPERTY_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int PROPERTY_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int PROPERTY_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int PROPERTY_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int PROPERTY_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int PROPERTY_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int PROPERTY_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int PROPERTY_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int PROPERTY_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int PROPERTY_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Slot 11, equal to REPOSITORY_DATA_ELEMENT__STATE.
     */
    int PROPERTY_DATA_ELEMENT__STATE = DATA_ELEMENT_FEATURE_COUNT + 0;

    /**
     * Slot 12, unlike NODE_DATA_ELEMENT__NODE, which is 11. A feature ID only has meaning together
     * with the class it belongs to.
     */
    int PROPERTY_DATA_ELEMENT__NODE = DATA_ELEMENT_FEATURE_COUNT + 1;

    int PROPERTY_DATA_ELEMENT__PROPERTY_ITEM = DATA_ELEMENT_FEATURE_COUNT + 2;

    int PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE = DATA_ELEMENT_FEATURE_COUNT + 3;

    /**
     * STATE 11, NODE 12, PROPERTY_ITEM 13 and REPOSITORY_TYPE 14 give 11 + 4 = 15.
     */
    int PROPERTY_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 4;

    /**
     * Query element feature IDs, for classifier 15.
     */
    int QUERY_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int QUERY_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int QUERY_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int QUERY_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int QUERY_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int QUERY_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int QUERY_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int QUERY_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int QUERY_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int QUERY_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int QUERY_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Own slots 11 to 14: STATE 11 (same number as the repository STATE slot), QUERY 12,
     * PARAM_VALUE 13, SQL 14; count 15.
     */
    int QUERY_DATA_ELEMENT__STATE = DATA_ELEMENT_FEATURE_COUNT + 0;

    int QUERY_DATA_ELEMENT__QUERY = DATA_ELEMENT_FEATURE_COUNT + 1;

    int QUERY_DATA_ELEMENT__PARAM_VALUE = DATA_ELEMENT_FEATURE_COUNT + 2;

    int QUERY_DATA_ELEMENT__SQL = DATA_ELEMENT_FEATURE_COUNT + 3;

    int QUERY_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 4;

    /**
     * Schema element feature IDs, for classifier 16.
     */
    int SCHEMA_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int SCHEMA_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int SCHEMA_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int SCHEMA_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int SCHEMA_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int SCHEMA_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int SCHEMA_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int SCHEMA_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int SCHEMA_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int SCHEMA_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int SCHEMA_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Own slots 11 to 15: STATE 11, METADATA_TABLE 12, JOB_TABLE 13, COLUMNS 14, ANALYSIS_COLUMN
     * 15. COLUMNS is the only EReference among them (see getSchemaDataElement_Columns).
     */
    int SCHEMA_DATA_ELEMENT__STATE = DATA_ELEMENT_FEATURE_COUNT + 0;

    int SCHEMA_DATA_ELEMENT__METADATA_TABLE = DATA_ELEMENT_FEATURE_COUNT + 1;

    int SCHEMA_DATA_ELEMENT__JOB_TABLE = DATA_ELEMENT_FEATURE_COUNT + 2;

    int SCHEMA_DATA_ELEMENT__COLUMNS = DATA_ELEMENT_FEATURE_COUNT + 3;

    int SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN = DATA_ELEMENT_FEATURE_COUNT + 4;

    /**
     * 11 + 5 = 16.
     */
    int SCHEMA_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 5;

    /**
     * Mapper column element, classifier 17. Its feature IDs alias the column element's own IDs as
     * well as the base ones, so slots 0 to 23 mean the same here as on a column element.
     */
    int MAPPER_COLUMN_DATA_ELEMENT = 17;

    int MAPPER_COLUMN_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int MAPPER_COLUMN_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int MAPPER_COLUMN_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int MAPPER_COLUMN_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int MAPPER_COLUMN_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int MAPPER_COLUMN_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int MAPPER_COLUMN_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int MAPPER_COLUMN_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int MAPPER_COLUMN_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int MAPPER_COLUMN_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int MAPPER_COLUMN_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    int MAPPER_COLUMN_DATA_ELEMENT__COLUMN = COLUMN_DATA_ELEMENT__COLUMN;

    int MAPPER_COLUMN_DATA_ELEMENT__CONNECTION = COLUMN_DATA_ELEMENT__CONNECTION;

    int MAPPER_COLUMN_DATA_ELEMENT__OPERATION = COLUMN_DATA_ELEMENT__OPERATION;

    int MAPPER_COLUMN_DATA_ELEMENT__EXPRESSION = COLUMN_DATA_ELEMENT__EXPRESSION;

    int MAPPER_COLUMN_DATA_ELEMENT__COLUMN_INFOR = COLUMN_DATA_ELEMENT__COLUMN_INFOR;

    int MAPPER_COLUMN_DATA_ELEMENT__KEY = COLUMN_DATA_ELEMENT__KEY;

    int MAPPER_COLUMN_DATA_ELEMENT__TALEND_TYPE = COLUMN_DATA_ELEMENT__TALEND_TYPE;

    int MAPPER_COLUMN_DATA_ELEMENT__SOURCE_TYPE = COLUMN_DATA_ELEMENT__SOURCE_TYPE;

    int MAPPER_COLUMN_DATA_ELEMENT__NULLABLE = COLUMN_DATA_ELEMENT__NULLABLE;

    int MAPPER_COLUMN_DATA_ELEMENT__LENGTH = COLUMN_DATA_ELEMENT__LENGTH;

    int MAPPER_COLUMN_DATA_ELEMENT__PRECISION = COLUMN_DATA_ELEMENT__PRECISION;

    int MAPPER_COLUMN_DATA_ELEMENT__PATTERN = COLUMN_DATA_ELEMENT__PATTERN;

    int MAPPER_COLUMN_DATA_ELEMENT__COMMENT = COLUMN_DATA_ELEMENT__COMMENT;

    /**
     * Own features continue after the column block: TABLE 24 + 0 = 24, ENTRY 25, COLUMNS_MAP 26.
     */
    int MAPPER_COLUMN_DATA_ELEMENT__TABLE = COLUMN_DATA_ELEMENT_FEATURE_COUNT + 0;

    int MAPPER_COLUMN_DATA_ELEMENT__ENTRY = COLUMN_DATA_ELEMENT_FEATURE_COUNT + 1;

    int MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP = COLUMN_DATA_ELEMENT_FEATURE_COUNT + 2;

    /**
     * 24 + 3 = 27, the largest feature count in the package.
     */
    int MAPPER_COLUMN_DATA_ELEMENT_FEATURE_COUNT = COLUMN_DATA_ELEMENT_FEATURE_COUNT + 3;

    /**
     * Connection element, classifier 18.
     */
    int CONNECTION_DATA_ELEMENT = 18;

    int CONNECTION_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int CONNECTION_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int CONNECTION_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int CONNECTION_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int CONNECTION_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int CONNECTION_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int CONNECTION_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int CONNECTION_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int CONNECTION_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int CONNECTION_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int CONNECTION_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Own slots CONNECTION 11 and TYPE 12; count 13.
     */
    int CONNECTION_DATA_ELEMENT__CONNECTION = DATA_ELEMENT_FEATURE_COUNT + 0;

    int CONNECTION_DATA_ELEMENT__TYPE = DATA_ELEMENT_FEATURE_COUNT + 1;

    int CONNECTION_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 2;

    /**
     * Resource element, classifier 19. It adds no features.
     */
    int RESOURCE_DATA_ELEMENT = 19;

    int RESOURCE_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int RESOURCE_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int RESOURCE_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int RESOURCE_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int RESOURCE_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int RESOURCE_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int RESOURCE_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int RESOURCE_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int RESOURCE_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int RESOURCE_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int RESOURCE_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Stays at 11. CODE_JAR_DATA_ELEMENT builds its own slots on this count.
     */
    int RESOURCE_DATA_ELEMENT_FEATURE_COUNT = DATA_ELEMENT_FEATURE_COUNT + 0;

    /**
     * Code jar element, classifier 20, the highest class ID.
     */
    int CODE_JAR_DATA_ELEMENT = 20;

    int CODE_JAR_DATA_ELEMENT__TITLE = DATA_ELEMENT__TITLE;

    int CODE_JAR_DATA_ELEMENT__IMAGE = DATA_ELEMENT__IMAGE;

    int CODE_JAR_DATA_ELEMENT__CHILDREN = DATA_ELEMENT__CHILDREN;

    int CODE_JAR_DATA_ELEMENT__PARENT = DATA_ELEMENT__PARENT;

    int CODE_JAR_DATA_ELEMENT__ANALYSIS_ITEM = DATA_ELEMENT__ANALYSIS_ITEM;

    int CODE_JAR_DATA_ELEMENT__JOB_ITEM = DATA_ELEMENT__JOB_ITEM;

    int CODE_JAR_DATA_ELEMENT__NEED_DISPOSE_IMAGE = DATA_ELEMENT__NEED_DISPOSE_IMAGE;

    int CODE_JAR_DATA_ELEMENT__ENABLE_HOVER = DATA_ELEMENT__ENABLE_HOVER;

    int CODE_JAR_DATA_ELEMENT__NAME = DATA_ELEMENT__NAME;

    int CODE_JAR_DATA_ELEMENT__ID = DATA_ELEMENT__ID;

    int CODE_JAR_DATA_ELEMENT__ALIAS_NAME = DATA_ELEMENT__ALIAS_NAME;

    /**
     * Built on RESOURCE_DATA_ELEMENT_FEATURE_COUNT rather than the base count. Both are 11, so
     * JAR_TYPE is 11, but a feature added to the resource element would move it to 12.
     */
    int CODE_JAR_DATA_ELEMENT__JAR_TYPE = RESOURCE_DATA_ELEMENT_FEATURE_COUNT + 0;

    /**
     * 11 + 1 = 12.
     */
    int CODE_JAR_DATA_ELEMENT_FEATURE_COUNT = RESOURCE_DATA_ELEMENT_FEATURE_COUNT + 1;

    /**
     * Classifier IDs 21 and 22 belong to the two enums (see getColumnOperation and
     * getRepositoryState), numbered after the classes 0 to 20.
     */
    int COLUMN_OPERATION = 21;

    int REPOSITORY_STATE = 22;

    /**
     * The accessors return the metadata objects of the initialized package. Each EClass getter is
     * followed by getters for the features that class adds, and the base element's getters cover
     * the eleven shared slots.
     */
    EClass getDataElement();

    EAttribute getDataElement_Title();

    EAttribute getDataElement_Image();

    /**
     * Children and parent are EReferences, so they link elements to other model objects rather
     * than holding plain values.
     */
    EReference getDataElement_Children();

    EReference getDataElement_Parent();

    EAttribute getDataElement_AnalysisItem();

    EAttribute getDataElement_JobItem();

    EAttribute getDataElement_NeedDisposeImage();

    EAttribute getDataElement_EnableHover();

    EAttribute getDataElement_Name();

    EAttribute getDataElement_Id();

    EAttribute getDataElement_AliasName();

    EClass getRepositoryDataElement();

    /**
     * The only state accessor declared in this interface. The property, query and schema elements
     * also have a STATE slot with the same number, 11.
     */
    EAttribute getRepositoryDataElement_State();

    EClass getRootDataElement();

    /**
     * Attribute for the root element's single own slot, 11.
     */
    EAttribute getRootDataElement_Screenshot();

    EClass getJobSettingParameterDataElement();

    EClass getJobDataElement();

    EAttribute getJobDataElement_Process();

    /**
     * The name matches the JOB_DATA_ELEMENT__PROJCET constant and its Literals entry, so a rename
     * has to change all three together.
     */
    EAttribute getJobDataElement_Projcet();

    EAttribute getJobDataElement_CurrentProject();

    EAttribute getJobDataElement_IsOpened();

    EAttribute getJobDataElement_ProjectName();

    EAttribute getJobDataElement_Type();

    EAttribute getJobDataElement_Version();

    EClass getContextDataElement();

    EClass getContextGroupDataElement();

    /**
     * Attribute for context group slot 11.
     */
    EAttribute getContextGroupDataElement_DefaultContext();

    EClass getReferenceContextDataElement();

    EClass getContextParameterDataElement();

    /**
     * The three context parameter attributes follow for slots 11, 12 and 13 in the same order as
     * their IDs.
     */
    EAttribute getContextParameterDataElement_JobParam();

    EAttribute getContextParameterDataElement_RepositoryParam();

    EAttribute getContextParameterDataElement_Simple();

    EClass getRoutineDataElement();

    EAttribute getRoutineDataElement_System();

    EClass getNodeDataElement();

    EAttribute getNodeDataElement_Node();

    EAttribute getNodeDataElement_UniqueName();

    EAttribute getNodeDataElement_Label();

    /**
     * EReference for node slot 14, the last of the node element's own features.
     */
    EReference getNodeDataElement_Columns();

    EClass getColumnDataElement();

    /**
     * The thirteen column getters follow the column slot order 11 to 23. The mapper column element
     * exposes no getters of its own for these slots.
     */
    EAttribute getColumnDataElement_Column();

    EAttribute getColumnDataElement_Connection();

    EAttribute getColumnDataElement_Operation();

    EAttribute getColumnDataElement_Expression();

    EAttribute getColumnDataElement_ColumnInfor();

    EAttribute getColumnDataElement_Key();

    EAttribute getColumnDataElement_TalendType();

    EAttribute getColumnDataElement_SourceType();

    EAttribute getColumnDataElement_Nullable();

    EAttribute getColumnDataElement_Length();

    EAttribute getColumnDataElement_Precision();

    EAttribute getColumnDataElement_Pattern();

    EAttribute getColumnDataElement_Comment();

    EClass getParameterDataElement();

    /**
     * Parameter getters cover slots 11 to 14 in ID order.
     */
    EAttribute getParameterDataElement_Parameter();

    EAttribute getParameterDataElement_DisplayName();

    EAttribute getParameterDataElement_FieldType();

    EAttribute getParameterDataElement_Value();

    EClass getPropertyDataElement();

    /**
     * Getters for property slots 12 to 14; slot 11 (STATE) has no property-specific getter here.
     */
    EAttribute getPropertyDataElement_Node();

    EAttribute getPropertyDataElement_PropertyItem();

    EAttribute getPropertyDataElement_RepositoryType();

    EClass getQueryDataElement();

    /**
     * Getters for query slots 12 to 14; as with the property element, the STATE slot is not listed
     * here.
     */
    EAttribute getQueryDataElement_Query();

    EAttribute getQueryDataElement_ParamValue();

    EAttribute getQueryDataElement_Sql();

    EClass getSchemaDataElement();

    /**
     * Getters for schema slots 12 to 15; the columns getter returns an EReference, and the others
     * return attributes.
     */
    EAttribute getSchemaDataElement_MetadataTable();

    EAttribute getSchemaDataElement_JobTable();

    EReference getSchemaDataElement_Columns();

    EAttribute getSchemaDataElement_AnalysisColumn();

    EClass getMapperColumnDataElement();

    /**
     * Getters for the mapper column element's own slots 24 to 26.
     */
    EAttribute getMapperColumnDataElement_Table();

    EAttribute getMapperColumnDataElement_Entry();

    EAttribute getMapperColumnDataElement_ColumnsMap();

    EClass getConnectionDataElement();

    /**
     * Getters for connection slots 11 and 12.
     */
    EAttribute getConnectionDataElement_Connection();

    EAttribute getConnectionDataElement_Type();

    EClass getResourceDataElement();

    EClass getCodeJarDataElement();

    /**
     * Attribute for code jar slot 11, built on the resource element's count.
     */
    EAttribute getCodeJarDataElement_JarType();

    EClass getMultiColumnsDataElement();

    /**
     * EReference for multi-columns slot 11.
     */
    EReference getMultiColumnsDataElement_Columns();

    /**
     * The two enum classifiers, IDs 21 and 22.
     */
    EEnum getColumnOperation();

    EEnum getRepositoryState();

    /**
     * Returns the factory paired with this package, used to create instances of the classes
     * described above.
     */
    DatalineageFactory getDatalineageFactory();

    /**
     * Reading any field here reads eINSTANCE and so forces the package's init first. Each constant
     * holds whatever its getter returned at that moment, which lets callers write
     * Literals.DATA_ELEMENT__NAME instead of calling the getter each time.
     */
    interface Literals {

        /**
         * Base element class and its eleven shared features come first.
         */
        EClass DATA_ELEMENT = DatalineagePackage.eINSTANCE.getDataElement();

        EAttribute DATA_ELEMENT__TITLE = DatalineagePackage.eINSTANCE.getDataElement_Title();

        EAttribute DATA_ELEMENT__IMAGE = DatalineagePackage.eINSTANCE.getDataElement_Image();

        EReference DATA_ELEMENT__CHILDREN = DatalineagePackage.eINSTANCE.getDataElement_Children();

        EReference DATA_ELEMENT__PARENT = DatalineagePackage.eINSTANCE.getDataElement_Parent();

        EAttribute DATA_ELEMENT__ANALYSIS_ITEM = DatalineagePackage.eINSTANCE.getDataElement_AnalysisItem();

        EAttribute DATA_ELEMENT__JOB_ITEM = DatalineagePackage.eINSTANCE.getDataElement_JobItem();

        EAttribute DATA_ELEMENT__NEED_DISPOSE_IMAGE = DatalineagePackage.eINSTANCE.getDataElement_NeedDisposeImage();

        EAttribute DATA_ELEMENT__ENABLE_HOVER = DatalineagePackage.eINSTANCE.getDataElement_EnableHover();

        EAttribute DATA_ELEMENT__NAME = DatalineagePackage.eINSTANCE.getDataElement_Name();

        EAttribute DATA_ELEMENT__ID = DatalineagePackage.eINSTANCE.getDataElement_Id();

        EAttribute DATA_ELEMENT__ALIAS_NAME = DatalineagePackage.eINSTANCE.getDataElement_AliasName();

        /**
         * The Literals order differs from the int IDs (repository before root here). This has no
         * effect, because each constant is filled by its own getter, not by position.
         */
        EClass REPOSITORY_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getRepositoryDataElement();

        EAttribute REPOSITORY_DATA_ELEMENT__STATE = DatalineagePackage.eINSTANCE.getRepositoryDataElement_State();

        EClass ROOT_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getRootDataElement();

        EAttribute ROOT_DATA_ELEMENT__SCREENSHOT = DatalineagePackage.eINSTANCE.getRootDataElement_Screenshot();

        EClass JOB_SETTING_PARAMETER_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getJobSettingParameterDataElement();

        /**
         * Job element class and its seven own features, slots 11 to 17.
         */
        EClass JOB_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getJobDataElement();

        EAttribute JOB_DATA_ELEMENT__PROCESS = DatalineagePackage.eINSTANCE.getJobDataElement_Process();

        EAttribute JOB_DATA_ELEMENT__PROJCET = DatalineagePackage.eINSTANCE.getJobDataElement_Projcet();

        EAttribute JOB_DATA_ELEMENT__CURRENT_PROJECT = DatalineagePackage.eINSTANCE.getJobDataElement_CurrentProject();

        EAttribute JOB_DATA_ELEMENT__IS_OPENED = DatalineagePackage.eINSTANCE.getJobDataElement_IsOpened();

        EAttribute JOB_DATA_ELEMENT__PROJECT_NAME = DatalineagePackage.eINSTANCE.getJobDataElement_ProjectName();

        EAttribute JOB_DATA_ELEMENT__TYPE = DatalineagePackage.eINSTANCE.getJobDataElement_Type();

        EAttribute JOB_DATA_ELEMENT__VERSION = DatalineagePackage.eINSTANCE.getJobDataElement_Version();

        EClass CONTEXT_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getContextDataElement();

        EClass CONTEXT_GROUP_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getContextGroupDataElement();

        EAttribute CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT = DatalineagePackage.eINSTANCE.getContextGroupDataElement_DefaultContext();

        EClass REFERENCE_CONTEXT_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getReferenceContextDataElement();

        EClass CONTEXT_PARAMETER_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getContextParameterDataElement();

        EAttribute CONTEXT_PARAMETER_DATA_ELEMENT__JOB_PARAM = DatalineagePackage.eINSTANCE.getContextParameterDataElement_JobParam();

        EAttribute CONTEXT_PARAMETER_DATA_ELEMENT__REPOSITORY_PARAM = DatalineagePackage.eINSTANCE.getContextParameterDataElement_RepositoryParam();

        EAttribute CONTEXT_PARAMETER_DATA_ELEMENT__SIMPLE = DatalineagePackage.eINSTANCE.getContextParameterDataElement_Simple();

        EClass ROUTINE_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getRoutineDataElement();

        EAttribute ROUTINE_DATA_ELEMENT__SYSTEM = DatalineagePackage.eINSTANCE.getRoutineDataElement_System();

        EClass NODE_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getNodeDataElement();

        EAttribute NODE_DATA_ELEMENT__NODE = DatalineagePackage.eINSTANCE.getNodeDataElement_Node();

        EAttribute NODE_DATA_ELEMENT__UNIQUE_NAME = DatalineagePackage.eINSTANCE.getNodeDataElement_UniqueName();

        EAttribute NODE_DATA_ELEMENT__LABEL = DatalineagePackage.eINSTANCE.getNodeDataElement_Label();

        EReference NODE_DATA_ELEMENT__COLUMNS = DatalineagePackage.eINSTANCE.getNodeDataElement_Columns();

        /**
         * Column element class and its thirteen own features; mapper column constants further down
         * cover only the three slots the mapper column adds.
         */
        EClass COLUMN_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getColumnDataElement();

        EAttribute COLUMN_DATA_ELEMENT__COLUMN = DatalineagePackage.eINSTANCE.getColumnDataElement_Column();

        EAttribute COLUMN_DATA_ELEMENT__CONNECTION = DatalineagePackage.eINSTANCE.getColumnDataElement_Connection();

        EAttribute COLUMN_DATA_ELEMENT__OPERATION = DatalineagePackage.eINSTANCE.getColumnDataElement_Operation();

        EAttribute COLUMN_DATA_ELEMENT__EXPRESSION = DatalineagePackage.eINSTANCE.getColumnDataElement_Expression();

        EAttribute COLUMN_DATA_ELEMENT__COLUMN_INFOR = DatalineagePackage.eINSTANCE.getColumnDataElement_ColumnInfor();

        EAttribute COLUMN_DATA_ELEMENT__KEY = DatalineagePackage.eINSTANCE.getColumnDataElement_Key();

        EAttribute COLUMN_DATA_ELEMENT__TALEND_TYPE = DatalineagePackage.eINSTANCE.getColumnDataElement_TalendType();

        EAttribute COLUMN_DATA_ELEMENT__SOURCE_TYPE = DatalineagePackage.eINSTANCE.getColumnDataElement_SourceType();

        EAttribute COLUMN_DATA_ELEMENT__NULLABLE = DatalineagePackage.eINSTANCE.getColumnDataElement_Nullable();

        EAttribute COLUMN_DATA_ELEMENT__LENGTH = DatalineagePackage.eINSTANCE.getColumnDataElement_Length();

        EAttribute COLUMN_DATA_ELEMENT__PRECISION = DatalineagePackage.eINSTANCE.getColumnDataElement_Precision();

        EAttribute COLUMN_DATA_ELEMENT__PATTERN = DatalineagePackage.eINSTANCE.getColumnDataElement_Pattern();

        EAttribute COLUMN_DATA_ELEMENT__COMMENT = DatalineagePackage.eINSTANCE.getColumnDataElement_Comment();

        EClass PARAMETER_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getParameterDataElement();

        EAttribute PARAMETER_DATA_ELEMENT__PARAMETER = DatalineagePackage.eINSTANCE.getParameterDataElement_Parameter();

        EAttribute PARAMETER_DATA_ELEMENT__DISPLAY_NAME = DatalineagePackage.eINSTANCE.getParameterDataElement_DisplayName();

        EAttribute PARAMETER_DATA_ELEMENT__FIELD_TYPE = DatalineagePackage.eINSTANCE.getParameterDataElement_FieldType();

        EAttribute PARAMETER_DATA_ELEMENT__VALUE = DatalineagePackage.eINSTANCE.getParameterDataElement_Value();

        /**
         * Property element literals cover slots 12 to 14; the state slot has no literal of its own
         * here.
         */
        EClass PROPERTY_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getPropertyDataElement();

        EAttribute PROPERTY_DATA_ELEMENT__NODE = DatalineagePackage.eINSTANCE.getPropertyDataElement_Node();

        EAttribute PROPERTY_DATA_ELEMENT__PROPERTY_ITEM = DatalineagePackage.eINSTANCE.getPropertyDataElement_PropertyItem();

        EAttribute PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE = DatalineagePackage.eINSTANCE.getPropertyDataElement_RepositoryType();

        /**
         * Query element literals cover slots 12 to 14, with the same gap at STATE as the property
         * element.
         */
        EClass QUERY_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getQueryDataElement();

        EAttribute QUERY_DATA_ELEMENT__QUERY = DatalineagePackage.eINSTANCE.getQueryDataElement_Query();

        EAttribute QUERY_DATA_ELEMENT__PARAM_VALUE = DatalineagePackage.eINSTANCE.getQueryDataElement_ParamValue();

        EAttribute QUERY_DATA_ELEMENT__SQL = DatalineagePackage.eINSTANCE.getQueryDataElement_Sql();

        /**
         * Schema element literals; SCHEMA_DATA_ELEMENT__COLUMNS is typed EReference to match its
         * getter.
         */
        EClass SCHEMA_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getSchemaDataElement();

        EAttribute SCHEMA_DATA_ELEMENT__METADATA_TABLE = DatalineagePackage.eINSTANCE.getSchemaDataElement_MetadataTable();

        EAttribute SCHEMA_DATA_ELEMENT__JOB_TABLE = DatalineagePackage.eINSTANCE.getSchemaDataElement_JobTable();

        EReference SCHEMA_DATA_ELEMENT__COLUMNS = DatalineagePackage.eINSTANCE.getSchemaDataElement_Columns();

        EAttribute SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN = DatalineagePackage.eINSTANCE.getSchemaDataElement_AnalysisColumn();

        /**
         * Mapper column class and its slots 24 to 26.
         */
        EClass MAPPER_COLUMN_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getMapperColumnDataElement();

        EAttribute MAPPER_COLUMN_DATA_ELEMENT__TABLE = DatalineagePackage.eINSTANCE.getMapperColumnDataElement_Table();

        EAttribute MAPPER_COLUMN_DATA_ELEMENT__ENTRY = DatalineagePackage.eINSTANCE.getMapperColumnDataElement_Entry();

        EAttribute MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP = DatalineagePackage.eINSTANCE.getMapperColumnDataElement_ColumnsMap();

        EClass CONNECTION_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getConnectionDataElement();

        EAttribute CONNECTION_DATA_ELEMENT__CONNECTION = DatalineagePackage.eINSTANCE.getConnectionDataElement_Connection();

        EAttribute CONNECTION_DATA_ELEMENT__TYPE = DatalineagePackage.eINSTANCE.getConnectionDataElement_Type();

        EClass RESOURCE_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getResourceDataElement();

        /**
         * Code jar class and its single attribute at slot 11.
         */
        EClass CODE_JAR_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getCodeJarDataElement();

        EAttribute CODE_JAR_DATA_ELEMENT__JAR_TYPE = DatalineagePackage.eINSTANCE.getCodeJarDataElement_JarType();

        EClass MULTI_COLUMNS_DATA_ELEMENT = DatalineagePackage.eINSTANCE.getMultiColumnsDataElement();

        EReference MULTI_COLUMNS_DATA_ELEMENT__COLUMNS = DatalineagePackage.eINSTANCE.getMultiColumnsDataElement_Columns();

        /**
         * The two enum classifiers, read from the package like the classes; COLUMN_OPERATION is ID
         * 21 and REPOSITORY_STATE ID 22.
         */
        EEnum COLUMN_OPERATION = DatalineagePackage.eINSTANCE.getColumnOperation();

        EEnum REPOSITORY_STATE = DatalineagePackage.eINSTANCE.getRepositoryState();

    }
}
