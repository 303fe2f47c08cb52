/*
 * Builds the source text of a Spark Streaming job by appending template output in a fixed order.
 * It emits a header, then for each sub-tree of the process tree it adds component code, a
 * post-processing block inside its own header and footer, a sub-process header, config code,
 * job-footer code and a sub-process footer, and last a job footer. The constructor reads the
 * connection node's DISTRIBUTION, SPARK_VERSION and USE_CHECKPOINT parameters once to choose a
 * streaming type. That choice only changes which sub-process header and footer templates are used.
 * The remaining getters supply the Spark Streaming templates and code parts to the base
 * generator's hooks.
 */
package org.talend.designer.components.sparkstrprovider.codegen;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.talend.commons.exception.SystemException;
import org.talend.commons.utils.VersionUtils;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.temp.ECodePart;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.components.sparkprovider.codegen.AbstractSparkCodeGenerator;
import org.talend.designer.components.sparkprovider.codegen.SparkCodeGeneratorUtils;
import org.talend.designer.components.sparkprovider.codegen.util.ml.impl.SparkMLUtilImpl;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.SparkStreamingComponent;

/**
 * Spark Streaming code generator.
 * <p>
 * 
 * <b>For more detail: </b>this class generates the header, the main block of code (the parts of every sub-tree of the
 * process tree) and the footer of the code. The process part basically just aims to append all parts of code
 * together.
 */
public class SparkStrCodeGen extends AbstractSparkCodeGenerator {

    /**
     * CHECKPOINT selects the checkpoint variants of the sub-process header and footer templates,
     * and BASIC selects the plain ones.
     */
    enum StreamingType {
        CHECKPOINT,
        BASIC
    };

    /** type of streaming */
    private StreamingType streamingType = StreamingType.BASIC;

    /**
     * Returns the whole generated job as one string. The sub-tree loop runs only when there is at
     * least one sub-tree and a connection node, so without a connection node the result is the
     * header followed directly by the footer.
     */
    @Override
    public String generateProcessCode() throws SystemException {

        // Called first, so the emitter pool is checked before any template below is rendered.
        checkInitializationOfCodeGeneratorEmittersPoolFactory();

        StringBuffer processCode = new StringBuffer();

        /** Mapping between component id and job id */
        Map<String, String> jobs = SparkCodeGeneratorUtils.getConnectionJobId(processTree);
        // COMPONENTS WITH CACHE PARAMETERS
        List<String> cacheNodes = SparkCodeGeneratorUtils.getCacheNodes(processTree);

        // The header template receives, in add order, the process, display version,
        // component-to-job-id map, cache node list and connection node.
        Vector<Object> headerArgument = new Vector<>(2);
        headerArgument.add(process);
        headerArgument.add(VersionUtils.getDisplayVersion());
        headerArgument.add(jobs);
        headerArgument.add(cacheNodes);
        headerArgument.add(connectionNode);

        processCode.append(generateTypedComponentCode(getHeaderTemplate(), headerArgument));
        // for the spark streaming component, it is not the same with mapreduce, as it just have the config
        if (processTree.getSubTrees() != null && processTree.getSubTrees().size() > 0 && connectionNode != null) {
            // Each sub-tree adds its sections in this order: component code, then post-processing
            // header, code and footer, then sub-process header, config code, job-footer code and
            // sub-process footer.
            for (NodesSubTree subTree : processTree.getSubTrees()) {

                // The same (connection node, sub-tree) argument is shared by all four per-sub-tree
                // templates.
                Vector<Object> subprocessArgument = new Vector<>(2);
                subprocessArgument.add(connectionNode);
                subprocessArgument.add(subTree);
                INode rootNode = subTree.getRootNode();
                // First pass over the sub-tree, using the SPARKSTREAMINGCODE part.
                processCode.append(generateComponentsCode(subTree, rootNode, getCodePart()));

                // spark post-processing
                // clean the visitedNodesCode here, for getting consitent result in this scenario,
                // since the post processing code depend on the components code.
                visitedNodesCode.clear();
                processCode.append(generateTypedComponentCode(getPostProcessingHeaderTemplate(), subprocessArgument));
                // Post-processing code for the same root node, placed between its header and
                // footer.
                processCode.append(generateComponentsCode(subTree, rootNode, getPostProcessingPart()));
                processCode.append(generateTypedComponentCode(getPostProcessingFooterTemplate(), subprocessArgument));

                // sparkSubHeader
                visitedNodesCode.clear();
                // Uses the checkpoint header when the constructor chose CHECKPOINT and the basic
                // header otherwise.
                processCode.append(generateTypedComponentCode(getSubProcessHeaderTemplate(), subprocessArgument));

                // Cleared again so that the config pass over this sub-tree starts from the same
                // empty state as the earlier passes.
                visitedNodesCode.clear();
                processCode.append(generateComponentsCode(subTree, rootNode, getConfigPart()));

                visitedNodesCode.clear();
                processCode.append(generateComponentsCode(subTree, rootNode, getJobFooterPart()));

                // Uses the same streamingType as the header, so the header and footer variants
                // always match.
                processCode.append(generateTypedComponentCode(getSubProcessFooterTemplate(), subprocessArgument));
            }
        }

        // The footer receives the process, the root nodes, the connection node, the generated
        // record structs, an ML-component flag computed over the whole tree, and the Talend
        // version.
        Vector<Object> footerArgument = new Vector<>(3);
        footerArgument.add(process);
        footerArgument.add(processTree.getRootNodes());
        footerArgument.add(connectionNode);
        footerArgument.add(createCodeGeneratorArgument().getRecordStructGenerator().getAllGeneratedRecordStructs());
        footerArgument.add(new SparkMLUtilImpl().isThereAtLeastOneMLComponent(processTree));
        footerArgument.add(VersionUtils.getTalendVersion());
        processCode.append(generateTypedComponentCode(getFooterTemplate(), footerArgument));

        return processCode.toString();
    }

    /**
     * Stores statistics and keeps streamingType at BASIC when there is no connection node.
     * Checkpoint support defaults to true, so if the distribution cannot be built, USE_CHECKPOINT
     * alone decides. For example, if USE_CHECKPOINT is true and the lookup throws, the type is
     * CHECKPOINT. If USE_CHECKPOINT is true and the distribution reports no checkpoint support,
     * the type is BASIC.
     */
    public SparkStrCodeGen(IProcess process, boolean statistics, String[] options) {
        super(process, options);
        this.statistics = statistics;
        if (connectionNode != null) {
            // this is used for handling different streaming type.
            boolean doSupportCheckpointing = true;
            String distribution = (String) connectionNode.getElementParameter("DISTRIBUTION").getValue();
            String version = (String) connectionNode.getElementParameter("SPARK_VERSION").getValue();
            SparkStreamingComponent sparkStreamingDistrib = null;
            try {
                // If the built distribution is not a SparkStreamingComponent, the cast throws a
                // ClassCastException, which the catch below handles, so the variable stays null.
                sparkStreamingDistrib = (SparkStreamingComponent) DistributionFactory.buildDistribution(distribution, version);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sparkStreamingDistrib != null) {
                doSupportCheckpointing = sparkStreamingDistrib.doSupportCheckpointing();
            }

            // && binds tighter than ?:, so CHECKPOINT is chosen only when USE_CHECKPOINT and
            // distribution support are both true.
            streamingType = ((Boolean) connectionNode.getElementParameter("USE_CHECKPOINT").getValue()).booleanValue()
                    && doSupportCheckpointing ? StreamingType.CHECKPOINT : StreamingType.BASIC;
        }

    }

    /**
     * for the different streaming type.
     * 
     * 
     * @return the template of the sub-process header
     */
    protected EInternalTemplate getSubProcessHeaderTemplate() {
        // Starts from the basic header, so any type other than CHECKPOINT yields the basic
        // template.
        EInternalTemplate template = EInternalTemplate.SPARKSTREAMING_SUBPROCESS_HEADER;
        if (streamingType == StreamingType.BASIC) {
            template = EInternalTemplate.SPARKSTREAMING_SUBPROCESS_HEADER;
        } else if (streamingType == StreamingType.CHECKPOINT) {
            template = EInternalTemplate.SPARKSTREAMING_CHECKPOINT_SUBPROCESS_HEADER;
        }

        return template;
    }

    /**
     * for the different streaming type.
     * 
     * 
     * @return the template of the sub-process footer
     */
    protected EInternalTemplate getSubProcessFooterTemplate() {
        // Starts from the basic footer, so any type other than CHECKPOINT yields the basic
        // template.
        EInternalTemplate template = EInternalTemplate.SPARKSTREAMING_SUBPROCESS_FOOTER;
        if (streamingType == StreamingType.BASIC) {
            template = EInternalTemplate.SPARKSTREAMING_SUBPROCESS_FOOTER;
        } else if (streamingType == StreamingType.CHECKPOINT) {
            // checkpoint need the specific template, with the footer.
            template = EInternalTemplate.SPARKSTREAMING_CHECKPOINT_SUBPROCESS_FOOTER;
        }

        return template;
    }

    /**
     * Rendered once at the start of generateProcessCode, before any sub-tree.
     */
    @Override
    protected EInternalTemplate getHeaderTemplate() {
        return EInternalTemplate.SPARKSTREAMING_HEADER;
    }

    /**
     * Rendered once at the end, after every sub-tree.
     */
    @Override
    protected EInternalTemplate getFooterTemplate() {
        return EInternalTemplate.SPARKSTREAMING_FOOTER;
    }

    @Override
    protected EInternalTemplate getPostProcessingHeaderTemplate() {
        return EInternalTemplate.SPARKSTREAMING_POST_PROCESSING_HEADER;
    }

    @Override
    protected EInternalTemplate getPostProcessingFooterTemplate() {
        return EInternalTemplate.SPARKSTREAMING_POST_PROCESSING_FOOTER;
    }

    /**
     * Code part for the first pass over each sub-tree.
     */
    @Override
    protected ECodePart getCodePart() {
        return ECodePart.SPARKSTREAMINGCODE;
    }

    /**
     * Code part for the pass that follows the sub-process header.
     */
    @Override
    protected ECodePart getConfigPart() {
        return ECodePart.SPARKSTREAMINGCONFIG;
    }

    /**
     * Code part emitted just before the sub-process footer.
     */
    @Override
    protected ECodePart getJobFooterPart() {
        return ECodePart.SPARKSTREAMINGJOBFOOTER;
    }

    /**
     * Code part rendered between the post-processing header and footer.
     */
    @Override
    protected ECodePart getPostProcessingPart() {
        return ECodePart.SPARKSTREAMINGPOSTPROCESSING;
    }

}
