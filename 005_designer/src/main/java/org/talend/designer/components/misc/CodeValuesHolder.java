package org.talend.designer.components.misc;

/**
 * Holder of code values, either plain or encoded
 */
sealed interface CodeValuesHolder
        permits CodeValuesPlain, CodeValuesEncoded {

    /**
     * Returns a copy of the held code values
     */
    StringBuilder getValues();

}
