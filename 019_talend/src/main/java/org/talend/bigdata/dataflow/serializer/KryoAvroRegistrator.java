package org.talend.bigdata.dataflow.serializer;

import org.apache.spark.serializer.KryoRegistrator;
import org.talend.bigdata.dataflow.keys.JoinKeyRecord;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.serializers.JavaSerializer;

/**
 * Named in the Spark configuration ("spark.kryo.registrator") of the contexts the data flow builds.
 * Spark's Kryo setup already writes generic Avro records with their schema; the join key records
 * that shuffles group by are written with Java serialization.
 */
public class KryoAvroRegistrator implements KryoRegistrator {

    @Override
    public void registerClasses(Kryo kryo) {
        // Java serialization drops the transient schema but keeps the values, so equality and
        // hashing survive a shuffle.
        kryo.register(JoinKeyRecord.class, new JavaSerializer());
    }
}
