/*
 * Holds the map keys under which a RuleRecord's rulekey entries are stored, the element parameter
 * names read from the component, and a few fixed values.
 */
package org.talend.designer.tdqrule.utils;

/**
 * This class should contain only the constants that must be hardcoded. Those constants can't be placed in language
 * resources.
 */

public class DqRuleConstant {

    public static final String COLUMN_VARIABLENAME = "RuleVariableName";

    public static final String COLUMN_INPUT = "InputColumn";

    /**
     * This key holds the free-text column parameter, separate from InputColumnIndex, which holds
     * the position of the mapped metadata column.
     */
    public static final String COLUMN_INPUT_PARAMETER = "ColumnIndex";

    public static final String COLUMN_INPUT_INDEX = "InputColumnIndex";

    public static final String COLUMN_INPUT_DATA_TYPE = "InputColumnDataType";

    public static final String COLUMN_INPUT_ORIGINAL_TYPE = "InputColumnOriginalType";

    public static final String COLUMN_INPUT_ORIGINAL_TYPE_PATTERN = "InputColumnOriginalTypePattern";

    public static final String PARAMETER_RULEID = "RuleID";

    public static final String PARAMETER_RULENAME = "RuleName";

    public static final String PARAMETER_MATCHERID = "MatcherID";

    public static final String PARAMETER_SEMANTIC_TYPE_VERSION = "SemanticTypeVersion";

    public static final String VERSION_VALUE_ELEMENT_PARAMETER_NAME = "TDS_VERSION_VALUE";

    public static final String TCK_VERSION_VALUE_ELEMENT_PARAMETER_NAME = "configuration.dataset.datastore.ruleVersion.version";

    public static final String VERSION_NAME_ELEMENT_PARAMETER_NAME = "TDS_VERSION_NAME";

    public static final String WEB_APP_ELEMENT_PARAMETER_NAME = "WEB_APP";

    public static final String URL_ELEMENT_PARAMETER_NAME = "URL";

    public static final String TOKEN_ELEMENT_PARAMETER_NAME = "TOKEN";

    public static final String RUNTIME_JAR_VERSION = "1.0.0";

    /**
     * Compared with the InputColumnDataType entry to decide whether the column parameter is
     * editable and whether it is kept when another input column is picked.
     */
    public static final String DYNAMIC_TYPE_NAME = "Dynamic";

    public static final long VALID_VERSION_START_TIME = 1646083800000L;

}
