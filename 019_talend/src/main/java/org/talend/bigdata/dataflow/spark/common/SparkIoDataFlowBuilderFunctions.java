/*
 * Spark functions that convert between delimited text lines, Avro files and IndexedRecords keyed
 * by schema name. The functions that need an Avro Schema hold it in a transient field, which is
 * null after Java deserialization. They rebuild it lazily on the first call, either from a stored
 * JSON string or from the first record seen.
 */
package org.talend.bigdata.dataflow.spark.common;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;
import org.apache.avro.mapred.AvroKey;
import org.apache.avro.mapred.AvroWrapper;
import org.apache.avro.specific.SpecificData;
import org.apache.hadoop.io.NullWritable;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.PairFunction;
import org.talend.bigdata.dataflow.serializer.AvroCoercionHelper;

import scala.Tuple2;

public class SparkIoDataFlowBuilderFunctions {
    public static class FlatToAvroFunction implements PairFunction<String, String, IndexedRecord> {
        private static final long serialVersionUID = 1L;
        private String fieldDelimiter;
        /**
         * This field is null after deserialization and is parsed from schemaStr on the first call.
         */
        private transient Schema schema;
        private String schemaStr;

        public FlatToAvroFunction(String fieldDelimiter, String schema) {
            this.fieldDelimiter = fieldDelimiter;
            this.schemaStr = schema;
        }

        @Override
        public Tuple2<String, IndexedRecord> call(String line) throws Exception {
            // The delimiter is prefixed with a backslash so that a single regex metacharacter such
            // as | splits literally. The limit -1 keeps trailing empty fields, so "a|b|" gives the
            // three values "a", "b" and "".
            String[] values = line.split("\\" + fieldDelimiter, -1);
            if (schema == null) {
                schema = new Schema.Parser().parse(schemaStr);
            }
            IndexedRecord record = (IndexedRecord) SpecificData.get().newRecord(null, schema);
            for (Schema.Field field : schema.getFields()) {
                // Values are matched to fields by position. A line with fewer values than the
                // schema has fields throws ArrayIndexOutOfBoundsException, and extra values are
                // ignored.
                record.put(field.pos(), AvroCoercionHelper.coerce(field.schema(), values[field.pos()]));
            }
            return new Tuple2<String, IndexedRecord>(schema.getName(), record);
        }
    }

    public static class AvroToFlatFunction<T> implements Function<Tuple2<T, IndexedRecord>, String> {

        private static final long serialVersionUID = 1L;

        private String mFieldDelimiter;
        private String mJsSchema;
        private transient Schema mSchema;

        public AvroToFlatFunction(String fieldDelimiter, Schema schema) {
            mFieldDelimiter = fieldDelimiter;
            // On the driver the given schema is used directly. Executor copies lose it in
            // serialization and reparse mJsSchema instead.
            mSchema = schema;
            mJsSchema = schema.toString();
        }

        @Override
        public String call(Tuple2<T, IndexedRecord> in) {
            if (mSchema == null) {
                mSchema = new Schema.Parser().parse(mJsSchema);
            }
            String value = "";
            final IndexedRecord record = in._2();
            // A null field prints as "null". A delimiter is added before every field but the
            // first, so fields "", "b" give "|b".
            for (int i = 0; i < mSchema.getFields().size(); i++) {
                if (i > 0) {
                    value += mFieldDelimiter;
                }
                // Fields are read by position up to the size of this function's schema, so each
                // record must have at least that many fields.
                value += record.get(i);
            }
            return value;
        }
    }

    public static class AvroUnwrapperFunction implements PairFunction<Tuple2<AvroWrapper<IndexedRecord>, NullWritable>, String, IndexedRecord> {
        private static final long serialVersionUID = 1L;
        /**
         * The schema is taken from the first record each deserialized instance sees. Later records
         * are copied and keyed with that schema even if their own schema differs.
         */
        private transient Schema schema;

        @Override
        public Tuple2<String, IndexedRecord> call(Tuple2<AvroWrapper<IndexedRecord>, NullWritable> t) throws Exception {
            if (schema == null) {
                schema = t._1().datum().getSchema();
            }
            // The Avro record reader reuses one datum for every record, so each is copied.
            return new Tuple2<String, IndexedRecord>(schema.getName(), SpecificData.get().deepCopy(schema, t._1().datum()));
        }
    }

    public static class AvroStoreFunction<T> implements PairFunction<Tuple2<T, IndexedRecord>, AvroKey<IndexedRecord>, NullWritable> {
        private static final long serialVersionUID = 1L;

        @Override
        public Tuple2<AvroKey<IndexedRecord>, NullWritable> call(Tuple2<T, IndexedRecord> t) throws Exception {
            // The input key is dropped, and only the record becomes the Avro output key.
            return new Tuple2<AvroKey<IndexedRecord>, NullWritable>(new AvroKey<IndexedRecord>(t._2()), NullWritable.get());
        }
    }
}
