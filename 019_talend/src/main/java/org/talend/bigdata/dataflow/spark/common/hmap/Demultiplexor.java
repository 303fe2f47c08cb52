/*
 * Maps each pair to its second element and discards the tag held in the first, so a keyed RDD
 * becomes a plain RDD of values.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.spark.api.java.function.Function;

import scala.Tuple2;

public class Demultiplexor<TAG, VALUE> implements Function<Tuple2<TAG, ? extends VALUE>, VALUE> {
    private static final long serialVersionUID = 1L;

    @Override
    public VALUE call(Tuple2<TAG, ? extends VALUE> t) throws Exception {
        return t._2();
    }
}
