/*
 * Reads values from an Avro record by expression, stepping through arrays one element at a time.
 * Each array expression keeps its own iterator; next(expr) advances it and stores the element
 * under the array's child expression, where the base traverser finds it when resolving nested
 * fields. Setting a new root clears every cached value and iterator.
 */
package org.talend.bigdata.dataflow.hexpr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericArray;
import org.apache.avro.generic.IndexedRecord;

public class AvroGetter extends AvroObjectTraverser {

    /**
     * Live iterator per array expression, kept across calls until a reset drops it.
     */
    private final HashMap<HExpr, Iterator<?>> mIterators = new HashMap<>();

    public AvroGetter(String tag, Schema schema) {
        super(tag, schema);
    }

    @Override
    public void reset() {
        super.reset();
        mIterators.clear();
    }

    /**
     * Also drops iterators of arrays nested below expr so they restart on the new element; expr's
     * own iterator is kept, so its position survives.
     */
    @Override
    protected void reset(HExpr expr) {
        super.reset(expr);
        String fq = expr.getFullyQualifiedName();
        Iterator<HExpr> i = mIterators.keySet().iterator();
        while (i.hasNext()) {
            HExpr toTest = i.next();
            if (expr != toTest && toTest.getFullyQualifiedName().startsWith(fq) && isDescendant(toTest, expr)) {
                i.remove();
            }
        }
    }

    /**
     * Built once from the array the traverser resolves, then reused for later calls.
     */
    private Iterator<?> getCurrentIterator(HExpr expr) {
        Iterator<?> i = mIterators.get(expr);
        if (i == null) {
            GenericArray<?> container = (GenericArray<?>) get(expr);
            i = container.iterator();
            mIterators.put(expr, i);
        }
        return i;
    }

    public boolean hasNext(HExpr expr) {
        if (!expr.isArray()) {
            return false;
        }
        return getCurrentIterator(expr).hasNext();
    }

    public Object next(HExpr expr) {
        if (!expr.isArray()) {
            return false;
        }
        // Clearing cached descendants first keeps nested fields from returning values of the
        // previous element.
        reset(expr);
        Object current = getCurrentIterator(expr).next();
        setInternalNext(expr, current);
        return current;
    }

    public void setRootValue(IndexedRecord record) {
        setRootValueInternal(record);
    }

    @Override
    protected List<?> handleUnknownArray(HExpr exprParent, HExpr expr) {
        // A null array or record in its parent throws as a call-order error, unlike missing
        // primitives, which read as null.
        throw new IllegalStateException("Missing next() call on parent iterator :" + exprParent);
    }

    @Override
    protected IndexedRecord handleUnknownRecord(HExpr exprParent, HExpr expr) {
        throw new IllegalStateException("Missing next() call on parent iterator :" + exprParent);
    }

    @Override
    protected Object handleUnknownData(HExpr exprParent, HExpr expr) {
        // there can be no work if we don't know the data, but if they simply ask we'll tell them it's null.
        return null;
    }
}
