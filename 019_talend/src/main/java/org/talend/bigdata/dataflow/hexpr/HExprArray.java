/*
 * Expression node for an Avro array; it raises the cardinality level of itself and its
 * descendants.
 */
package org.talend.bigdata.dataflow.hexpr;

import org.apache.avro.Schema;

public class HExprArray extends HExpr {
    protected HExprArray(HExpr parent, String tag, Schema schema, boolean nullable) {
        super(parent, tag, schema, nullable);
    }

    @Override
    public boolean isArray() {
        return true;
    }
}
