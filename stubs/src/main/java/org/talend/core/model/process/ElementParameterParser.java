// Stand-in for the studio host: reads parameter values of nodes, by name or by "__NAME__" as the templates write it.
package org.talend.core.model.process;

import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public final class ElementParameterParser {

    private ElementParameterParser() {
    }

    private static String paramName(String text) {
        if (text.startsWith("__") && text.endsWith("__") && text.length() > 4) {
            return text.substring(2, text.length() - 2);
        }
        return text;
    }

    /** The value of the parameter, or null when the element has no such parameter. */
    public static Object getObjectValue(IElement element, String text) {
        IElementParameter param = element.getElementParameter(paramName(text));
        return param == null ? null : param.getValue();
    }

    /** The value of the parameter as text, or null when the element has no such parameter. */
    public static String getValue(IElement element, String text) {
        Object value = getObjectValue(element, text);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBooleanValue(IElement element, String text) {
        Object value = getObjectValue(element, text);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** The UNIQUE_NAME parameter of a saved node, or null. */
    public static String getUNIQUENAME(NodeType node) {
        for (ElementParameterType param : node.getElementParameter()) {
            if ("UNIQUE_NAME".equals(param.getName())) {
                return param.getValue();
            }
        }
        return null;
    }

    /** Whether the parameter is a password holding a plain quoted value, which the generator writes encrypted. */
    public static boolean canEncrypt(IElement element, String text) {
        IElementParameter param = element.getElementParameter(paramName(text));
        if (param == null || param.getFieldType() != EParameterFieldType.PASSWORD || param.getValue() == null) {
            return false;
        }
        String value = String.valueOf(param.getValue());
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
    }

    /** The password's value encrypted, as a quoted Java literal for the generated code. */
    public static String getEncryptedValue(IElement element, String text) {
        String value = getValue(element, text);
        if (value == null) {
            return null;
        }
        String plain = value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                ? value.substring(1, value.length() - 1) : value;
        return "\"" + org.talend.repository.remoteprovider.EncryptionHelper.newInstance().encrypt(plain) + "\"";
    }

    /** The parameter's value as text, or null when it has none. */
    public static String getStringElementParameterValue(IElementParameter parameter) {
        Object value = parameter.getValue();
        return value == null ? null : String.valueOf(value);
    }

    /** The text with each parameter name in it ("__LABEL__"...) replaced by the node's value. */
    public static String parse(INode node, String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("__(\\w+)__").matcher(text); //$NON-NLS-1$
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = getValue(node, m.group());
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
