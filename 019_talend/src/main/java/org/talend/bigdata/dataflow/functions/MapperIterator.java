/*
 * Lazily applies map to each element of a wrapped iterator, running prepare when hasNext first
 * sees an element and cleanup when hasNext first finds the iterator exhausted.
 */
package org.talend.bigdata.dataflow.functions;

import java.util.Iterator;

public abstract class MapperIterator<IN, OUT> implements Mapper<IN, OUT>, Iterator<OUT> {
    private final Iterator<IN> mWrapped;
    private boolean mInitialized = false;

    public MapperIterator(Iterator<IN> wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = mWrapped.hasNext();
        try {
            // prepare runs only from here, so calling next without a prior hasNext maps with no
            // setup.
            if (hasNext && !mInitialized) {
                prepare();
                mInitialized = true;
            } else if (!hasNext && mInitialized) {
                cleanup();
                mInitialized = false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return mWrapped.hasNext();
    }

    @Override
    public OUT next() {
        try {
            return map(mWrapped.next());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void remove() {
        mWrapped.remove();
    }

}
