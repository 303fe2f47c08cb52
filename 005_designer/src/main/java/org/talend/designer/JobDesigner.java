package org.talend.designer;

import java.util.List;
import java.util.Map;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IElement;

/**
 * Reads the parameters of a node (or a job) for the code-generation helpers. Parameter codes may be
 * written as the templates do, "__NAME__".
 */
public final class JobDesigner {

    private JobDesigner() {
    }

    /**
     * The parameter's value, converted to the type of the default (text to Boolean or Integer, any value
     * to String); the default when the element or the parameter is missing or has no value.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parameter(IElement element, String code, T defaultValue) throws ClassCastException {
        // A null element reads as no value, so the default is returned instead of throwing.
        Object value = element == null ? null : ElementParameterParser.getObjectValue(element, code);
        if (value == null) {
            return defaultValue;
        }
        // A String default turns any value into its text, so a Boolean or list value comes back as
        // its toString form.
        if (defaultValue instanceof String) {
            return (T) String.valueOf(value);
        }
        if (defaultValue instanceof Boolean && value instanceof String) {
            // The text is trimmed; any text but "true" (in any case) gives false, not the default.
            return (T) Boolean.valueOf(((String) value).trim());
        }
        if (defaultValue instanceof Integer && value instanceof String) {
            try {
                return (T) Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        // Any other pairing is an unchecked cast, so a type mismatch throws ClassCastException
        // where the caller assigns the result, not here.
        return (T) value;
    }

    /**
     * As {@link #parameter(IElement, String, Object)}, but a text value "true" or "false" (a text widget
     * that is a checkbox) is read as a Boolean.
     */
    @SuppressWarnings("unchecked")
    public static <T> T booleanParameter(IElement element, String code, T defaultValue) throws ClassCastException {
        Object value = element == null ? null : ElementParameterParser.getObjectValue(element, code);
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only "true" or "false" is taken here; other text goes to parameter, which reads the
            // value a second time.
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return (T) Boolean.valueOf(text);
            }
        }
        return parameter(element, code, defaultValue);
    }

    /**
     * The password parameter as the encrypted literal the generated code decrypts; a parameter that is
     * not a plain password (a context variable, an expression) as it is; the default when empty.
     */
    public static String encryptedParameter(IElement element, String code, String defaultValue) throws ClassCastException {
        // A missing value reads as "" here and so also gives the default.
        String value = parameter(element, code, "");
        if (value.isEmpty()) {
            return defaultValue;
        }
        return ElementParameterParser.canEncrypt(element, code) ? ElementParameterParser.getEncryptedValue(element, code) : value;
    }

    /** The rows of a table parameter, each a map from column code to value. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> tableParameter(IElement element, String code, List<Map<String, String>> defaultValue)
            throws ClassCastException {
        // The cast is unchecked: the rows are not checked to be maps of strings.
        return parameter(element, code, defaultValue);
    }
}
