// Stand-in for the studio host: reads the functions of routines into one TalendType per routine class.
package org.talend.designer.rowgenerator.data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractFunctionParser {

    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

    private static final Pattern CLASS = Pattern.compile("public\\s+class\\s+(\\w+)");

    private static final Pattern METHOD = Pattern.compile(
            "(public|protected|private)\\s+((?:(?:static|final|synchronized)\\s+)*)([\\w.<>\\[\\]]+)\\s+(\\w+)\\s*\\(([^)]*)\\)");

    protected final List<TalendType> list = new ArrayList<>();

    public abstract void parse();

    public List<TalendType> getList() {
        return list;
    }

    /** The methods a Java source declares (name, return type, parameters, modifiers). */
    protected TalendType parseSource(String source) {
        Matcher pkg = PACKAGE.matcher(source);
        Matcher cls = CLASS.matcher(source);
        String className = (pkg.find() ? pkg.group(1) + "." : "") + (cls.find() ? cls.group(1) : "");
        // Methods are found by regex, not parsed as Java, so descriptions, parameter comments and
        // full type names stay unset and constructors are never matched, whereas the studio's
        // routine parser also reads each function's Javadoc.
        TalendType type = new TalendType();
        type.setName(className);
        List<DetailedFunction> functions = new ArrayList<>();
        Matcher method = METHOD.matcher(source);
        while (method.find()) {
            DetailedFunction function = new DetailedFunction();
            function.setFullQualifiedName(className);
            function.setName(method.group(4));
            function.setReturnJavaType(method.group(3));
            function.setPublicMethod("public".equals(method.group(1)));
            function.setStaticMethod(method.group(2).contains("static"));
            function.setFinalMethod(method.group(2).contains("final"));
            function.setSynchronizedMethod(method.group(2).contains("synchronized"));
            List<Parameter> parameters = new ArrayList<>();
            for (String declared : method.group(5).split(",")) {
                String[] parts = declared.trim().split("\\s+");
                if (parts.length >= 2) {
                    Parameter parameter = new Parameter();
                    parameter.setType(parts[parts.length - 2]);
                    parameter.setName(parts[parts.length - 1]);
                    parameters.add(parameter);
                }
            }
            function.setParameters(parameters);
            functions.add(function);
        }
        type.setFunctions(functions);
        return type;
    }
}
