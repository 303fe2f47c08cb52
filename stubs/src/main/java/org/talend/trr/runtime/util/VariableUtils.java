// Stand-in for the rules runtime library: finds the variables of a rule expression, written ${name} or $name.
package org.talend.trr.runtime.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.trr.runtime.model.Variable;

public final class VariableUtils {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{?([A-Za-z_]\\w*)\\}?"); //$NON-NLS-1$

    private VariableUtils() {
    }

    public static Map<String, Variable> extractVariables(String expression) {
        Map<String, Variable> variables = new LinkedHashMap<>();
        if (expression != null) {
            Matcher m = VARIABLE.matcher(expression);
            while (m.find()) {
                variables.putIfAbsent(m.group(1), new Variable(m.group(1)));
            }
        }
        return variables;
    }
}
