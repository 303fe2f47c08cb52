/*
 * Fixed set of column usages (other, read, set, write), exposed to EMF as an Enumerator. Each
 * constant carries an int value, an upper-case name and a capitalised literal. Three static
 * lookups map text or numbers back to constants. The literal also serves as toString and label,
 * and getRGB picks a highlight colour from ColorHelper.
 */
package org.talend.designer.analysis.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.swt.graphics.RGB;
import org.talend.designer.analysis.tools.ColorHelper;

public enum ColumnOperation implements Enumerator {

    OTHER(0, "OTHER", "Other"),
    READ(1, "READ", "Read"),
    SET(2, "SET", "Set"),
    WRITE(3, "WRITE", "Write");

    public static final int OTHER_VALUE = 0;

    public static final int READ_VALUE = 1;

    public static final int SET_VALUE = 2;

    public static final int WRITE_VALUE = 3;

    /**
     * Lookup order follows this array; it must hold every constant for get and getByName to find
     * them.
     */
    private static final ColumnOperation[] VALUES_ARRAY = new ColumnOperation[] {
    	OTHER,
        READ,
        SET,
        WRITE,
    };

    /**
     * Read-only view of the constants; add and set calls on it throw
     * UnsupportedOperationException.
     */
    public static final List<ColumnOperation> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

    /**
     * Compares against toString, which returns the literal: get("Read") gives READ, but
     * get("READ") gives null. Null or unknown input also gives null.
     */
    public static ColumnOperation get(String literal) {
        for (int i = 0; i < VALUES_ARRAY.length; i++) {
        	ColumnOperation result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Compares against the upper-case name: getByName("READ") gives READ, while getByName("Read")
     * and unknown names give null.
     */
    public static ColumnOperation getByName(String name) {
        for (int i = 0; i < VALUES_ARRAY.length; i++) {
        	ColumnOperation result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Maps 0 to 3 onto the constants; any other number, such as 4 or -1, gives null.
     */
    public static ColumnOperation get(int value) {
        switch (value) {
            case OTHER_VALUE:
                return OTHER;
            case READ_VALUE:
                return READ;
            case SET_VALUE:
                return SET;
            case WRITE_VALUE:
                return WRITE;
        }
        return null;
    }

    private final int value;

    private final String name;

    private final String literal;

    private ColumnOperation(int value, String name, String literal) {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    @Override
    public String toString() {
        return literal;
    }
    
    
	public String getLabel() {
		return this.getLiteral();
	}
	
	/**
	 * Only READ, SET and WRITE have a colour; OTHER falls through the switch and returns null, so
	 * callers must handle a null RGB.
	 */
	public RGB getRGB() {
		RGB rgb = null;
		switch (this) {
		case READ:
			rgb = ColorHelper.getReadOperationColor();
			break;
		case SET:
			rgb = ColorHelper.getSetOperationColor();
			break;
		case WRITE:
			rgb = ColorHelper.getWriteOperationColor();
			break;
		}
		return rgb;
	}

}
