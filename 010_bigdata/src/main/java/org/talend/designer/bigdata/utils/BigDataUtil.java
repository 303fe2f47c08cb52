package org.talend.designer.bigdata.utils;

import java.util.Map;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;

/**
 * Copies parameter values between nodes and jobs, and resolves parameter values written as Java text.
 */
public class BigDataUtil {

    /** Copies the node's parameter to the job's parameter, when both exist. */
    public static void copyParamVal(INode node, IProcess2 process, String nodeParamName, String processParamName) {
        IElementParameter source = node.getElementParameter(nodeParamName);
        IElementParameter target = process.getElementParameter(processParamName);
        // Nothing happens if either parameter is missing. Unlike the map-based overload, a null or
        // empty value is copied.
        if (source != null && target != null) {
            target.setValue(source.getValue());
        }
    }

    /**
     * Copies parameters between the source and the target along the map's names: key → value, or value → key when
     * toKeys is set (the map keeps one direction's names for both ways); a parameter missing on either side is
     * skipped, and an empty source value does not overwrite the target's.
     */
    public static void copyParamVal(IElement source, IElement target, Map<String, String> names, boolean toKeys) {
        for (Map.Entry<String, String> name : names.entrySet()) {
            IElementParameter sourceParam = source.getElementParameter(toKeys ? name.getValue() : name.getKey());
            // The same entry names the source and the target with key and value swapped, so one
            // map serves both directions.
            IElementParameter targetParam = target.getElementParameter(toKeys ? name.getKey() : name.getValue());
            if (sourceParam == null || targetParam == null) {
                continue;
            }
            Object value = sourceParam.getValue();
            // Any value is tested through its text, so a value whose text is empty is skipped too.
            if (value != null && !String.valueOf(value).isEmpty()) {
                targetParam.setValue(value);
            }
        }
    }

    /**
     * The value a parameter written as Java text stands for: "context.x" → the default context's x, a quoted string →
     * its content, anything else as is.
     */
    public static String getParameterValue(String value, IProcess2 process) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        // Without a process or context manager, "context.x" is returned as plain text.
        if (text.startsWith("context.") && process != null && process.getContextManager() != null) {
            IContext context = process.getContextManager().getDefaultContext();
            IContextParameter param = context == null ? null : context.getContextParameter(text.substring("context.".length()));
            // The context value is resolved again, so a default of "\"8080\"" yields 8080. A
            // missing context or parameter gives null.
            return param == null ? null : getParameterValue(param.getValue(), process);
        }
        // The length of at least 2 keeps a lone quote from being stripped. Inner escapes stay as
        // written, so "\"a\\\"b\"" keeps its backslash.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
