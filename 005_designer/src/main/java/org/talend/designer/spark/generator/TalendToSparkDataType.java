package org.talend.designer.spark.generator;

import java.util.Arrays;

/**
 * Maps the studio's column type ids to Spark SQL data types and to the Java types that generated
 * Spark code uses for them. An id with no own mapping (Object, Document, Dynamic, List...) is
 * handled as a String.
 */
public enum TalendToSparkDataType {

    STRING("String", "StringType", "id_String"),
    /**
     * Characters map to StringType, and in Dataset rows they are read as String.
     */
    CHARACTER("Character", "StringType", "id_Character"),
    INTEGER("Integer", "IntegerType", "id_Integer"),
    LONG("Long", "LongType", "id_Long"),
    SHORT("Short", "ShortType", "id_Short"),
    BYTE("Byte", "ByteType", "id_Byte"),
    DOUBLE("Double", "DoubleType", "id_Double"),
    FLOAT("Float", "FloatType", "id_Float"),
    BOOLEAN("Boolean", "BooleanType", "id_Boolean"),
    BIGDECIMAL("java.math.BigDecimal", "DecimalType", "id_BigDecimal"),
    BYTES("byte[]", "BinaryType", "id_byte[]"),
    DATE("java.util.Date", "DateType", "id_Date");

    private static final String DATA_TYPES = "org.apache.spark.sql.types.DataTypes.";

    private final String javaType;

    private final String sparkType;

    private final String typeId;

    TalendToSparkDataType(String javaType, String sparkType, String typeId) {
        this.javaType = javaType;
        this.sparkType = sparkType;
        this.typeId = typeId;
    }

    public static TalendToSparkDataType parseByTypeId(String typeId) {
        // An unknown or null id gives STRING.
        return Arrays.stream(values()).filter(type -> type.typeId.equals(typeId)).findFirst().orElse(STRING);
    }

    /** The Java type of a column of this type in a record struct. */
    public String getJavaType() {
        return javaType;
    }

    /**
     * The Spark data type as a Java expression. Dates are timestamps when the job uses timestamps for
     * datasets; decimals take the column's length and precision (38, 18 when unset).
     */
    public String getSparkDataTypeName(String pattern, boolean useTimestamp, Integer length, Integer precision) {
        if (this == DATE) {
            return DATA_TYPES + (useTimestamp ? "TimestampType" : "DateType");
        }
        if (this == BIGDECIMAL) {
            // Length is Spark's precision and precision its scale: length 10 and precision 2 give
            // createDecimalType(10, 2), unset values (38, 18). A scale of 0 is kept.
            int p = length == null || length <= 0 ? 38 : length;
            int s = precision == null || precision < 0 ? 18 : precision;
            return DATA_TYPES + "createDecimalType(" + p + ", " + s + ")";
        }
        return DATA_TYPES + sparkType;
    }

    /**
     * The Java type of the value in a row: in a Dataset a date is a java.sql.Date (or Timestamp), in an
     * RDD record a java.util.Date.
     */
    public String getAsTypeForRow(String pattern, boolean useTimestamp, boolean isDataset) {
        // Only dates and characters differ between Dataset and RDD rows.
        if (this == DATE && isDataset) {
            return useTimestamp ? "java.sql.Timestamp" : "java.sql.Date";
        }
        if (this == CHARACTER && isDataset) {
            return "String";
        }
        return javaType;
    }

    /** The column's date pattern as a Java literal, "" when it has none. */
    public String getColumnPattern(String pattern) {
        // A pattern that is set is returned as it is, since it is already a Java literal.
        return pattern == null || pattern.trim().isEmpty() ? "\"\"" : pattern;
    }

    /** The cast that turns a value read from a Dataset row into this type, e.g. "(String)". */
    public String getCastType(String pattern, boolean useTimestamp) {
        // Always the Dataset type: DATE with timestamps gives "(java.sql.Timestamp)".
        return "(" + getAsTypeForRow(pattern, useTimestamp, true) + ")";
    }
}
