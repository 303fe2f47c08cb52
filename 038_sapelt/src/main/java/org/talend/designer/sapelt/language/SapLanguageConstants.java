/*
 * Defines the prefixes, suffixes, regex fragments and MessageFormat-style templates that mark a
 * table-qualified column in map expressions. The regex and template constants are composed from
 * the plain prefix and suffix constants, so changing PREFIX_FIELD_NAME changes every derived
 * pattern.
 */
package org.talend.designer.sapelt.language;

public interface SapLanguageConstants {
     String CARRIAGE_RETURN = "\n";
     String DOUBLE_ESCAPE = "\\";
     String PREFIX_VARIABLE_NAME = "";
     String PREFIX_FIELD_NAME = "~";
     String SUFFIX_FIELD_NAME = "";
     String PREFIX_TABLE_NAME = "";
     String PREFIX_TABLE_NAME_REGEXP = "";
     String SUFFIX_TABLE_NAME = "";
     String SUFFIX_TABLE_NAME_REGEXP = "";

     String PREFIX_FIELD_NAME_REGEXP = "\\" + PREFIX_FIELD_NAME;

     String SUFFIX_FIELD_NAME_REGEXP = SUFFIX_FIELD_NAME;
     /**
      * Captures two word tokens on either side of the escaped field prefix, allowing whitespace
      * around each; for "t1 ~ id", group 1 is t1 and group 2 is id.
      */
     String LOCATION_PATTERN = "\\s*(\\w+)\\s*" + PREFIX_FIELD_NAME_REGEXP + "\\s*(\\w+)\\s*";
     String SUBST_PATTERN_FOR_PREFIX_COLUMN_NAME = "\\s*({0})\\s*" + PREFIX_FIELD_NAME_REGEXP + "\\s*({1})\\s*";

     /**
      * The {0} and {1} slots take the table and column names, and the whitespace groups keep the
      * original spacing around them so it can be reproduced in a replacement.
      */
     String SUBST_PATTERN_FOR_REPLACE_LOCATION = "(\\s*){0}(\\s*)(\\s*)" + PREFIX_FIELD_NAME_REGEXP + "(\\s*){1}(\\s*)";

     String TEMPLATE_TABLE_VARIABLE = PREFIX_VARIABLE_NAME + "{0}" + SUFFIX_TABLE_NAME;
     String TEMPLATE_TABLE_COLUMN_VARIABLE = PREFIX_TABLE_NAME + "{0}" + SUFFIX_TABLE_NAME + PREFIX_FIELD_NAME + "{1}" + SUFFIX_FIELD_NAME;
     String TEMPLATE_GENERATED_CODE_TABLE_COLUMN_VARIABLE = "{0}~{1}";
     String TEMPLATE_VARS_COLUMN_VARIABLE = "{0}";

}
