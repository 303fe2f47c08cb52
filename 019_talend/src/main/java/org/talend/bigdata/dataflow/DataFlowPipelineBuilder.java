/*
 * Collects pipeline steps as vertices of a directed acyclic graph, with an edge from each upstream
 * step to its downstream step, and iterates them in topological order. Subclasses wire steps with
 * add, addFrom and addTo. PipelineFactory then walks that order and hands each step, with an
 * iterable of its direct upstream steps, to the partial builder registered for the step's class,
 * so every step's inputs are visited before it.
 */
package org.talend.bigdata.dataflow;

import java.util.HashMap;
import java.util.Iterator;

import org.jgrapht.experimental.dag.DirectedAcyclicGraph;

public abstract class DataFlowPipelineBuilder extends DataFlowBuilder implements Iterable<DataFlowPipelineBuilder.Pipeline> {
    public static abstract class Pipeline {
        private final String mTag;

        public Pipeline(String tag) {
            mTag = tag;
        }

        public String getTag() {
            return mTag;
        }
    }

    public static interface PipelinePartialBuilder<DATAFLOW extends DataFlow<?>, SPEC> {
        public void build(DATAFLOW df, SPEC spec, Pipeline pa, Iterable<Pipeline> incoming);
    }

    /**
     * Keyed by exact runtime class: buildPipelines looks steps up by getClass(), so a subclass
     * needs its own entry rather than inheriting its parent's.
     */
    public static class PipelineFactory<DATAFLOW extends DataFlow<?>, SPEC> extends
            HashMap<Class<? extends Pipeline>, PipelinePartialBuilder<DATAFLOW, SPEC>> {
        private static final long serialVersionUID = 1L;

        @SuppressWarnings("unchecked")
        public void buildPipelines(DATAFLOW df, SPEC spec, DataFlowPipelineBuilder dfpb) {
            PipelinePartialBuilder<DATAFLOW, SPEC> build;
            for (Pipeline pa : dfpb) {
                build = get(pa.getClass());
                build.build(df, spec, pa, dfpb.new IncomingPipelineIterable(pa));
            }
        }
    }

    DirectedAcyclicGraph<Pipeline, Object> mActions;

    {
        // Each builder owns its own graph; the edge factory makes a plain Object per edge, so
        // edges carry nothing beyond their endpoints.
        mActions = new DirectedAcyclicGraph<DataFlowPipelineBuilder.Pipeline, Object>(Object.class);
    }

    protected void add(Pipeline p) {
        mActions.addVertex(p);
    }

    /**
     * Adding a vertex already present leaves the graph unchanged, so a step can appear in many
     * calls; the graph rejects an edge that would close a cycle.
     */
    protected void addFrom(Pipeline src, Pipeline... dsts) {
        mActions.addVertex(src);
        for (Pipeline dst : dsts) {
            mActions.addVertex(dst);
            mActions.addEdge(src, dst);
        }
    }

    /**
     * Mirror of addFrom: each src gets an edge into dst, so dst comes after all of them when
     * iterating.
     */
    protected void addTo(Pipeline dst, Pipeline... srcs) {
        mActions.addVertex(dst);
        for (Pipeline src : srcs) {
            mActions.addVertex(src);
            mActions.addEdge(src, dst);
        }

    }

    @SuppressWarnings("unchecked")
    public Iterator<Pipeline> iterator() {
        return mActions.iterator();
    }

    /**
     * Maps each incoming edge of a step to its source vertex; it is an inner class because it
     * reads the enclosing graph.
     */
    private final class IncomingPipelineIterable implements Iterable<Pipeline> {
        private final Iterable<Object> mEdgeIterable;

        @SuppressWarnings("unchecked")
        public IncomingPipelineIterable(Pipeline pa) {
            mEdgeIterable = mActions.incomingEdgesOf(pa);
        }

        public Iterator<Pipeline> iterator() {
            return new Iterator<DataFlowPipelineBuilder.Pipeline>() {
                Iterator<Object> mEdgeIterator = mEdgeIterable.iterator();

                public boolean hasNext() {
                    return mEdgeIterator.hasNext();
                }

                @SuppressWarnings("unchecked")
                public Pipeline next() {
                    return mActions.getEdgeSource(mEdgeIterator.next());
                }

                public void remove() {
                    mEdgeIterator.remove();
                }
            };
        }

    }
}
