/*
 * Decides how the generated job reaches HDFS and supplies the option values that code generation
 * needs. getInstance builds a Hadoop FileSystem variant first, then uses that instance to check
 * the scheme and Knox flag, and swaps in the Knox launcher variant when both call for it. Each
 * instance reads its settings from confNode, fixed in the constructor as either this component's
 * node or the node named by __CONNECTION__ when an existing connection is reused. Subclasses turn
 * those settings into Java source fragments for the generated job.
 */
package org.talend.designer.bigdata.di.components.hdfs;

import org.talend.core.model.process.INode;
import org.talend.designer.bigdata.di.components.DesignerDIComponent;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

public abstract class THdfs implements DesignerDIComponent.BigDataDIComponent {

    /**
     * Assigned first in the constructor, because codeGeneratorArgument() returns this field and
     * the connection lookup below goes through it.
     */
    protected final CodeGeneratorArgument codeGeneratorArgument;

    /**
     * Node that the scheme, Knox flag and Knox credentials are read from; set once in the
     * constructor, so the choice of node is fixed for the instance's lifetime.
     */
    protected final INode confNode;

    public THdfs(CodeGeneratorArgument arg) {
        this.codeGeneratorArgument = arg;
        // With an existing connection, settings come from the node linked through __CONNECTION__,
        // and the current node is also passed as the last argument.
        if (useExistingConnection()) {
            confNode = DesignerDIComponent.BigDataDIComponent
                    .getLinkedParameter((INode) codeGeneratorArgument().getArgument(), "__CONNECTION__",
                            (INode) codeGeneratorArgument().getArgument());
        } else {
            confNode = (INode) codeGeneratorArgument().getArgument();
        }
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    public static THdfs getInstance(CodeGeneratorArgument arg) {
        // A temporary Hadoop variant is built only so that useKnoxLauncher can read confNode; for
        // example, scheme "webhdfs" plus __USE_KNOX__ true yields the Knox variant, while scheme
        // "HDFS" keeps this one.
        THdfs hdfsComponent = new ThdfsWithHadoopFs(arg);
        if (hdfsComponent.useKnoxLauncher()) {
            hdfsComponent = new THdfsWithKnoxLauncher(arg);
        }
        return hdfsComponent;
    }

    public abstract String getFsClass();

    public abstract String instantiationCodeSnippet();

    public abstract String mkdirCodeSnippet();

    public abstract String copyFromLocalFileCodeSnippet();

    public abstract String pathsArrayCodeSnippet();

    public abstract String copyToLocalCodeSnippet();

    public abstract String existsCodeSnippet(String pathVar);

    public abstract String deleteCodeSnippet();

    public abstract String listStatusesCodeSnippet();

    public abstract String renameCodeSnippet(String fromPathVar, String toPathVar);

    public String getScheme() {
        return DesignerDIComponent.BigDataDIComponent.getParameter(confNode, "__SCHEME__", "HDFS");
    }

    /**
     * Hadoop configuration
     */
    public boolean useExistingConnection() {
        return getBooleanParameter("__USE_EXISTING_CONNECTION__", false);
    }

    /**
     * Knox configuration
     */
    public boolean useKnox() {
        return DesignerDIComponent.BigDataDIComponent.getParameter(confNode, "__USE_KNOX__", false);
    }

    public boolean useKnoxLauncher() {
        // The scheme is compared case-insensitively, so "webhdfs" and "WEBHDFS" both match; Knox
        // alone, without WebHDFS, gives false.
        if ("WebHDFS".equalsIgnoreCase(getScheme()) && useKnox()) {
            return true;
        }
        return false;
    }

    // Others
    public String getRemoteDir() {
        return getParameter("__REMOTEDIR__", "/remote/path");
    }

    public boolean getOverwrite() {
        // __FILE_ACTION__ defaults to CREATE, which makes both getOverwrite and getAppend false;
        // only one of the two can be true for a given value.
        return "OVERWRITE".equals(this.getParameter("__FILE_ACTION__", "CREATE"));
    }

    /**
     * It's to choose copy method
     */
    public boolean getAppend() {
        return "APPEND".equals(this.getParameter("__FILE_ACTION__", "CREATE"));
    }

    public boolean getIncludeSubDir() {
        return getBooleanParameter("__INCLUDSUBDIR__", false);
    }

    public boolean getMd5() {
        // Always false on the Knox launcher path, whatever __MD5__ holds.
        if (!useKnoxLauncher() && getBooleanParameter("__MD5__", false)) {
            return true;
        }
        return false;
    }

}
