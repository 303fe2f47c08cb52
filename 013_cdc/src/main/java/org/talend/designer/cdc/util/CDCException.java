package org.talend.designer.cdc.util;

/**
 * CDC exception class.
 */
public class CDCException extends Exception {

    /**
     * Fixed serialization id; keep it unchanged so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -847353798354378240L;

    /**
     * Constructor.
     * 
     * @param message
     */
    public CDCException(String message) {
        super(message);
    }
}
