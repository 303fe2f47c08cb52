/*
 * Wraps the constants in SapLanguageConstants behind instance getters and builds location strings
 * from their templates. It also holds one SapOperatorManager for the life of the instance, which
 * ScriptGenerationManager reaches through the mapper's language to resolve join and filter
 * operators.
 */
package org.talend.designer.sapelt.language;

import org.talend.commons.utils.data.text.StringHelper;
import org.talend.designer.sapelt.language.operator.SapOperatorManager;

public class SapLanguage  {

    /**
     * Created once per language instance, so every caller of getOperatorManager shares the same
     * manager.
     */
    SapOperatorManager operatorManager = new SapOperatorManager();

    /**
     * Passes the table and column names as the two parameters for the {0} and {1} placeholders of
     * the table-column template, so the field prefix "~" ends up between the two names.
     */
    public String getLocation(String tableName, String columnName) {
        return StringHelper.replacePrms(getTemplateTableColumnVariable(), new Object[]{tableName, columnName});
    }

    /**
     * Same as the two-argument form, but fills only the {0} placeholder of the table-only
     * template.
     */
    public String getLocation(String tableName) {
        return StringHelper.replacePrms(getTemplateTableVariable(), new Object[]{tableName});
    }

    /**
     * Returns the field prefix escaped for regex use, because "~" is backslash-escaped here so it
     * can sit inside larger patterns.
     */
    public String getPrefixFieldRegexp() {
        return SapLanguageConstants.PREFIX_FIELD_NAME_REGEXP;
    }

    public String getPrefixTableRegexp() {
        return SapLanguageConstants.PREFIX_TABLE_NAME_REGEXP;
    }

    public String getSuffixFieldRegexp() {
        return SapLanguageConstants.SUFFIX_FIELD_NAME_REGEXP;
    }

    public String getSuffixTableRegexp() {
        return SapLanguageConstants.SUFFIX_TABLE_NAME_REGEXP;
    }

    public String getSubstPatternForPrefixColumnName() {
        return SapLanguageConstants.SUBST_PATTERN_FOR_PREFIX_COLUMN_NAME;
    }

    public String getSubstPatternForReplaceLocation() {
        return SapLanguageConstants.SUBST_PATTERN_FOR_REPLACE_LOCATION;
    }

    public String getTemplateTableColumnVariable() {
        return SapLanguageConstants.TEMPLATE_TABLE_COLUMN_VARIABLE;
    }

    public String getTemplateVarsColumnVariable() {
        return SapLanguageConstants.TEMPLATE_VARS_COLUMN_VARIABLE;
    }

    public String getTemplateGeneratedCodeTableColumnVariable() {
        return SapLanguageConstants.TEMPLATE_GENERATED_CODE_TABLE_COLUMN_VARIABLE;
    }

    public String getPrefixField() {
        return SapLanguageConstants.PREFIX_FIELD_NAME;
    }

    public String getPrefixTable() {
        return SapLanguageConstants.PREFIX_TABLE_NAME;
    }

    public String getSuffixField() {
        return SapLanguageConstants.SUFFIX_FIELD_NAME;
    }

    public String getSuffixTable() {
        return SapLanguageConstants.SUFFIX_TABLE_NAME;
    }

    public String getTemplateTableVariable() {
        return SapLanguageConstants.TEMPLATE_TABLE_VARIABLE;
    }

    public SapOperatorManager getOperatorManager() {
        return  operatorManager;
    }
}
