/*
 * Resolves values inside an Avro record tree described by an HTree of expressions, caching each
 * resolved array, record and primitive per expression. get is recursive: it resolves the parent
 * first, reads the field at its schema position and stores the result, so a lookup climbs only
 * until it reaches a cached ancestor. The root record and the current elements of arrays are put
 * into the caches directly, since neither can be read from a parent field. When a value is null,
 * three subclass hooks decide whether to create it, fail or return null.
 */
package org.talend.bigdata.dataflow.hexpr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;
import org.apache.commons.collections.IteratorUtils;

public abstract class AvroObjectTraverser implements Iterable<HExpr> {
    protected final HTree mTree;

    /**
     * One cache per expression kind; get consults the one matching the expression it resolves.
     */
    private final HashMap<HExpr, Object> mData = new HashMap<>();
    private final HashMap<HExpr, IndexedRecord> mRecords = new HashMap<>();
    private final HashMap<HExpr, List<?>> mArrays = new HashMap<>();

    public AvroObjectTraverser(String tag, Schema schema) {
        mTree = new HTree(tag, schema);
    }

    @Override
    public Iterator<HExpr> iterator() {
        return mTree.iterator();
    }

    /**
     * Clears all caches, the root included, so getRootValue is null until a root is set again.
     */
    public void reset() {
        mArrays.clear();
        mData.clear();
        mRecords.clear();
    }

    @SuppressWarnings("unchecked")
    protected void reset(HExpr expr) {
        String fq = expr.getFullyQualifiedName();
        mData.remove(expr);
        // One loop over all three key sets; removing through a key-set iterator also removes the
        // map entry.
        Iterator<HExpr> i = IteratorUtils.chainedIterator(Arrays.asList(mArrays.keySet().iterator(), mRecords.keySet().iterator(),
                mData.keySet().iterator()));
        while (i.hasNext()) {
            HExpr cached = i.next();
            if (cached.getFullyQualifiedName().startsWith(fq) && cached != expr && isDescendant(cached, expr)) {
                i.remove();
            }
        }
    }

    /**
     * True only for strict descendants, because the walk starts at the parent.
     */
    protected static boolean isDescendant(HExpr cached, HExpr expr) {
        for (HExpr p = cached.getParent(); p != null; p = p.getParent()) {
            if (expr.equals(p)) {
                return true;
            }
        }
        return false;
    }

    public Schema getRootSchema() {
        return mTree.getRootSchema();
    }

    public HExpr getRootHExpr() {
        return mTree.getExpression(mTree.getRootTag());
    }

    public Object get(String accessor) {
        return get(mTree.getExpression(accessor));
    }

    public HExpr getHExpr(String accessor) {
        return mTree.getExpression(accessor);
    }

    public IndexedRecord getRootValue() {
        return mRecords.get(getRootHExpr());
    }

    protected void setRootValueInternal(IndexedRecord record) {
        reset();
        mRecords.put(getRootHExpr(), record);
    }

    /**
     * The array's first child expression stands for its current element; records and other values
     * go to separate caches so the matching branch of get finds them.
     */
    protected void setInternalNext(HExpr expr, Object value) {
        HExpr child = mTree.getChildren(expr).get(0);
        if (value instanceof IndexedRecord) {
            mRecords.put(child, (IndexedRecord) value);
        } else {
            mData.put(child, value);
        }
    }

    @SuppressWarnings("unchecked")
    public Object get(HExpr expr) {

        HExpr exprParent = expr.getParent();

        // root checking and caching
        if (exprParent == null) {
            return getRootValue();
        }
        // from here, you're guaranteed to have a parent
        // if you're an array, take care of it here (remember arrays can be nullable!)

        if (expr.isArray()) {
            List<?> array;
            // A cached null counts as a miss, so a null field is read again and its hook runs on
            // each call.
            if ((array = mArrays.get(expr)) != null) {
                return array;
            }
            // check the parent to test our name...
            String fieldName = expr.getName();
            if (exprParent.isRecord() && fieldName != null) {
                IndexedRecord container = (IndexedRecord) get(exprParent);
                // Fields are read by their position in the parent record's schema.
                array = (List<?>) container.get(exprParent.getSchema().getField(fieldName).pos());
                if (array == null) {
                    array = handleUnknownArray(exprParent, expr);
                }
                mArrays.put(expr, array);
                return array;
            } else {
                // TODO: this needs a test.
                throw new UnsupportedOperationException("TODO: can't fetch " + expr.getClass().getSimpleName() + "[" + expr.getName()
                        + "] from parent " + exprParent.getClass().getSimpleName());
            }
        }

        if (expr.isRecord()) {
            IndexedRecord record;
            if ((record = mRecords.get(expr)) != null) {
                return record;
            }

            String fieldName = expr.getName();
            if (exprParent.isRecord() && fieldName != null) {
                // if my parent is a record and I have a name, I was generated from a avro field
                IndexedRecord container = (IndexedRecord) get(exprParent);
                record = (IndexedRecord) container.get(exprParent.getSchema().getField(expr.getName()).pos());
            } else if (exprParent.isArray()) {
                // TODO: handle this properly. No-op for now.
            } else {
                // TODO: this needs a test.
                throw new UnsupportedOperationException("TODO: can't fetch " + expr.getClass().getSimpleName() + "[" + expr.getName()
                        + "] from parent " + exprParent.getClass().getSimpleName());
            }

            // Null here both when the parent field is empty and when a record under an array was
            // never stored by setInternalNext.
            if (record == null) {
                // we don't have a record in our parent here... we pass control over to the Getter or Setter here.
                record = handleUnknownRecord(exprParent, expr);
            }

            mRecords.put(expr, record);
            return record;
        }

        Object data;
        // primitive types have some more indirection...
        if ((data = mData.get(expr)) != null) {
            return data;
        }
        String fieldName = expr.getName();
        if (exprParent.isRecord() && fieldName != null) {
            IndexedRecord container = (IndexedRecord) get(exprParent);
            data = container.get(exprParent.getSchema().getField(fieldName).pos());
        } else if (!exprParent.isArray()) {
            throw new UnsupportedOperationException("TODO: can't fetch " + expr.getClass().getSimpleName() + "[" + expr.getName()
                    + "] from parent " + exprParent.getClass().getSimpleName());
        }
        // A primitive under an array parent arrives here with null unless setInternalNext cached
        // it, so the hook supplies its value.
        if (data == null) {
            data = handleUnknownData(exprParent, expr);
        }
        mData.put(expr, data);
        return data;
    }

    /**
     * Called when a value resolves to null, and the returned value is cached; AvroGetter throws or
     * returns null here, AvroSetter creates and attaches missing containers.
     */
    protected abstract List<?> handleUnknownArray(HExpr exprParent, HExpr expr);

    protected abstract IndexedRecord handleUnknownRecord(HExpr exprParent, HExpr expr);

    protected abstract Object handleUnknownData(HExpr exprParent, HExpr expr);

    @Override
    public String toString() {
        return getRootHExpr() + ": " + getRootValue();
    }
}
