/*
 * Immutable node of an expression tree over an Avro schema: a record, array or primitive position
 * with an optional name. The constructor computes everything derivable from the parent chain once:
 * root, dotted fully qualified name, count of enclosing arrays, nearest named ancestor and nearest
 * array ancestor. It calls isArray, so a subclass's answer must not depend on its own fields,
 * which are not yet set at that point.
 */
package org.talend.bigdata.dataflow.hexpr;

import java.util.Comparator;

import org.apache.avro.Schema;

public abstract class HExpr {
    private final HExpr mParent;
    private final String mName;
    private final Schema mSchema;
    private final boolean mNullable;
    private final HExpr mRoot;
    private final String mFqName;
    private final HExpr mNamedParent;
    private final HExpr mContainerParent;
    private final int mCardinalityLevel;

    protected HExpr(HExpr parent, String name, Schema schema, boolean nullable) {
        mParent = parent;
        mName = name;
        mSchema = schema;
        mNullable = nullable;
        mRoot = parent == null ? this : parent.getRoot();
        // Unnamed nodes reuse the parent's name: under in.items, a null name gives in.items and
        // the name x gives in.items.x; a root takes its own name.
        String fqName = mParent != null ? mParent.getFullyQualifiedName() : null;
        if (fqName != null && mName != null) {
            mFqName = fqName + "." + mName;
        } else if (fqName != null) {
            mFqName = fqName;
        } else {
            mFqName = mName;
        }
        // Counts arrays on the path including this node: root record 0, an array field 1, that
        // array's element 1, an array inside the element 2.
        mCardinalityLevel = mParent == null ? 0 : (isArray() ? mParent.getCardinalityLevel() + 1 : mParent.getCardinalityLevel());
        // Nearest strict ancestor with a non-null name, or null at the root.
        mNamedParent = mParent == null ? null : mParent.getNamedParentOrThis();
        // Nearest strict ancestor that is an array, else the root; null only for the root itself.
        mContainerParent = mParent == null ? null : mParent.getContainerParentOrThis();
    }

    /**
     * Text before the first dot: in.a.b gives in, and a string without dots is returned whole.
     */
    public static String getTag(String in) {
        int index = in.indexOf('.');
        return index == -1 ? in : in.substring(0, index);
    }

    public HExpr getParent() {
        return mParent;
    }

    public String getName() {
        return mName;
    }

    public Schema getSchema() {
        return mSchema;
    }

    public String getFullyQualifiedName() {
        return mFqName;
    }

    public HExpr getRoot() {
        return mRoot;
    }

    public HExpr getNamedParent() {
        return mNamedParent;
    }

    public HExpr getContainerParent() {
        return mContainerParent;
    }

    private HExpr getNamedParentOrThis() {
        return mName != null ? this : getNamedParent();
    }

    private HExpr getContainerParentOrThis() {
        return !isArray() && mParent != null ? getContainerParent() : this;
    }

    public int getCardinalityLevel() {
        return mCardinalityLevel;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isRecord() {
        return false;
    }

    public boolean isPrimitive() {
        return false;
    }

    public boolean isNullable() {
        return mNullable;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " <" + mFqName + ">" + (mName == null ? "-unnamed" : "");
    }

    /**
     * Orders by fully qualified name, so a parent sorts before its descendants.
     */
    public static class FqNameComparable implements Comparator<HExpr> {
        @Override
        public int compare(HExpr o1, HExpr o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }

            int cmp = o1.getFullyQualifiedName().compareTo(o2.getFullyQualifiedName());
            if (cmp != 0) {
                return cmp;
            }
            // Same fully qualified name but different expressions: an unnamed child sorts after its named parent.
            return o1.getName() == null ? 1 : -1; // child cases
        }

    }
}
