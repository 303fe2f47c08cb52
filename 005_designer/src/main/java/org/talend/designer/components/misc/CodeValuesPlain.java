package org.talend.designer.components.misc;

/**
 * Holds plain (not encoded) code values
 */
final class CodeValuesPlain implements CodeValuesHolder {

    private final StringBuilder codeValues;

    /**
     * Copying here means later edits to the caller's builder do not reach the held values.
     */
    CodeValuesPlain(final StringBuilder codeValues) {
        this.codeValues = new StringBuilder(codeValues); // Defensive copy
    }

    @Override
    public StringBuilder getValues() {
        return new StringBuilder(this.codeValues); // Defensive copy
    }

}
