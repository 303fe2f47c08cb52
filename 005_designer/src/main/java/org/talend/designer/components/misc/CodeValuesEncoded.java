/*
 * Keeps Base64-encoded code values in a private builder, copying it on construction and on every
 * read so callers never share the stored buffer.
 */
package org.talend.designer.components.misc;

/**
 * Holds Base64-encoded code values
 */
final class CodeValuesEncoded implements CodeValuesHolder {

    private final StringBuilder codeValuesBase64;

    CodeValuesEncoded(final StringBuilder codeValuesBase64) {
        this.codeValuesBase64 = new StringBuilder(codeValuesBase64); // Defensive copy
    }

    @Override
    public StringBuilder getValues() {
        return new StringBuilder(this.codeValuesBase64); // Defensive copy
    }

}
