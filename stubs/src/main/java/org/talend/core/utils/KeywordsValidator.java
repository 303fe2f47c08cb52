// Stand-in for the studio host: checks a name against the reserved words of SQL.
package org.talend.core.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class KeywordsValidator {

    private static final Set<String> SQL_KEYWORDS = new HashSet<>(Arrays.asList("ADD", "ALL", "ALTER", "AND", "ANY", //$NON-NLS-1$
            "AS", "ASC", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "CONSTRAINT", "CREATE", "CROSS", "CURRENT", //$NON-NLS-1$
            "DATE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FOR", "FOREIGN", //$NON-NLS-1$
            "FROM", "FULL", "GRANT", "GROUP", "HAVING", "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN", //$NON-NLS-1$
            "KEY", "LEFT", "LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES", "RIGHT", //$NON-NLS-1$
            "SELECT", "SET", "TABLE", "THEN", "TO", "UNION", "UNIQUE", "UPDATE", "USER", "VALUES", "VIEW", "WHEN", //$NON-NLS-1$
            "WHERE", "WITH")); //$NON-NLS-1$

    private KeywordsValidator() {
    }

    public static boolean isSqlKeyword(String word) {
        return word != null && SQL_KEYWORDS.contains(word.toUpperCase(Locale.ROOT));
    }

    private static final Set<String> JAVA_RESERVED = new HashSet<>(Arrays.asList("abstract", "assert", "boolean", //$NON-NLS-1$
            "break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else", //$NON-NLS-1$
            "enum", "extends", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", //$NON-NLS-1$
            "int", "interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short", //$NON-NLS-1$
            "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", //$NON-NLS-1$
            "void", "volatile", "while", "true", "false", "null")); //$NON-NLS-1$

    /** Whether the word is a reserved word of Java. */
    public static boolean isKeyword(String word) {
        return JAVA_RESERVED.contains(word);
    }
}
