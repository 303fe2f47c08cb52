// Stand-in for the API definitions library: a number of the internal contract, with its format when declared.
package com.obletix.definitions.rwadef4.types;

public class NumberDataType extends DataType<Object> {

    public enum NumberFormat {
        INT8, INT16, INT32, INT64, FLOAT, DOUBLE
    }

    public NumberFormat format;
}
