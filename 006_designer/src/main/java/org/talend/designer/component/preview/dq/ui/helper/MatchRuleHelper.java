package org.talend.designer.component.preview.dq.ui.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.process.IElementParameter;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * Helpers of the match rule UI.
 */
public final class MatchRuleHelper {

    private MatchRuleHelper() {
    }

    /**
     * The value of a table parameter of the node with its combo cells given as code names: a cell stored as the
     * index of the chosen item becomes that item's code name. Other values are returned as they are.
     */
    @SuppressWarnings("unchecked")
    public static Object convertParameterComboValue(String paramName, Node node) {
        IElementParameter param = node.getElementParameter(paramName);
        if (param == null || !(param.getValue() instanceof List)) {
            // A missing parameter gives null. A value that is not a list is returned unchanged.
            return param == null ? null : param.getValue();
        }
        List<Map<String, Object>> converted = new ArrayList<>();
        for (Object row : (List<Object>) param.getValue()) {
            if (!(row instanceof Map)) {
                // Rows that are not maps are left out of the result.
                continue;
            }
            // The row is copied, so the node's own values are not changed; cell values are shared,
            // not copied.
            Map<String, Object> newRow = new HashMap<>((Map<String, Object>) row);
            for (Map.Entry<String, Object> cell : newRow.entrySet()) {
                IElementParameter column = param.getChildParameters().get(cell.getKey());
                if (column != null && cell.getValue() instanceof Integer && column.getListItemsDisplayCodeName() != null) {
                    // For example, index 1 with codes {"A","B"} becomes "B".
                    int index = (Integer) cell.getValue();
                    String[] codes = column.getListItemsDisplayCodeName();
                    // An index out of range keeps its number.
                    if (index >= 0 && index < codes.length) {
                        cell.setValue(codes[index]);
                    }
                }
            }
            converted.add(newRow);
        }
        return converted;
    }
}
