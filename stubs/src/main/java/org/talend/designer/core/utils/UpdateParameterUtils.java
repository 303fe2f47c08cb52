// Stand-in for the studio host: copies a parameter's value into another, lists of rows copied row by row.
package org.talend.designer.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.process.IElementParameter;

public final class UpdateParameterUtils {

    private UpdateParameterUtils() {
    }

    @SuppressWarnings("unchecked")
    public static void deepCopy(IElementParameter from, IElementParameter to) {
        Object value = from.getValue();
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object row : (List<Object>) value) {
                copy.add(row instanceof Map ? new HashMap<>((Map<String, Object>) row) : row);
            }
            value = copy;
        }
        to.setValue(value);
        to.setContextMode(from.isContextMode());
        for (Map.Entry<String, IElementParameter> child : from.getChildParameters().entrySet()) {
            IElementParameter target = to.getChildParameters().get(child.getKey());
            if (target != null) {
                deepCopy(child.getValue(), target);
            }
        }
    }
}
