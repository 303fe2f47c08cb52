/*
 * Static helpers that build Java source fragments for generated Spark code: column types, Dataset
 * encoders, and the type, construction, element access and values of row keys. The key helpers
 * share one rule set based on the column list stored under a direction. No map or no entry gives
 * NullWritable, an empty list gives Object, up to 22 columns give a Scala TupleN, and more give a
 * java.util.List. The helpers must agree, so that a key built from getKeyTypeInit and getValue
 * matches the type from getKeyType and can be read through getKeyValueAccessor.
 */
package org.talend.designer.spark.generator.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.types.JavaType;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.mapper.MapperComponent;

public class SparkFunctionUtil {

    public static final String NULL_KEY_TYPE = "NullWritable";

    public static final String ZERO_KEY_TYPE = "Object";

    /**
     * Scala tuple classes stop at Tuple22, so larger keys fall back to a list.
     */
    public static final int SMALL_KEY_SIZE = 22;

    public static final String SMALL_KEY_TYPE_PREFIX = "scala.Tuple";

    public static final String BIG_KEY_TYPE = "java.util.List<?>";

    public static String getType(IMetadataColumn col) {
        return JavaTypesManager.getTypeToGenerate(col.getTalendType(), true);
    }

    /**
     * A big-data node's required output type wins when set. Otherwise a mapper reports DATASET or
     * KEYVALUE from its generate-dataset flag, and any other node keeps its component's output
     * type.
     */
    public static String getOutputTypeForINode(INode node) {
        String result = node.getComponent().getOutputType();
        if (node instanceof IBigDataNode && ((IBigDataNode) node).getRequiredOutputType() != null) {
            result = ((IBigDataNode) node).getRequiredOutputType();
        } else if (node instanceof MapperComponent) {
            result = ((MapperComponent) node).getShouldGenerateDataset() ? "DATASET" : "KEYVALUE";
        }

        return result;
    }

    /**
     * Maps the column's Java type label to a Spark Encoders factory. Character is encoded as
     * STRING and Date as TIMESTAMP, and any unlisted type falls back to a bean encoder of its
     * nullable class.
     */
    public static String getSparkDatasetEncoderType(IMetadataColumn col) {
        JavaType type = JavaTypesManager.getJavaTypeFromId(col.getTalendType());
        String base = "org.apache.spark.sql.Encoders.";
        switch (type.getLabel()) {
        case "String":
            return base + "STRING()";
        case "double | Double":
            return base + "DOUBLE()";
        case "byte[]":
            return base + "BINARY()";
        case "int | Integer":
            return base + "INT()";
        case "boolean | Boolean":
            return base + "BOOLEAN()";
        case "Date":
            return base + "TIMESTAMP()";
        case "BigDecimal":
            return base + "DECIMAL()";
        case "short | Short":
            return base + "SHORT()";
        case "long | Long":
            return base + "LONG()";
        case "char | Character":
            return base + "STRING()";
        case "float | Float":
            return base + "FLOAT()";
        case "byte | Byte":
            return base + "BYTE()";
        default:
            return base + "bean(" + type.getNullableClass().getCanonicalName() + ".class)";
        }
    }

    public static boolean doNeedTypeConversionForDataset(IConnection connection) {
        // The same three Talend types that DatasetConversionUtil checks; the scan returns at the
        // first match.
        List<String> typeConversions = Arrays.asList("id_Date", "id_Character", "id_byte[]");

        if (connection.getMetadataTable() == null) {
            return false;
        }

        for (IMetadataColumn column : connection.getMetadataTable().getListColumns()) {
            if (column != null && typeConversions.contains(column.getTalendType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the generic key type, with byte[] parts turned into java.nio.ByteBuffer. Two columns
     * whose generated types are Integer and String give "scala.Tuple2<Integer, String>", and 23
     * columns give "java.util.List<?>".
     */
    public static String getKeyType(Map<String, List<IMetadataColumn>> keyList, String direction){
        if (keyList == null){
            return NULL_KEY_TYPE;
        }

        List<IMetadataColumn> columnList = keyList.get(direction);
        if (columnList == null) {
            return NULL_KEY_TYPE;
        } else {
            String genericTypes = "";
            int technicalIndex = 0;
            for (IMetadataColumn col : columnList) {
                // Adds a comma before every part except the first.
                if (technicalIndex++ != 0) {
                    genericTypes += ", ";
                }
                String type = getType(col);
                if ("byte[]".equals(type)) {
                    type = "java.nio.ByteBuffer";
                }
                genericTypes += type;
            }
            if (columnList.size() == 0) {
                return ZERO_KEY_TYPE;
            }else if (columnList.size() <= SMALL_KEY_SIZE){
                return SMALL_KEY_TYPE_PREFIX + columnList.size() + "<" + genericTypes + ">";
            } else {
                return BIG_KEY_TYPE;
            }
        }
    }

    /**
     * Returns the start of the key construction expression, to which the argument list is
     * appended: "NullWritable.get", "new Object", "new scala.TupleN<>" or
     * "java.util.Arrays.asList".
     */
    public static String getKeyTypeInit(Map<String, List<IMetadataColumn>> keyList, String direction) {
        if (keyList == null) {
            return NULL_KEY_TYPE + ".get";
        }

        List<IMetadataColumn> columnList = keyList.get(direction);
        if (columnList == null) {
            return NULL_KEY_TYPE + ".get";
        } else {
            if (columnList.size() == 0) {
                return "new " + ZERO_KEY_TYPE;
            } else if (columnList.size() <= SMALL_KEY_SIZE) {
                return "new " + SMALL_KEY_TYPE_PREFIX + columnList.size() + "<>";
            } else {
                return "java.util.Arrays.asList";
            }
        }
    }

    /**
     * For tuples it reads the 1-based field, so codeKeyVar "k" with i 0 gives "k._1()". For list
     * keys it casts the i-th element to the column's type, as in "((String) k.get(0))".
     */
    public static String getKeyValueAccessor(Map<String, List<IMetadataColumn>> keyList, String direction, String codeKeyVar, int i){
        if (keyList == null){
            return NULL_KEY_TYPE + ".get()";
        }

        List<IMetadataColumn> columnList = keyList.get(direction);
        if (columnList == null) {
            return NULL_KEY_TYPE + ".get()";
        } else {
            if (columnList.size() <= SMALL_KEY_SIZE) {
                return codeKeyVar + "._" + (i + 1) + "()";
            } else {
                IMetadataColumn col = columnList.get(i);
                return "((" + getType(col) + ") " + codeKeyVar + ".get(" + i + "))";
            }
        }
    }

    /**
     * Yields "null" for an empty key list; otherwise yields the variable name key, which the
     * generated code must define.
     */
    public static String getKeyValue(Map<String, List<IMetadataColumn>> keyList, String direction){
        if (keyList == null){
            return NULL_KEY_TYPE + ".get()";
        }

        List<IMetadataColumn> columnList = keyList.get(direction);
        if (columnList == null) {
            return NULL_KEY_TYPE + ".get()";
        } else {
            if (columnList.size() == 0) {
                return "null";
            }

            return "key";
        }

    }
    /**
     * Builds the comma-separated key constructor arguments from the fields of inputConnectionName,
     * in the same column order as getKeyType. Dates pass through unchanged. byte[] fields are
     * wrapped in a ByteBuffer, with null kept as null, to match the ByteBuffer key type. Other
     * types go through BigDataParserUtils.parseTo_<type>, so "row1" with an Integer column id
     * gives "BigDataParserUtils.parseTo_Integer(row1.id)". No map or no entry gives an empty
     * string.
     */
    public static String getValue(Map<String, List<IMetadataColumn>> keyList, String inputConnectionName, String direction){
        String genericTypes = "";
        int technicalIndex = 0;
        if (keyList != null) {
            List<IMetadataColumn> columnList = keyList.get(direction);
            if (columnList != null) {
                for (IMetadataColumn col : columnList) {
                    if (technicalIndex++ != 0) {
                        genericTypes += ", ";
                    }
                    String type = getType(col);
                    if ("java.util.Date".equals(type)) {
                        genericTypes += inputConnectionName + "." + col.getLabel();
                    } else if ("byte[]".equals(type)) {
                        genericTypes += inputConnectionName + "." + col.getLabel() + " == null ? null : java.nio.ByteBuffer.wrap(BigDataParserUtils.parseTo_String(" + inputConnectionName + "." + col.getLabel() + ").getBytes())";
                    } else {
                        genericTypes += "BigDataParserUtils.parseTo_" + type + "(" + inputConnectionName + "." + col.getLabel() + ")";
                    }
                }
            }
        }
        return genericTypes;
    }

}
