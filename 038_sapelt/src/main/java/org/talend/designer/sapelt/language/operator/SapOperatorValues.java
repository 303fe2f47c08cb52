package org.talend.designer.sapelt.language.operator;

/**
 * The comparison operators a join key or an input filter can use in the generated Open SQL.
 */
public class SapOperatorValues {

    /**
     * Shared, so the default operator is the same object as the first entry of values.
     */
    private static final SapOperator EQUAL = new SapOperator("EQUAL", "="); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Every instance holds its own array. getValues returns that array itself, so a caller's
     * changes show up in later calls.
     */
    private final SapOperator[] values = new SapOperator[] { EQUAL, //
            new SapOperator("NOT_EQUAL", "<>"), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("LOWER", "<"), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("LOWER_OR_EQUAL", "<="), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("GREATER", ">"), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("GREATER_OR_EQUAL", ">="), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("LIKE", "LIKE"), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("NOT_LIKE", "NOT LIKE"), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("IN", "IN", "( )", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new SapOperator("NOT_IN", "NOT IN", "( )", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new SapOperator("BETWEEN", "BETWEEN", " AND ", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            new SapOperator("IS_NULL", "IS NULL", null, true), //$NON-NLS-1$ //$NON-NLS-2$
            new SapOperator("IS_NOT_NULL", "IS NOT NULL", null, true) }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Always EQUAL.
     */
    public SapOperator getDefaultOperator() {
        return EQUAL;
    }

    public SapOperator[] getValues() {
        return values;
    }
}
