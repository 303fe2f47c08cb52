/*
 * Orders context tree elements by kind, then by title: ContextDataElement instances come first,
 * then ContextGroupDataElement instances with the default group ahead of the others, then
 * ContextParameterDataElement instances, and any other objects compare as equal to each other. For
 * example, a context titled B, a group titled C, the default group and a parameter titled A sort
 * as B, default group, C, A. DataElement here is the class's own type parameter, so every check
 * relies on instanceof rather than on the declared type.
 */
package org.talend.designer.analysis.model.context;

import java.util.Comparator;

import org.talend.designer.analysis.model.ContextDataElement;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.ContextParameterDataElement;

public class ContextComparator<DataElement> implements Comparator<DataElement> {

    @Override
    public int compare(DataElement m1, DataElement m2) {
        // The same reference counts as equal, which also covers two nulls.
        if (m1 == m2) {
            return 0;
        }

        if (m1 instanceof ContextDataElement && m2 instanceof ContextDataElement) {
            ContextDataElement context1 = (ContextDataElement) m1;
            ContextDataElement context2 = (ContextDataElement) m2;
            // Titles are compared with String.compareTo, so the ordering is case-sensitive and a
            // null title on the first element throws NullPointerException.
            return context1.getTitle().compareTo(context2.getTitle());
        } else {
            if (m1 instanceof ContextDataElement) {
                return -1;
            }
            if (m2 instanceof ContextDataElement) {
                return +1;
            }
        }

        if (m1 instanceof ContextGroupDataElement && m2 instanceof ContextGroupDataElement) {
            ContextGroupDataElement contextGroup1 = (ContextGroupDataElement) m1;
            ContextGroupDataElement contextGroup2 = (ContextGroupDataElement) m2;
            if ((contextGroup1.isDefaultContext() || contextGroup2.isDefaultContext())) {
                // the default context group is sorted first
                if (contextGroup1.isDefaultContext()) {
                    return -1;
                } else {
                    return +1;
                }
            } else {
                return contextGroup1.getTitle().compareTo(contextGroup2.getTitle());
            }
        } else {
            if (m1 instanceof ContextGroupDataElement) {
                return -1;
            }
            if (m2 instanceof ContextGroupDataElement) {
                return +1;
            }
        }

        if (m1 instanceof ContextParameterDataElement && m2 instanceof ContextParameterDataElement) {
            ContextParameterDataElement contextParameter1 = (ContextParameterDataElement) m1;
            ContextParameterDataElement contextParameter2 = (ContextParameterDataElement) m2;
            return contextParameter1.getTitle().compareTo(contextParameter2.getTitle());
        } else {
            if (m1 instanceof ContextParameterDataElement) {
                return -1;
            }
            if (m2 instanceof ContextParameterDataElement) {
                return +1;
            }
        }
        return 0;
    }

}
