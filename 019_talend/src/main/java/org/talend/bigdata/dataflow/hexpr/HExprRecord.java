/*
 * Expression node for an Avro record, able to create an empty record of its schema.
 */
package org.talend.bigdata.dataflow.hexpr;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;
import org.apache.avro.specific.SpecificData;

public class HExprRecord extends HExpr {

    /**
     * newRecord without an existing object returns an instance of a generated class for the schema
     * when this class loader finds one, otherwise a generic record.
     */
    private static final SpecificData SPECIFIC_DATA = new SpecificData(HExprRecord.class.getClassLoader());

    protected HExprRecord(HExpr parent, String tag, Schema schema, boolean nullable) {
        super(parent, tag, schema, nullable);
    }

    @Override
    public boolean isRecord() {
        return true;
    }

    public IndexedRecord createEmptyRecord() {
        return (IndexedRecord) SPECIFIC_DATA.newRecord(null, getSchema());
    }
}
