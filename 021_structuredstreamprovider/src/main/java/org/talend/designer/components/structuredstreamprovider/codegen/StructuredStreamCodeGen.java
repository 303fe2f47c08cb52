/*
 * Turns a process tree into the Java source of a structured streaming job, on top of the Spark
 * code generator base class. generateProcessCode writes a header template and then makes several
 * passes over each subtree. The passes are main code, post-processing inside its header and
 * footer, then config and job footer inside a subprocess header and footer. A footer template
 * comes last. generateComponentsCode recurses over nodes: it may first emit the node's
 * predecessors along one kind of link, then the node's own code wrapped in header and footer
 * templates, together with its subtree. The visitedNodesCode collection is shared across this
 * recursion and is cleared before each later pass, so nodes recorded in one pass do not carry into
 * the next.
 */
package org.talend.designer.components.structuredstreamprovider.codegen;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.talend.commons.exception.SystemException;
import org.talend.commons.utils.VersionUtils;
import org.talend.core.model.metadata.types.SparkJavaTypesManager;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.temp.ECodePart;
import org.talend.core.model.temp.ETypeGen;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.codegen.exception.CodeGeneratorException;
import org.talend.designer.components.sparkprovider.codegen.AbstractSparkCodeGenerator;
import org.talend.designer.components.sparkprovider.codegen.SparkCodeGeneratorUtils;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

public class StructuredStreamCodeGen extends AbstractSparkCodeGenerator {

    /**
     * Stores the statistics flag. When the base class has set a connection node, a distribution is
     * built from that node's DISTRIBUTION and SPARK_VERSION parameters.
     */
    public StructuredStreamCodeGen(IProcess process, boolean statistics, String[] options) {
        super(process, options);

        this.statistics = statistics;
        if (connectionNode != null) {
            String distribution = ((String) connectionNode.getElementParameter("DISTRIBUTION").getValue());
            String version = ((String) connectionNode.getElementParameter("SPARK_VERSION").getValue());

            StructuredStreamComponent streamingDistrib = null;
            // Any exception from building the distribution is printed and swallowed, so
            // construction still completes.
            try {
                streamingDistrib = (StructuredStreamComponent) DistributionFactory.buildDistribution(distribution, version);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected ETypeGen getGeneratorType() {
        return ETypeGen.STRUCTUREDSTREAMING;
    }

    /**
     * Returns the generated code for one node in one code part, accumulated in a fresh buffer:
     * predecessor code first, then the node's code and its subtree's code.
     */
    protected StringBuffer generateComponentsCode(NodesSubTree subProcess, INode node, ECodePart part)
            throws CodeGeneratorException {

        StringBuffer componentsCode = new StringBuffer();

        // The node is recorded as visited before its predecessors are handled.
        visitedNodesCode.add(node);

        // At most one kind of predecessor link is followed, checked in this order: merge inputs,
        // then lookup inputs, then subjob-ok links.
        if (node.getComponent().useMerge()) {
            handlePreviousNodes(componentsCode, subProcess, node, part, EConnectionType.FLOW_MERGE);
        } else if (node.getComponent().useLookup()) {
            handlePreviousNodes(componentsCode, subProcess, node, part, EConnectionType.FLOW_REF);
        } else if ((node.getIncomingConnections(EConnectionType.ON_SUBJOB_OK).size() > 0) && (
                (node != node.getSubProcessStartNode(false)) || ((node.getDesignSubjobStartNode() != null) && (node != node
                        .getDesignSubjobStartNode())) || !node.isActivate() || ((AbstractNode) node).isThereLinkWithHash())) {
            // Reached only when the node has an incoming subjob-ok link and also meets one of
            // these: it is not its subprocess start node, it differs from a non-null design subjob
            // start node, it is deactivated, or it has a hash link.
            handlePreviousNodes(componentsCode, subProcess, node, part, EConnectionType.ON_SUBJOB_OK);
        }

        if (SparkCodeGeneratorUtils.hasIterateLink(node) && part.equals(ECodePart.STRUCTUREDSTREAMJOBFOOTER)) {
            // with an iterate link, the job footer emits the subtree code before this component's code
            componentsCode.append(generatesTreeCode(subProcess, node, part));
            generateComponentCodeWithHeader(componentsCode, subProcess, node, part);
        } else {
            // In every other case the node's own code comes before its subtree's code.
            generateComponentCodeWithHeader(componentsCode, subProcess, node, part);
            componentsCode.append(generatesTreeCode(subProcess, node, part));
        }

        return componentsCode;
    }

    /**
     * Appends nothing when the component template yields an empty string, so a component without
     * code gets no streaming header or footer.
     */
    private void generateComponentCodeWithHeader(StringBuffer componentsCode, NodesSubTree subProcess, INode node,
            ECodePart part) throws CodeGeneratorException {
        String componentCode = generateComponentCode(subProcess, node, part);
        if (!"".equals(componentCode)) {
            componentsCode.append(generateTypedComponentCode(EInternalTemplate.STREAMING_COMPONENT_HEADER, node, part));
            componentsCode.append(componentCode);
            // The separator makes the footer template start on its own line after the component
            // code.
            componentsCode.append(System.lineSeparator());
            componentsCode.append(generateTypedComponentCode(EInternalTemplate.STREAMING_COMPONENT_FOOTER, node, part));
        }
    }

    @Override
    public String generateProcessCode() throws SystemException {
        // Makes sure the emitter pool is initialized before any template below is rendered.
        checkInitializationOfCodeGeneratorEmittersPoolFactory();
        SparkJavaTypesManager.getDefaultJavaType();
        StringBuffer processCode = new StringBuffer();

        Map<String, String> jobs = SparkCodeGeneratorUtils.getConnectionJobId(processTree);
        List<String> cacheNodes = SparkCodeGeneratorUtils.getCacheNodes(processTree);
        // The header template receives these values in order: the process, the display version,
        // the connection job id map, the cache nodes and the connection node. The Vector grows
        // past its initial capacity of 2.
        Vector<Object> headerArgument = new Vector<>(2);
        headerArgument.add(process);
        headerArgument.add(VersionUtils.getDisplayVersion());
        headerArgument.add(jobs);
        headerArgument.add(cacheNodes);
        headerArgument.add(this.connectionNode);
        processCode.append(generateTypedComponentCode(getHeaderTemplate(), headerArgument));

        // Without a connection node, or without subtrees, the output holds only the header and the
        // footer.
        if (processTree.getSubTrees() != null && processTree.getSubTrees().size() > 0 && connectionNode != null) {
            for (NodesSubTree subTree : processTree.getSubTrees()) {
                Vector<Object> subprocessArgument = new Vector<>(2);
                subprocessArgument.add(connectionNode);
                subprocessArgument.add(subTree);

                INode rootNode = subTree.getRootNode();
                // First pass: main streaming code, starting from the subtree's root node.
                processCode.append(generateComponentsCode(subTree, rootNode, getCodePart()));
                visitedNodesCode.clear();
                // Second pass: post-processing code between its own header and footer templates.
                processCode.append(generateTypedComponentCode(getPostProcessingHeaderTemplate(), subprocessArgument));
                processCode.append(generateComponentsCode(subTree, rootNode, getPostProcessingPart()));
                processCode.append(generateTypedComponentCode(getPostProcessingFooterTemplate(), subprocessArgument));
                visitedNodesCode.clear();
                // The subprocess header opened here is closed by the subprocess footer only after
                // the config and job footer passes, so both of those passes sit inside it.
                processCode.append(generateTypedComponentCode(getSubProcessHeaderTemplate(), subprocessArgument));
                visitedNodesCode.clear();
                processCode.append(generateComponentsCode(subTree, rootNode, getConfigPart()));
                visitedNodesCode.clear();
                processCode.append(generateComponentsCode(subTree, rootNode, getJobFooterPart()));
                processCode.append(generateTypedComponentCode(getSubProcessFooterTemplate(), subprocessArgument));
            }
        }

        // The footer receives, in order: the process, the root nodes, the connection node, all
        // generated record structs and the Talend version.
        Vector<Object> footerArgument = new Vector<>(5);
        footerArgument.add(process);
        footerArgument.add(processTree.getRootNodes());
        footerArgument.add(connectionNode);
        footerArgument.add(this.createCodeGeneratorArgument().getRecordStructGenerator().getAllGeneratedRecordStructs());
        footerArgument.add(VersionUtils.getTalendVersion());
        processCode.append(generateTypedComponentCode(getFooterTemplate(), footerArgument));

        return processCode.toString();
    }

    @Override
    protected EInternalTemplate getSubProcessHeaderTemplate() {
        return EInternalTemplate.STRUCTURED_STREAM_SUBPROCESS_HEADER;
    }

    @Override
    protected EInternalTemplate getSubProcessFooterTemplate() {
        return EInternalTemplate.STRUCTURED_STREAM_SUBPROCESS_FOOTER;
    }

    @Override
    protected EInternalTemplate getHeaderTemplate() {
        return EInternalTemplate.STRUCTURED_STREAM_HEADER;
    }

    @Override
    protected EInternalTemplate getFooterTemplate() {
        return EInternalTemplate.STRUCTURED_STREAM_FOOTER;
    }

    @Override
    protected EInternalTemplate getPostProcessingHeaderTemplate() {
        return EInternalTemplate.STRUCTURED_STREAM_POST_PROCESSING_HEADER;
    }

    @Override
    protected EInternalTemplate getPostProcessingFooterTemplate() {
        return EInternalTemplate.STRUCTURED_STREAM_POST_PROCESSING_FOOTER;
    }

    @Override
    protected ECodePart getCodePart() {
        return ECodePart.STRUCTUREDSTREAMCODE;
    }

    @Override
    protected ECodePart getConfigPart() {
        return ECodePart.STRUCTUREDSTREAMCONFIG;
    }

    @Override
    protected ECodePart getJobFooterPart() {
        return ECodePart.STRUCTUREDSTREAMJOBFOOTER;
    }

    @Override
    protected ECodePart getPostProcessingPart() {
        return ECodePart.STRUCTUREDSTREAMPOSTPROCESSING;
    }
}
