/*
 * Converts the text of one delimited field into the Java value Avro expects for the field's
 * schema, one primitive type at a time. Unions are first reduced to their first non-null branch.
 */
package org.talend.bigdata.dataflow.serializer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;

/**
 * Turns the text of a delimited field into the Avro value of the field's schema. An empty text in
 * a nullable field gives null.
 */
public final class AvroCoercionHelper {

    private AvroCoercionHelper() {
    }

    public static Object coerce(Schema schema, String value) {
        // For a union such as ["null","int"], an empty text gives null, while "42" is coerced as
        // an int to 42. A union without a null branch still coerces empty text, so "" for an int
        // throws a NumberFormatException. A union with no branch other than null gives null.
        if (schema.getType() == Schema.Type.UNION) {
            Schema notNull = null;
            boolean nullable = false;
            for (Schema s : schema.getTypes()) {
                if (s.getType() == Schema.Type.NULL) {
                    nullable = true;
                } else if (notNull == null) {
                    notNull = s;
                }
            }
            if (value == null || (nullable && value.isEmpty())) {
                return null;
            }
            return notNull == null ? null : coerce(notNull, value);
        }
        if (value == null) {
            return null;
        }
        switch (schema.getType()) {
        case STRING:
            return value;
        // Numbers and booleans are trimmed first, so " 7 " gives 7; strings, bytes and enum
        // symbols keep their spaces. Boolean.valueOf returns false for any text other than "true",
        // ignoring case.
        case INT:
            return Integer.valueOf(value.trim());
        case LONG:
            return Long.valueOf(value.trim());
        case FLOAT:
            return Float.valueOf(value.trim());
        case DOUBLE:
            return Double.valueOf(value.trim());
        case BOOLEAN:
            return Boolean.valueOf(value.trim());
        case BYTES:
            return ByteBuffer.wrap(value.getBytes(StandardCharsets.UTF_8));
        case ENUM:
            return new GenericData.EnumSymbol(schema, value);
        case NULL:
            return null;
        // Records, arrays, maps and fixed types cannot come from one text field and throw here.
        default:
            throw new IllegalArgumentException("Cannot read a " + schema.getType() + " from text: " + value);
        }
    }
}
