// Stand-in for the studio host: the routines (and code jars) a job needs, from the job's routine dependencies.
package org.talend.designer.runprocess;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess;

public final class CodeGeneratorRoutine {

    private CodeGeneratorRoutine() {
    }

    /** The routine names the job lists in its ROUTINES parameter (comma separated). */
    public static List<String> getRequiredRoutineName(IProcess process) {
        return names(process, "ROUTINES");
    }

    /** The code jars (packages) the job lists in its CODES_JARS parameter (comma separated). */
    public static List<String> getRequiredCodesJarName(IProcess process) {
        return names(process, "CODES_JARS");
    }

    private static List<String> names(IProcess process, String paramName) {
        List<String> names = new ArrayList<>();
        IElementParameter param = process.getElementParameter(paramName);
        if (param != null && param.getValue() != null) {
            for (String name : String.valueOf(param.getValue()).split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }
}
