/*
 * Builds the full source of a Spark batch job from the process tree as one string. It waits for
 * the JET emitters pool, emits the job header, then handles each subprocess in turn, and finally
 * emits the job footer. Each subprocess gets three passes of the shared graph walk: the code part,
 * then a subprocess header, the config part, the job footer part and a subprocess footer. Before
 * those passes, the process's log4j flags are copied onto each subprocess root's process where
 * they differ. The remaining overrides pick the Spark batch templates and code parts used by the
 * inherited walk.
 */
package org.talend.designer.components.sparkprovider.codegen;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.talend.commons.exception.SystemException;
import org.talend.commons.utils.VersionUtils;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.temp.ECodePart;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.components.sparkprovider.codegen.util.ml.impl.SparkMLUtilImpl;

public class SparkCodeGenerator extends AbstractSparkCodeGenerator {

    public SparkCodeGenerator(IProcess process, boolean statistics, String[] codeOptions) {
        super(process, codeOptions);
        // The statistics flag is stored after the superclass constructor runs; the super call
        // takes only the process and the code options.
        this.statistics = statistics;
    }

    @Override
    public String generateProcessCode() throws SystemException {
        checkInitializationOfCodeGeneratorEmittersPoolFactory();
        StringBuffer processCode = new StringBuffer();
        // Both maps are computed from the whole tree before any code is emitted, because the
        // header template receives them.
        Map<String, String> jobs = SparkCodeGeneratorUtils.getConnectionJobId(processTree);
        List<String> cacheNodes = SparkCodeGeneratorUtils.getCacheNodes(processTree);
        // Header code
        Vector<Object> headerArgument = new Vector<Object>(2);
        headerArgument.add(process);
        headerArgument.add(VersionUtils.getDisplayVersion());
        headerArgument.add(jobs);
        headerArgument.add(cacheNodes);
        headerArgument.add(connectionNode);
        processCode.append(generateTypedComponentCode(getHeaderTemplate(), headerArgument));

        Boolean log4jActive = null, log4jRunActive = null;
        IElementParameter paramLog4jActivate = process.getElementParameter("LOG4J_ACTIVATE"); //$NON-NLS-1$
        if (paramLog4jActivate != null && paramLog4jActivate.getValue() != null) {
            // Boolean.valueOf gives true only for the text "true", ignoring case; any other text,
            // such as "1", reads as false.
            log4jActive = Boolean.valueOf(paramLog4jActivate.getValue().toString());
        }
        IElementParameter paramRunActivate = process.getElementParameter("LOG4J_RUN_ACTIVATE"); //$NON-NLS-1$
        if (paramRunActivate != null && paramRunActivate.getValue() != null) {
            log4jRunActive = Boolean.valueOf(paramRunActivate.getValue().toString());
        }
        // Subprocess code is emitted only when the tree has subtrees and a connection node is set;
        // otherwise the result holds just the header and the footer.
        if (processTree.getSubTrees() != null && processTree.getSubTrees().size() > 0) {
            if (connectionNode != null) {
                for (NodesSubTree subTree : processTree.getSubTrees()) {
                    Vector<Object> subprocessArgument = new Vector<Object>(2);
                    subprocessArgument.add(connectionNode);
                    subprocessArgument.add(subTree);
                    INode rootNode = subTree.getRootNode();
                    // A null flag means the process has no such parameter or value, and then the
                    // root process is left as it is.
                    if (log4jActive != null) {
                        IElementParameter paramLog4jActivateRoot = rootNode.getProcess()
                                .getElementParameter("LOG4J_ACTIVATE"); //$NON-NLS-1$
                        if (paramLog4jActivateRoot != null && paramLog4jActivateRoot.getValue() != null
                                && !log4jActive.equals(Boolean.valueOf(paramLog4jActivateRoot.getValue().toString()))) {
                            // The root's own process is aligned with the job-level setting before
                            // its code is generated, so the templates for this subprocess see the
                            // same log4j flag as the job.
                            paramLog4jActivateRoot.setValue(log4jActive);
                        }
                    }
                    if (log4jRunActive != null) {
                        IElementParameter paramRunActivateRoot = rootNode.getProcess()
                                .getElementParameter("LOG4J_RUN_ACTIVATE"); //$NON-NLS-1$
                        if (paramRunActivateRoot != null && paramRunActivateRoot.getValue() != null
                                && !log4jRunActive.equals(Boolean.valueOf(paramRunActivateRoot.getValue().toString()))) {
                            paramRunActivateRoot.setValue(log4jRunActive);
                        }
                    }

                    // The code part walk runs before the subprocess header is written, so its
                    // output comes ahead of the header in the result.
                    processCode.append(generateComponentsCode(subTree, rootNode, getCodePart()));
                    // Clearing the visited set lets the next pass emit the same nodes again for a
                    // different code part; without it, the config pass would find every node
                    // already visited.
                    visitedNodesCode.clear();
                    processCode.append(generateTypedComponentCode(getSubProcessHeaderTemplate(), subprocessArgument));
                    visitedNodesCode.clear();
                    processCode.append(generateComponentsCode(subTree, rootNode, getConfigPart()));
                    visitedNodesCode.clear();
                    processCode.append(generateComponentsCode(subTree, rootNode, getJobFooterPart()));
                    processCode.append(generateTypedComponentCode(getSubProcessFooterTemplate(), subprocessArgument));
                }
            }
        }
        // Footer code
        Vector<Object> footerArgument = new Vector<Object>(3);
        footerArgument.add(process);
        footerArgument.add(processTree.getRootNodes());
        footerArgument.add(connectionNode);
        footerArgument.add(createCodeGeneratorArgument().getRecordStructGenerator().getAllGeneratedRecordStructs());
        footerArgument.add(new SparkMLUtilImpl().isThereAtLeastOneMLComponent(processTree));

        footerArgument.add(VersionUtils.getTalendVersion());
        processCode.append(generateTypedComponentCode(getFooterTemplate(), footerArgument));

        return processCode.toString();
    }

    @Override
    protected EInternalTemplate getSubProcessHeaderTemplate() {
        return EInternalTemplate.SPARK_SUBPROCESS_HEADER;
    }

    @Override
    protected EInternalTemplate getSubProcessFooterTemplate() {
        return EInternalTemplate.SPARK_SUBPROCESS_FOOTER;
    }

    @Override
    protected EInternalTemplate getHeaderTemplate() {
        return EInternalTemplate.SPARK_HEADER;
    }

    @Override
    protected EInternalTemplate getFooterTemplate() {
        return EInternalTemplate.SPARK_FOOTER;
    }

    @Override
    protected EInternalTemplate getPostProcessingHeaderTemplate() {
        return EInternalTemplate.SPARK_POST_PROCESSING_HEADER;
    }

    @Override
    protected EInternalTemplate getPostProcessingFooterTemplate() {
        return EInternalTemplate.SPARK_POST_PROCESSING_FOOTER;
    }

    @Override
    protected ECodePart getCodePart() {
        return ECodePart.SPARKCODE;
    }

    @Override
    protected ECodePart getConfigPart() {
        return ECodePart.SPARKCONFIG;
    }

    @Override
    protected ECodePart getJobFooterPart() {
        return ECodePart.SPARKJOBFOOTER;
    }

    @Override
    protected ECodePart getPostProcessingPart() {
        return ECodePart.SPARKPOSTPROCESSING;
    }

}
