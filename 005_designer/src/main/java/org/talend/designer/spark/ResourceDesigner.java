package org.talend.designer.spark;

import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.designer.JobDesigner;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

/**
 * A helper of a job's header or footer template. The generator hands such templates a vector whose
 * first element is the job (process).
 */
public interface ResourceDesigner {

    CodeGeneratorArgument codeGeneratorArgument();

    Vector argumentVector();

    static <T> T parameter(INode node, String code, T defaultValue) {
        return JobDesigner.parameter(node, code, defaultValue);
    }

    default IProcess getProcess() {
        // The first element must be the IProcess, or this throws ClassCastException; an empty
        // vector throws ArrayIndexOutOfBoundsException.
        return (IProcess) argumentVector().get(0);
    }

    default String getJobVersion() {
        return codeGeneratorArgument().getJobVersion();
    }

    /** The package of the generated job class: project.job_version, lower case, e.g. "local_project.job_0_1". */
    default String getPackageName() {
        CodeGeneratorArgument argument = codeGeneratorArgument();
        // Dots in the version become underscores: project LOCAL_PROJECT, job Job and version 0.1
        // give "local_project.job_0_1".
        return (argument.getCurrentProjectName() + "." + argument.getJobName() + "_" + argument.getJobVersion().replace('.', '_'))
                .toLowerCase();
    }

    default <T> T getParameterFromProcess(String code, T defaultValue) {
        return JobDesigner.parameter(getProcess(), code, defaultValue);
    }

    /** The variables of the job's default context. */
    default List<IContextParameter> getContextParameters() {
        // No context manager or no default context gives an empty list.
        IContext context = getProcess().getContextManager() == null ? null : getProcess().getContextManager().getDefaultContext();
        return context == null ? Collections.emptyList() : context.getContextParameterList();
    }

    /** The code block repeated for each generating node of the job, ${nodeName} replaced by its name. */
    default String getAccumulatorsCodeBlock(String codeBlock) {
        // Blocks are joined in node order with no separator; a block without ${nodeName} repeats
        // unchanged, and no nodes gives "".
        return getProcess().getGeneratingNodes().stream()
                .map(node -> codeBlock.replace("${nodeName}", node.getUniqueName()))
                .collect(Collectors.joining());
    }
}
