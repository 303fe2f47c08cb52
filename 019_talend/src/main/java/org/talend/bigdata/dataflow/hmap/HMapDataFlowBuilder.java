/*
 * Builds, at construction, the pipeline graph of one HMap from its spec and keeps the spec. At
 * build time it hands the spec and this graph to the Spark streaming or batch HMap builder,
 * depending on the kind of flow. The graph is made of load and filter chains, one middle stage,
 * and one store per output. Pull inputs get no pipeline of their own.
 */
package org.talend.bigdata.dataflow.hmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.talend.bigdata.dataflow.DataFlow;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.hmap.HMapSpec.OutputDef;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlow;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

/**
 * The pipelines of one HMap: each input that is not pulled is loaded and then filtered (a filter
 * keeps the input's tag); with several such inputs they meet in a join (a cogroup by join key),
 * otherwise one transform maps the input (looking up pulled inputs); each output is stored from
 * there under its own tag.
 */
public class HMapDataFlowBuilder extends DataFlowPipelineBuilder {

    /**
     * Shared by every builder in the JVM, so each HMap gets a distinct id for its middle
     * pipeline's tag. For example, the third builder made yields "hmap#3#join" or
     * "hmap#3#transform".
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static class PipelineHMapLoad extends Pipeline {
        public PipelineHMapLoad(String tag) {
            super(tag);
        }
    }

    public static class PipelineHMapInputFilter extends Pipeline {

        /**
         * The input's position in the spec's input list, taken from InputDef.getOrder().
         */
        private final int mOrder;

        /**
         * Index of this filter in its input's filter list, starting at 0 for the first filter.
         */
        public final int mFilterNumber;

        public PipelineHMapInputFilter(String tag, int order, int filterNumber) {
            super(tag);
            mOrder = order;
            mFilterNumber = filterNumber;
        }

        public int getOrder() {
            return mOrder;
        }
    }

    public static class PipelineHMapJoin extends Pipeline {
        public PipelineHMapJoin(String tag) {
            super(tag);
        }
    }

    public static class PipelineHMapTransform extends Pipeline {
        public PipelineHMapTransform(String tag) {
            super(tag);
        }
    }

    public static class PipelineHMapStore extends Pipeline {
        public PipelineHMapStore(String tag) {
            super(tag);
        }
    }

    private final HMapSpec mSpec;

    /**
     * The spec is kept for build(), which passes both it and this builder to the Spark pipeline
     * builder.
     */
    public HMapDataFlowBuilder(HMapSpec spec) {
        mSpec = spec;
        List<Pipeline> inputs = new ArrayList<>();
        for (InputDef in : spec.getInputs()) {
            // Pull inputs are skipped, so they get no load or filter pipeline and never appear in
            // the inputs list.
            if (in.isPull()) {
                continue;
            }
            Pipeline last = new PipelineHMapLoad(in.getTag());
            add(last);
            // Each filter pipeline takes the previous one as its source, so filters chain in list
            // order: two filters give load -> filter 0 -> filter 1. With no filters, the load
            // pipeline itself ends the chain.
            for (int n = 0; n < in.getFilterCount(); n++) {
                Pipeline filter = new PipelineHMapInputFilter(in.getTag(), in.getOrder(), n);
                addFrom(last, filter);
                last = filter;
            }
            inputs.add(last);
        }
        String id = "hmap#" + COUNTER.incrementAndGet();
        // Two or more chain ends need a join. One chain end, or none when every input is pulled,
        // gets a transform instead.
        Pipeline middle = inputs.size() > 1 ? new PipelineHMapJoin(id + "#join") : new PipelineHMapTransform(id + "#transform");
        addTo(middle, inputs.toArray(new Pipeline[inputs.size()]));
        // Each output gets its own store pipeline under the output's tag, all fed from the same
        // middle pipeline.
        for (OutputDef out : spec.getOutputs()) {
            addFrom(middle, new PipelineHMapStore(out.getTag()));
        }
    }

    @Override
    public void build(DataFlow<?> df) {
        // Streaming flows go to the streaming builder. Any other flow is cast to
        // SparkBatchDataFlow, so a flow of neither kind fails here with a ClassCastException.
        if (df instanceof SparkStreamingDataFlow) {
            new org.talend.bigdata.dataflow.spark.streaming.hmap.SparkHMapPipelineBuilder().buildPipelines(
                    (SparkStreamingDataFlow) df, mSpec, this);
        } else {
            new org.talend.bigdata.dataflow.spark.batch.hmap.SparkHMapPipelineBuilder().buildPipelines((SparkBatchDataFlow) df,
                    mSpec, this);
        }
    }
}
