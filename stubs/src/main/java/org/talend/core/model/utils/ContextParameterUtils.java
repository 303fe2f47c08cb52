// Stand-in for the studio host: reads the context variables (context.name) used in parameter values.
package org.talend.core.model.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;

public final class ContextParameterUtils {

    private static final Pattern CONTEXT_VARIABLE = Pattern.compile("context\\.([A-Za-z_][A-Za-z0-9_]*)");

    private ContextParameterUtils() {
    }

    public static boolean isContainContextParam(String code) {
        return code != null && CONTEXT_VARIABLE.matcher(code).find();
    }

    /** The code with each context.name that the context holds replaced by that variable's value. */
    public static String parseScriptContextCode(String code, IContext context) {
        if (code == null || context == null) {
            return code;
        }
        Matcher matcher = CONTEXT_VARIABLE.matcher(code);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            IContextParameter parameter = context.getContextParameter(matcher.group(1));
            String value = parameter == null ? matcher.group() : parameter.getValue();
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** True when the code is just one context variable (context.name). */
    public static boolean containOnlyContextVariable(String code) {
        return code != null && CONTEXT_VARIABLE.matcher(code.trim()).matches();
    }

    /** The variable name of a context.name code, or null. */
    public static String getVariableFromCode(String code) {
        if (code == null) {
            return null;
        }
        Matcher matcher = CONTEXT_VARIABLE.matcher(code.trim());
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The code that reads the variable: context.name. */
    public static String getNewScriptCode(String variable) {
        return "context." + variable;
    }

    /** How the code refers to the context variable: context.name in Java. */
    public static String getNewScriptCode(String name, org.talend.core.language.ECodeLanguage language) {
        return "context." + name; //$NON-NLS-1$
    }
}
