/*
 * Exposes an assistant tool that scans every global context item in the project repository for
 * parameters whose name contains a search term, ignoring case. Each match becomes an ordered map
 * holding the group id and label, environment, and parameter details. A text message is returned
 * instead of a list when the term is blank or nothing matches.
 */
package org.talend.designer.core.assist.extension.job.tool.context;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.properties.ContextItem;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class ContextRepositoryTools {

    @Tool(nameBundle = "org.talend.designer.core", nameKey = "ContextRepositoryTools.searchContextParameters", value = """
            Search all global context groups in the project repository for context parameters matching the given parameter name (case-insensitive). For each match, returns the context group's id and label, environment name, and parameter details (name, type, value, comment).
            """)
    public Object searchContextParameters(
            @P("The name of the context parameter to search for (case-insensitive, matched as exact or substring).") String name) {
        if (StringUtils.isBlank(name)) {
            // Blank input returns a message rather than throwing, so callers receive either a
            // String or a List from this Object-typed method.
            return "name must not be empty.";
        }
        // Only the search term is trimmed; parameter names are lowercased but not trimmed, so " Db
        // " becomes "db" and matches "DB_HOST" or "myDbUrl".
        String normalizedSearch = name.trim().toLowerCase();
        List<Map<String, Object>> result = new LinkedList<>();
        List<ContextItem> contextItemList = ContextUtils.getAllContextItem();
        if (contextItemList != null) {
            for (ContextItem item : contextItemList) {
                if (item == null) {
                    continue;
                }
                // An item without a property still yields matches, with empty strings for its
                // group id and label.
                String groupId = item.getProperty() != null ? item.getProperty().getId() : "";
                String groupLabel = item.getProperty() != null ? item.getProperty().getLabel() : "";
                List<ContextType> contextTypeList = item.getContext();
                if (contextTypeList == null) {
                    continue;
                }
                // Each ContextType is one environment of the group, so a parameter defined in two
                // environments produces two result entries.
                for (ContextType contextType : contextTypeList) {
                    List<ContextParameterType> paramsList = contextType.getContextParameter();
                    if (paramsList == null) {
                        continue;
                    }
                    for (ContextParameterType param : paramsList) {
                        if (param.getName() != null && param.getName().toLowerCase().contains(normalizedSearch)) {
                            // LinkedHashMap keeps the keys in insertion order, so every match
                            // lists its fields in the same order.
                            Map<String, Object> match = new LinkedHashMap<>();
                            match.put("contextGroupId", groupId);
                            match.put("contextGroupLabel", groupLabel);
                            match.put("environmentName", contextType.getName());
                            match.put("parameterName", param.getName());
                            match.put("type", param.getType());
                            // The raw value is reported as stored, without any further conversion
                            // here.
                            match.put("value", param.getRawValue());
                            match.put("comment", param.getComment());
                            result.add(match);
                        }
                    }
                }
            }
        }
        if (result.isEmpty()) {
            // The message echoes the caller's untrimmed name, not the normalized term.
            return "No global context parameter named '" + name + "' was found in the project Repository contexts.";
        }
        return result;
    }
}
