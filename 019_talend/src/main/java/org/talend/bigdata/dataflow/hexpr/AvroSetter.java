package org.talend.bigdata.dataflow.hexpr;

import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.IndexedRecord;
import org.apache.avro.util.Utf8;

/**
 * Writes into an Avro record tree, creating missing records and arrays on first access, so a set
 * on a deep path builds the containers along the way.
 */
public class AvroSetter extends AvroObjectTraverser {
    public AvroSetter(String tag, Schema schema) {
        super(tag, schema);
    }

    protected void setInternal(HExpr expr, Object value) {
        HExpr exprParent = expr.getParent();

        if (exprParent == null) {
            setRootValueInternal((IndexedRecord) value);
            return;
        }

        String fieldName = expr.getName();
        if (exprParent.isRecord() && fieldName != null) {
            IndexedRecord container = (IndexedRecord) get(exprParent);
            container.put(exprParent.getSchema().getField(fieldName).pos(), convert(expr, value));
            // Drops the cached value so the next read sees the value just written.
            reset(expr);
        } else if (exprParent.isArray()) {
            @SuppressWarnings("unchecked")
            List<Object> container = (List<Object>) get(exprParent);
            if (container == null) {
                throw new IllegalStateException("Parent arrays must be created before using: " + exprParent);
            }
        } else {
            throw new UnsupportedOperationException("TODO: can't set " + expr.getClass().getSimpleName() + "[" + expr.getName()
                    + "] from parent " + exprParent.getClass().getSimpleName());
        }
    }

    /**
     * Stores Avro Utf8 values as java.lang.String.
     */
    private Object convert(HExpr expr, Object value) {
        if (value instanceof Utf8) {
            return value.toString();
        }
        return value;
    }

    /**
     * For an array, appends a new empty record and makes it the current element. For the root,
     * creates a record only if none exists yet.
     */
    public void create(HExpr expr) {
        if (expr.isArray()) {
            // is it better to create the entire structure or add *a single item* to the collection?
            @SuppressWarnings("unchecked")
            List<Object> container = (List<Object>) get(expr);
            // Drops cached values from the previous element before the new one is bound.
            reset(expr);
            // TODO: handle top level arrays properly (could set record schema)
            HExpr exprChild = mTree.getChildren(expr).get(0);
            if (exprChild.isRecord()) {
                IndexedRecord record = ((HExprRecord) exprChild).createEmptyRecord();
                container.add(record);
                setInternalNext(expr, record);
            } else {
                throw new IllegalStateException("Arrays can only hold records.");
            }
        } else if (expr.getParent() == null) {
            // TODO: check out that case where we initially set the root, do some sets, then do a create later.
            // silently allow it, since we'll call create on initialization anyway.
            if (getRootValue() == null) {
                setRootValueInternal(((HExprRecord) expr).createEmptyRecord());
            }
        } else {
            throw new IllegalStateException("Create should never be called on a non-array type.");
        }
    }

    @Override
    public Object get(HExpr expr) {
        Object value = super.get(expr);

        // we need to do a lazy create here on records...
        // super() may return 'null'.
        if (expr.isRecord() && value == null) {
            setInternal(expr, value = ((HExprRecord) expr).createEmptyRecord());
        }
        return value;
    }

    public void set(HExpr expr, Object value) {
        if (!expr.isPrimitive()) {
            throw new IllegalStateException("Only set primitives.");
        }
        setInternal(expr, value);
    }

    @Override
    protected List<?> handleUnknownArray(HExpr exprParent, HExpr expr) {
        // before returning control back to the parent, we can create its list here
        if (exprParent.isRecord()) {
            // Creates the missing list and stores it in the parent, so later reads and create()
            // find it.
            List<?> array = new GenericData.Array<>(0, expr.getSchema());
            IndexedRecord container = (IndexedRecord) get(exprParent);
            container.put(exprParent.getSchema().getField(expr.getName()).pos(), array);
            return array;
        }
        return null;
    }

    @Override
    protected IndexedRecord handleUnknownRecord(HExpr exprParent, HExpr expr) {
        // before returning control back to the parent, we can create our subrecord here
        if (exprParent.isRecord()) {
            // Creates the missing subrecord and stores it in the parent record.
            IndexedRecord record = ((HExprRecord) expr).createEmptyRecord();
            IndexedRecord container = (IndexedRecord) get(exprParent);
            container.put(exprParent.getSchema().getField(expr.getName()).pos(), record);
            return record;
        }
        return null;
    }

    @Override
    protected Object handleUnknownData(HExpr exprParent, HExpr expr) {
        // unknown data has no default value, simply resolve it to null
        return null;
    }
}
