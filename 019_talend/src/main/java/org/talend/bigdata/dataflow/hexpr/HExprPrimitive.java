/*
 * Expression node for a single value; AvroSetter.set accepts only these.
 */
package org.talend.bigdata.dataflow.hexpr;

import org.apache.avro.Schema;

public class HExprPrimitive extends HExpr {
    protected HExprPrimitive(HExpr parent, String tag, Schema schema, boolean nullable) {
        super(parent, tag, schema, nullable);
    }

    @Override
    public boolean isPrimitive() {
        return true;
    }
}
