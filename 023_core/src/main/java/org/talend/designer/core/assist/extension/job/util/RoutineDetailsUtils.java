/*
 * Builds a nested map that describes every routine class found by two function parsers. The map is
 * keyed by fully qualified class name and lists each class's constructors, methods and parameters
 * as ordered maps. collectAllRoutineDetails runs both parsers on each call, merges their functions
 * into an insertion-ordered set, and passes each one to appendFunction, which creates a class
 * entry the first time a name appears. getRoutineDetails rebuilds that map and hands it to
 * findRoutineDetails. That method tries an exact key first, then a case-insensitive match on the
 * full name or on the part after the last dot. Nothing is cached between calls.
 */
package org.talend.designer.core.assist.extension.job.util;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.rowgenerator.data.AbstractFunctionParser;
import org.talend.designer.rowgenerator.data.DetailedFunction;
import org.talend.designer.rowgenerator.data.Parameter;
import org.talend.designer.rowgenerator.data.RoutineFunctionDetailsParser;
import org.talend.designer.rowgenerator.data.RoutineJarsFunctionDetailsParser;
import org.talend.designer.rowgenerator.data.TalendType;

public class RoutineDetailsUtils {

    /**
     * Keys of each class entry; createRoutineInfo always puts a list under KEY_CONSTRUCTORS and
     * KEY_METHODS, while KEY_DESCRIPTION is present only for a non-blank description.
     */
    public static final String KEY_CLASS_NAME = "Class full name";

    public static final String KEY_DESCRIPTION = "Description";

    public static final String KEY_CONSTRUCTORS = "Constructors";

    public static final String KEY_METHODS = "Methods";

    public static final String KEY_PARAMETERS = "Parameters";

    private RoutineDetailsUtils() {
    }

    public static Map<String, Map<String, Object>> collectAllRoutineDetails() {
        Map<String, Map<String, Object>> routineMap = new LinkedHashMap<>();
        for (DetailedFunction function : collectRoutineFunctions()) {
            appendFunction(routineMap, function);
        }
        return routineMap;
    }

    /**
     * Returns null for a blank name; otherwise it reparses all routines, so callers looking up
     * several names can build the map once and use findRoutineDetails directly.
     */
    public static Map<String, Object> getRoutineDetails(String routineFullName) {
        if (StringUtils.isBlank(routineFullName)) {
            return null;
        }
        return findRoutineDetails(collectAllRoutineDetails(), routineFullName);
    }

    public static Map<String, Object> findRoutineDetails(Map<String, Map<String, Object>> routineMap,
            String routineFullName) {
        if (routineMap == null || StringUtils.isBlank(routineFullName)) {
            return null;
        }

        // Trimming lets " a.b.Util " still hit the exact key "a.b.Util".
        String name = routineFullName.trim();
        Map<String, Object> details = routineMap.get(name);
        if (details != null) {
            return details;
        }

        // The fallback scan runs in insertion order and the first match wins. For the name "util",
        // the key "a.b.Util" matches by simple name; if both "a.Util" and "c.Util" exist,
        // whichever was added first is returned. A key with no dot gives an empty suffix, which a
        // non-blank name cannot match, so only the full-name check applies to it.
        for (Map.Entry<String, Map<String, Object>> entry : routineMap.entrySet()) {
            String fullName = entry.getKey();
            if (fullName == null) {
                continue;
            }
            if (fullName.equalsIgnoreCase(name)
                    || StringUtils.substringAfterLast(fullName, ".").equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static Set<DetailedFunction> collectRoutineFunctions() {
        List<TalendType> talendTypes = new LinkedList<>();

        // Source routines are parsed before jar routines, and that order sets the order of entries
        // in the resulting map.
        AbstractFunctionParser parser = new RoutineFunctionDetailsParser();
        parser.parse();
        talendTypes.addAll(parser.getList());

        parser = new RoutineJarsFunctionDetailsParser();
        parser.parse();
        talendTypes.addAll(parser.getList());

        // The set drops functions that are equal under DetailedFunction's equals and hashCode,
        // keeping the first one seen.
        Set<DetailedFunction> functions = new LinkedHashSet<>();
        for (TalendType talendType : talendTypes) {
            functions.addAll(talendType.getFunctions());
        }
        return functions;
    }

    private static void appendFunction(Map<String, Map<String, Object>> routineMap, DetailedFunction function) {

        String fullQualifiedName = function.getFullQualifiedName();
        // The class entry is created before the visibility check, so a class with no public
        // members still appears with empty lists. Its description comes from the first function
        // seen for that name.
        Map<String, Object> routineInfo = routineMap.computeIfAbsent(fullQualifiedName,
                key -> createRoutineInfo(key, function.getDescription()));

        if (!function.isPublicMethod()) {
            return;
        }
        String memberKey = function.isConstructor() ? KEY_CONSTRUCTORS : KEY_METHODS;
        @SuppressWarnings("unchecked")
        List<Object> members = (List<Object>) routineInfo.get(memberKey);
        members.add(function.isConstructor() ? createConstructorInfo(function)
                : createMethodInfo(function));
    }

    private static Map<String, Object> createRoutineInfo(String fullQualifiedName, String description) {
        Map<String, Object> routineInfo = new LinkedHashMap<>();
        routineInfo.put(KEY_CLASS_NAME, fullQualifiedName);
        if (StringUtils.isNotBlank(description)) {
            routineInfo.put(KEY_DESCRIPTION, description);
        }
        routineInfo.put(KEY_CONSTRUCTORS, new LinkedList<Object>());
        routineInfo.put(KEY_METHODS, new LinkedList<Object>());
        return routineInfo;
    }

    private static Map<String, Object> createConstructorInfo(DetailedFunction function) {
        Map<String, Object> constructorInfo = new LinkedHashMap<>();
        constructorInfo.put(KEY_PARAMETERS, createParametersInfo(function));
        return constructorInfo;
    }

    private static Map<String, Object> createMethodInfo(DetailedFunction function) {
        Map<String, Object> methodInfo = new LinkedHashMap<>();
        methodInfo.put("Name", function.getName());

        // Blank descriptions and function types are left out instead of being stored as empty
        // values.
        String description = function.getDescription();
        if (StringUtils.isNotBlank(description)) {
            methodInfo.put("Description", description);
        }

        methodInfo.put("Return type", function.getReturnJavaType());

        String functionType = createFunctionType(function);
        if (StringUtils.isNotBlank(functionType)) {
            methodInfo.put("Function type", functionType);
        }

        methodInfo.put(KEY_PARAMETERS, createParametersInfo(function));

        return methodInfo;

    }

    private static String createFunctionType(DetailedFunction function) {
        List<String> types = new LinkedList<>();

        // Only public members reach this method, so "public" always leads; a static final method
        // yields "public,static,final".
        types.add("public");

        if (function.isStaticMethod()) {
            types.add("static");
        }

        if (function.isFinal()) {
            types.add("final");
        }

        if (function.isSynchronized()) {
            types.add("synchronized");
        }

        return String.join(",", types);
    }

    private static List<Object> createParametersInfo(DetailedFunction function) {
        List<Object> paramsInfo = new LinkedList<>();
        List<Parameter> parameters = function.getParameters();
        // A null parameter list gives an empty list, so the Parameters key is always present.
        if (parameters == null) {
            return paramsInfo;
        }

        for (Parameter parameter : parameters) {
            Map<String, Object> paramInfo = new LinkedHashMap<>();
            paramInfo.put("name", parameter.getName());

            // The full type name is preferred, with the short type used when it is blank.
            String type = parameter.getFullTypeName();
            if (StringUtils.isBlank(type)) {
                type = parameter.getType();
            }
            paramInfo.put("type", type);

            String paramComment = parameter.getComment();
            if (StringUtils.isNotBlank(paramComment)) {
                paramInfo.put("description", paramComment);
            }

            paramsInfo.add(paramInfo);
        }

        return paramsInfo;
    }
}
