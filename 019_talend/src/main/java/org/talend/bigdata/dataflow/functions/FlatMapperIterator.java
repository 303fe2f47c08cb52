/*
 * Turns an input iterator into a lazy stream of flatMap outputs, calling prepare before the first
 * input is mapped and cleanup once inputs run out. All work happens in hasNext, so next must
 * follow a true hasNext call.
 */
package org.talend.bigdata.dataflow.functions;

import java.util.Iterator;

public abstract class FlatMapperIterator<IN, OUT> implements FlatMapper<IN, OUT>, Iterator<OUT> {
    private static final long serialVersionUID = 1L;

    private final Iterator<IN> mInputs;
    private Iterator<OUT> mOutToProcess;
    private boolean mInitialized = false;

    public FlatMapperIterator(Iterator<IN> inputs) {
        mInputs = inputs;
    }

    @Override
    public boolean hasNext() {
        try {
            if (null != mOutToProcess && mOutToProcess.hasNext()) {
                return true;
            }

            // Skips inputs with empty output: for inputs a->[], b->[x,y], c->[] the stream is x,
            // y, and the following hasNext maps c, finds nothing, runs cleanup and returns false.
            do {
                if (mInputs.hasNext()) {
                    if (!mInitialized) {
                        prepare();
                        mInitialized = true;
                    }
                    mOutToProcess = flatMap(mInputs.next()).iterator();
                    if (mOutToProcess.hasNext()) {
                        return true;
                    }
                } else {
                    if (mInitialized) {
                        cleanup();
                        mInitialized = false;
                    }
                    return false;
                }
            } while (true);

        } catch (Exception e) {
            // Checked failures from prepare, flatMap or cleanup surface unchecked, since Iterator
            // methods cannot declare them.
            throw new RuntimeException(e);
        }
    }

    @Override
    public OUT next() {
        return mOutToProcess.next();
    }

    @Override
    public void remove() {
        mOutToProcess.remove();
    }

}
