/*
 * Static helpers that decide expand and collapse behaviour for lineage tree nodes. isForceCollapse
 * checks whether a node is one of the collapsible types, ReferenceContextDataElement or
 * SchemaDataElement. It then defers to isEnableExpand, which looks at children and, for schemas,
 * at columns. A null node yields false from both.
 */
package org.talend.designer.analysis.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Final, with only static methods.
 */
public final class ModelManager {

    /**
     * Builds a new set on every call, so the collapsible types can only be changed by editing this
     * list.
     */
    private static Set<Class<? extends DataElement>> getCollapseModel() {
        Set<Class<? extends DataElement>> collapseModels = new HashSet<Class<? extends DataElement>>();
        collapseModels.add(ReferenceContextDataElement.class);
        collapseModels.add(SchemaDataElement.class);
        return collapseModels;
    }

    /**
     * Returns true only when the node matches a collapsible type and can expand. Example: a schema
     * with no children, the analysis-column flag set and columns present makes isEnableExpand
     * return false, so the result is false. A node of any other type skips every class and also
     * gets false.
     */
    public static boolean isForceCollapse(DataElement model) {
        if (model != null) {
            for (Class<? extends DataElement> clazz : getCollapseModel()) {
                if (!clazz.isInstance(model)) {
                    continue;
                }
                if (!isEnableExpand(model)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Children win first: any node with children is expandable, even a schema flagged as an
     * analysis column. Only a childless schema reaches the column check, where the analysis-column
     * flag forces false before a non-empty column list can give true. Any other childless node
     * gives false.
     */
    public static boolean isEnableExpand(DataElement model) {
        if (model != null) {
            if (!model.getChildren().isEmpty()) {
                return true;
            }
            if (model instanceof SchemaDataElement) {
                SchemaDataElement element = (SchemaDataElement) model;
                if (element.isAnalysisColumn()) {
                    return false;
                }
                if (!element.getColumns().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

}
