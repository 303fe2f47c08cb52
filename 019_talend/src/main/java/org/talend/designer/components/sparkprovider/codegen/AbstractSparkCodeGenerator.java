/*
 * Generates Spark job code by walking the node graph of one subprocess and emitting each
 * component's template output for a given code part. generateComponentsCode and generatesTreeCode
 * call each other: a node first pulls in the upstream branches that feed it through a merge,
 * lookup or on-subjob-ok link, then emits its own wrapped code, then follows its outgoing data
 * links. The visitedNodesCode set is shared by every call and stops any node from being emitted
 * twice in one pass. Callers must clear that set between passes over different code parts.
 * Subclasses choose the templates and code parts each pass uses.
 */
package org.talend.designer.components.sparkprovider.codegen;

import java.util.HashSet;
import java.util.Set;

import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.temp.ECodePart;
import org.talend.core.model.temp.ETypeGen;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.codegen.exception.CodeGeneratorException;
import org.talend.designer.codegen.model.CodeGeneratorEmittersPoolFactory;
import org.talend.designer.components.sparkprovider.i18n.Messages;

public abstract class AbstractSparkCodeGenerator extends BigDataCodeGenerator {

    protected static final String SPARK_CONFIGURATION_COMPONENT_NAME = "tSparkConfiguration"; //$NON-NLS-1$

    /**
     * Nodes already emitted in the current pass; it grows across recursive calls and is only
     * emptied by a caller.
     */
    protected Set<INode> visitedNodesCode = new HashSet<INode>();

    public AbstractSparkCodeGenerator(IProcess process, String[] codeOptions) {
        super(process, codeOptions);
    }

    protected abstract EInternalTemplate getSubProcessHeaderTemplate();

    protected abstract EInternalTemplate getSubProcessFooterTemplate();

    protected abstract EInternalTemplate getHeaderTemplate();

    protected abstract EInternalTemplate getFooterTemplate();

    protected abstract EInternalTemplate getPostProcessingHeaderTemplate();

    protected abstract EInternalTemplate getPostProcessingFooterTemplate();

    protected abstract ECodePart getCodePart();

    protected abstract ECodePart getConfigPart();

    protected abstract ECodePart getJobFooterPart();

    protected abstract ECodePart getPostProcessingPart();

    /**
     * Polls every 500 ms until the emitters pool reports it is initialized, giving up after about
     * 15 seconds of waiting.
     */
    protected void checkInitializationOfCodeGeneratorEmittersPoolFactory() throws CodeGeneratorException {
        long start = System.currentTimeMillis();
        long time = start;
        try {
            // We wait for init up to 15 seconds
            while (!CodeGeneratorEmittersPoolFactory.isInitialized() && ((time - start) < 15000)) {
                Thread.sleep(500);
                time = System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep is logged and rethrown as a CodeGeneratorException, so
            // generation stops rather than going on with an uninitialized pool.
            log.error(e.getMessage(), e);
            throw new CodeGeneratorException(e);
        }
        // A timeout error is raised only when the measured wait is above 15000 ms; if the pool
        // became ready earlier, the elapsed time stays below that limit and the method simply
        // returns.
        if ((time - start) > 15000) {
            throw new CodeGeneratorException(Messages.getString("CodeGenerator.JET.TimeOut")); //$NON-NLS-1$
        }
    }

    @Override
    protected String getConfigurationComponentName() {
        return SPARK_CONFIGURATION_COMPONENT_NAME;
    }

    @Override
    protected ETypeGen getGeneratorType() {
        return ETypeGen.SPARK;
    }

    @Override
    protected StringBuffer generateComponentsCode(NodesSubTree subProcess, INode node, ECodePart part)
            throws CodeGeneratorException {
        StringBuffer componentsCode = new StringBuffer();
        // The node is marked before its upstream branches are generated, so the recursion from
        // those branches stops when it gets back to this node and does not emit it twice.
        visitedNodesCode.add(node);
        // Only one of these branches is taken: a merge component pulls its FLOW_MERGE inputs, a
        // lookup component pulls its FLOW_REF inputs, and otherwise an on-subjob-ok target pulls
        // its predecessors, unless it is an active start node of both its subprocess and its
        // design subjob and has no hash link.
        if (node.getComponent().useMerge()) {
            handlePreviousNodes(componentsCode, subProcess, node, part, EConnectionType.FLOW_MERGE);
        } else if (node.getComponent().useLookup()) {
            handlePreviousNodes(componentsCode, subProcess, node, part, EConnectionType.FLOW_REF);
        } else if ((node.getIncomingConnections(EConnectionType.ON_SUBJOB_OK).size() > 0) && (node != node.getSubProcessStartNode(false)
                || (node.getDesignSubjobStartNode() != null && node != node.getDesignSubjobStartNode())
                || !node.isActivate() || ((AbstractNode) node).isThereLinkWithHash())) {
            handlePreviousNodes(componentsCode, subProcess, node, part, EConnectionType.ON_SUBJOB_OK);
        }
        // When the node's first outgoing link is an iterate link and the part is a Spark job
        // footer, the downstream code is placed before the node's own code; in every other case
        // the node's code comes first.
        if (SparkCodeGeneratorUtils.hasIterateLink(node) && (part.equals(ECodePart.SPARKJOBFOOTER)
                || part.equals(ECodePart.SPARKSTREAMINGJOBFOOTER))) {
            componentsCode.append(generatesTreeCode(subProcess, node, part));
            generateComponentCodeWithHeader(componentsCode, subProcess, node, part);
        } else {
            generateComponentCodeWithHeader(componentsCode, subProcess, node, part);
            componentsCode.append(generatesTreeCode(subProcess, node, part));
        }
        return componentsCode;
    }

    private void generateComponentCodeWithHeader(StringBuffer componentsCode, NodesSubTree subProcess, INode node,
            ECodePart part) throws CodeGeneratorException {
        // An empty component code adds nothing, not even the SPARKCONFIG header and footer, so
        // components with no output for this part leave no trace.
        String componentCode = generateComponentCode(subProcess, node, part);
        if (!("").equals(componentCode)) {
            componentsCode.append(
                    generateTypedComponentCode(EInternalTemplate.SPARK_COMPONENT_SPARKCONFIG_HEADER, node, part));
            componentsCode.append(componentCode);
            componentsCode.append(System.lineSeparator());
            componentsCode.append(
                    generateTypedComponentCode(EInternalTemplate.SPARK_COMPONENT_SPARKCONFIG_FOOTER, node, part));
        }
    }

    @Override
    protected StringBuffer generatesTreeCode(NodesSubTree subProcess, INode node, ECodePart part)
            throws CodeGeneratorException {
        StringBuffer code = new StringBuffer();
        // A null node gives an empty buffer rather than an error.
        if (node != null) {
            for (IConnection connection : node.getOutgoingConnections()) {
                // Only data links, or links with line-style category 1024, are followed, and only
                // to targets not yet visited; in a diamond A to B and C, both to D, D is emitted
                // once, when reached through B.
                if (!visitedNodesCode.contains(connection.getTarget())
                        && (connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)
                                || connection.getLineStyle().hasConnectionCategory(1024))) {
                    INode targetNode = connection.getTarget();
                    if (targetNode != null && subProcess != null) {
                        code.append(generateComponentsCode(subProcess, targetNode, part));
                    }
                }
            }
        }
        return code;
    }

    /**
     * Generates the upstream branch behind each incoming link of the given type whose source is
     * not yet visited.
     */
    protected void handlePreviousNodes(StringBuffer componentsCode, NodesSubTree subProcess, INode node, ECodePart part,
            EConnectionType connectionType) throws CodeGeneratorException {
        for (IConnection connection : node.getIncomingConnections(connectionType)) {
            if (!visitedNodesCode.contains(connection.getSource())) {
                INode sourceNode = connection.getSource();
                // Walks back along the first FLOW_MAIN input until it reaches a node with none, so
                // generation starts at the head of the branch; for a lookup fed by X to Y, the
                // code starts at X and then reaches Y through the downstream walk.
                while (sourceNode.getIncomingConnections(EConnectionType.FLOW_MAIN).size() > 0) {
                    sourceNode = sourceNode.getIncomingConnections(EConnectionType.FLOW_MAIN).get(0).getSource();
                }
                componentsCode.append(generateComponentsCode(subProcess, sourceNode, part));
            }
        }
    }
}
