/*
 * Match outcomes with integer codes, where VALID, WARNING and INVALID use the separate bits 1, 2
 * and 4.
 */
package org.talend.designer.analysis.util;

public enum MatchStatus {
    None(0),
    /**
     * 15 has each of the bits 1, 2 and 4 set.
     */
    ALL(15),
    VALID(1),
    WARNING(2),
    INVALID(4);

    private int value;

    MatchStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
