package org.talend.bigdata.dataflow.hexpr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;

/**
 * The expression tree of one Avro schema under a tag: a record node per record, an array node per
 * array with one unnamed child for its element, and a primitive node per other field. Expressions
 * are found by their fully qualified name ("tag.field.sub"); an array and its unnamed element share
 * a name, and the name gives the array.
 */
public class HTree implements Iterable<HExpr> {

    private final String mRootTag;

    private final Schema mRootSchema;

    /**
     * Insertion order follows add, depth first and in field order, so iteration meets each parent
     * before its children.
     */
    private final Map<HExpr, List<HExpr>> mChildren = new LinkedHashMap<>();

    private final Map<String, HExpr> mByName = new HashMap<>();

    public HTree(String tag, Schema schema) {
        mRootTag = tag;
        mRootSchema = schema;
        // The root is a record that is not nullable, named by the tag alone.
        add(new HExprRecord(null, tag, schema, false));
    }

    private void add(HExpr expr) {
        mChildren.put(expr, new ArrayList<HExpr>());
        if (expr.getParent() != null) {
            mChildren.get(expr.getParent()).add(expr);
        }
        // The first expression added under a name keeps it. An array is added before its unnamed
        // element, so the name gives the array.
        if (!mByName.containsKey(expr.getFullyQualifiedName())) {
            mByName.put(expr.getFullyQualifiedName(), expr);
        }
        Schema schema = expr.getSchema();
        if (expr.isRecord()) {
            for (Schema.Field field : schema.getFields()) {
                add(create(expr, field.name(), field.schema()));
            }
        } else if (expr.isArray()) {
            add(create(expr, null, schema.getElementType()));
        }
    }

    private static HExpr create(HExpr parent, String name, Schema schema) {
        boolean nullable = false;
        // A union that includes NULL makes the expression nullable: ["null","string"] gives a
        // nullable string. A union of three or more types is kept as is and gives a primitive
        // node.
        if (schema.getType() == Schema.Type.UNION) {
            Schema notNull = null;
            for (Schema s : schema.getTypes()) {
                if (s.getType() == Schema.Type.NULL) {
                    nullable = true;
                } else if (notNull == null) {
                    notNull = s;
                }
            }
            if (notNull != null && schema.getTypes().size() <= 2) {
                schema = notNull;
            }
        }
        switch (schema.getType()) {
        case RECORD:
            return new HExprRecord(parent, name, schema, nullable);
        case ARRAY:
            return new HExprArray(parent, name, schema, nullable);
        default:
            return new HExprPrimitive(parent, name, schema, nullable);
        }
    }

    @Override
    public Iterator<HExpr> iterator() {
        // Visits every expression, root first; remove is not allowed.
        return Collections.unmodifiableSet(mChildren.keySet()).iterator();
    }

    public Schema getRootSchema() {
        return mRootSchema;
    }

    public String getRootTag() {
        return mRootTag;
    }

    /** The expression of the name, or null when the schema has none. */
    public HExpr getExpression(String name) {
        return mByName.get(name);
    }

    public List<HExpr> getChildren(HExpr expr) {
        List<HExpr> children = mChildren.get(expr);
        // An expression of another tree gets an empty list. A leaf has its own empty list.
        return children == null ? Collections.<HExpr> emptyList() : children;
    }
}
