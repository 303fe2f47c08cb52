/*
 * Sorts elements into type groups in a fixed order: nodes, properties, schemas, queries, columns,
 * then parameters. Inside a group, elements sort by title. An object is placed by the first of
 * these instanceof checks it matches, so it always sorts before any object that only matches a
 * later check. Objects of none of the six types come after all of them and compare equal to one
 * another.
 */
package org.talend.designer.analysis.model.node;

import java.util.Comparator;

import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.PropertyDataElement;
import org.talend.designer.analysis.model.QueryDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;

/**
 * DataElement is the class's type parameter, not a model type, so any object may be compared; only
 * the instanceof checks below give the order.
 */
public class NodeComparator<DataElement> implements Comparator<DataElement> {

    /*
     * (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(DataElement o1, DataElement o2) {
        if (o1 == o2) {
            return 0;
        }
        // Each block either settles the result or falls through to the next type. Example: a
        // schema against a column passes the node and property blocks and returns -1 in the schema
        // block.
        if (o1 instanceof NodeDataElement && o2 instanceof NodeDataElement) {
            return ((NodeDataElement) o1).getTitle().compareTo(((NodeDataElement) o2).getTitle());
        } else if (o1 instanceof NodeDataElement) {
            return -1;
        } else if (o2 instanceof NodeDataElement) {
            return 1;
        }

        if (o1 instanceof PropertyDataElement && o2 instanceof PropertyDataElement) {
            return ((PropertyDataElement) o1).getTitle().compareTo(((PropertyDataElement) o2).getTitle());
        } else if (o1 instanceof PropertyDataElement) {
            return -1;
        } else if (o2 instanceof PropertyDataElement) {
            return 1;
        }

        if (o1 instanceof SchemaDataElement && o2 instanceof SchemaDataElement) {
            return ((SchemaDataElement) o1).getTitle().compareTo(((SchemaDataElement) o2).getTitle());
        } else if (o1 instanceof SchemaDataElement) {
            return -1;
        } else if (o2 instanceof SchemaDataElement) {
            return 1;
        }

        if (o1 instanceof QueryDataElement && o2 instanceof QueryDataElement) {
            return ((QueryDataElement) o1).getTitle().compareTo(((QueryDataElement) o2).getTitle());
        } else if (o1 instanceof QueryDataElement) {
            return -1;
        } else if (o2 instanceof QueryDataElement) {
            return 1;
        }

        if (o1 instanceof ColumnDataElement && o2 instanceof ColumnDataElement) {
            return ((ColumnDataElement) o1).getTitle().compareTo(((ColumnDataElement) o2).getTitle());
        } else if (o1 instanceof ColumnDataElement) {
            return -1;
        } else if (o2 instanceof ColumnDataElement) {
            return 1;
        }

        if (o1 instanceof ParameterDataElement && o2 instanceof ParameterDataElement) {
            return ((ParameterDataElement) o1).getTitle().compareTo(((ParameterDataElement) o2).getTitle());
        } else if (o1 instanceof ParameterDataElement) {
            return -1;
        } else if (o2 instanceof ParameterDataElement) {
            return 1;
        }

        // Both objects are outside the six groups, so they count as equal.
        return 0;
    }
}
