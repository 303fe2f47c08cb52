/*
 * Converts Redshift connection handling from one process item into another. For every
 * tRedshiftConnection node in the source item, a new tRedshiftConfiguration node is built, given
 * the connection's settings and placed on the target canvas. Target Redshift nodes that referred
 * to the connection by unique name are repointed to the new node. The target node bearing that
 * name is deleted. The target model is edited in memory and saved to the item once at the end.
 */
package org.talend.designer.bigdata.conversion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.draw2d.geometry.Point;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.bigdata.common.BigDataProcess;
import org.talend.designer.bigdata.utils.BigDataUtil;
import org.talend.designer.core.ProcessConvertServiceImpl;
import org.talend.designer.core.ui.editor.cmd.CreateNodeContainerCommand;
import org.talend.designer.core.ui.editor.cmd.DeleteNodeContainerCommand;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * Replaces tRedshiftConnection nodes with tRedshiftConfiguration nodes and rewires the Redshift components using them.
 */
public class RedshiftComponentConversion {

    private static final String T_REDSHIFT_CONFIGURATION_COMPONENT_NAME = "tRedshiftConfiguration"; //$NON-NLS-1$

    private static final String T_REDSHIFT_CONNECTION_COMPONENT_NAME = "tRedshiftConnection"; //$NON-NLS-1$

    /**
     * The prefix match also covers tRedshiftConnection and tRedshiftConfiguration themselves.
     */
    private static final String T_REDSHIFT_COMPONENT_NAME_PREFIX = "tRedshift"; //$NON-NLS-1$

    private static final String CONNECTION_PARAMETER_NAME = "CONNECTION"; //$NON-NLS-1$

    /**
     * X and Y are the base canvas position for new configuration nodes; each is later offset by
     * the connection count and the retry count.
     */
    private static final int X = 96;

    private static final int Y = 96;

    /**
     * Caps the placement retries for each new node.
     */
    private static final int MAX_ATTEMPT = 10;

    /**
     * Connection nodes are found in the source item; the target process's nodes of the same unique
     * names are deleted and replaced. Nodes that use a connection are matched by unique name.
     */
    public static void convert(BigDataProcess targetProcess, Item sourceProcess, Item targetProcessItem) {
        ProcessItem sourceProcessItem = (ProcessItem) sourceProcess;
        // The source item is turned into an editor process so its graphical nodes can be read; the
        // target is loaded from its own XML instead.
        org.talend.designer.core.ui.editor.process.Process sourceProcessTemp =
                (org.talend.designer.core.ui.editor.process.Process) new ProcessConvertServiceImpl()
                        .getProcessFromItem(sourceProcessItem, false);
        List<? extends INode> sourceProcessGraphicalNodes = sourceProcessTemp.getGraphicalNodes();
        ProcessItem targetProcessITem = (ProcessItem) targetProcessItem;
        targetProcess.loadXmlFile(false);

        List<INode> connectionNodes = new ArrayList<INode>();
        List<INode> redshiftNodes = new ArrayList<INode>();
        for (INode sourceNode : sourceProcessGraphicalNodes) {
            // The exact connection name is tested first, so the prefix branch collects only the
            // other tRedshift components.
            if (T_REDSHIFT_CONNECTION_COMPONENT_NAME.equals(sourceNode.getComponent().getName())) {
                connectionNodes.add(sourceNode);
            } else if (sourceNode.getComponent().getName().startsWith(T_REDSHIFT_COMPONENT_NAME_PREFIX)) {
                redshiftNodes.add(sourceNode);
            }
        }
        // Counts connections handled so far, so each new node gets its own position offset.
        int uniqueInt = 0;
        List<? extends INode> targetProcessGraphicalNodes = (List<? extends INode>) targetProcess.getGraphicalNodes();
        boolean isModified = false;
        for (INode connectionNode : connectionNodes) {
            uniqueInt++;
            isModified = true;
            // The configuration component is looked up for the target's component type; the new
            // node's unique name is what the rewired nodes will hold.
            IComponent configComp = ComponentsFactoryProvider.getInstance()
                    .get(T_REDSHIFT_CONFIGURATION_COMPONENT_NAME, targetProcess.getComponentsType());
            Node configNode = new Node(configComp, targetProcess);
            for (INode node : targetProcessGraphicalNodes) {
                if (node.getComponent().getName().startsWith(T_REDSHIFT_COMPONENT_NAME_PREFIX)) {
                    IElementParameter connectionParam = node.getElementParameter(CONNECTION_PARAMETER_NAME);
                    // A node is repointed only when its CONNECTION value equals the source
                    // connection's unique name, so the target nodes must carry the names used in
                    // the source.
                    if (connectionParam != null && connectionNode.getUniqueName().equals(connectionParam.getValue())) {
                        if (connectionParam != null
                                && StringUtils.isNotBlank(String.valueOf(connectionParam.getValue()))) {
                            connectionParam.setValue(configNode.getUniqueName());
                        }
                    }
                }
            }
            // Every listed parameter is copied under the same name from the connection node to the
            // configuration node.
            Map<String, String> redshiftConnectionToConfiguration = new HashMap<String, String>();
            redshiftConnectionToConfiguration.put("PROPERTY", "PROPERTY"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("HOST", "HOST"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("TYPE", "TYPE"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("PORT", "PORT"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("DBNAME", "DBNAME"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("SCHEMA_DB", "SCHEMA_DB"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("USER", "USER"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("PASS", "PASS"); //$NON-NLS-1$ //$NON-NLS-2$
            redshiftConnectionToConfiguration.put("PROPERTIES", "PROPERTIES"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(connectionNode, configNode, redshiftConnectionToConfiguration, false);
            // Deletes the target node carrying the connection's unique name; if the command cannot
            // execute, that node stays.
            DeleteNodeContainerCommand cmd = new DeleteNodeContainerCommand(targetProcess, targetProcessGraphicalNodes.stream()
                    .filter(n -> n.getUniqueName().equals(connectionNode.getUniqueName())).collect(Collectors.toList()));
            if (cmd.canExecute()) {
                cmd.execute();
            }
            NodeContainer nc = new NodeContainer(configNode);
            int attempt = 0;
            // shift the position slightly on each attempt until the node can be placed
            while (attempt < MAX_ATTEMPT) {
                // Worked example: the second connection (uniqueInt 2) first tries (116, 116), then
                // (117, 117), and so on up to attempt 9 at (125, 125). Setting attempt to
                // MAX_ATTEMPT ends the loop right after a successful placement.
                CreateNodeContainerCommand cncc =
                        new CreateNodeContainerCommand(targetProcess, nc, new Point(X + (uniqueInt * 10) + attempt,
                                Y + (uniqueInt * 10) + attempt));
                if (cncc.canExecute()) {
                    attempt = MAX_ATTEMPT;
                    cncc.execute();
                } else {
                    attempt++;
                }
            }
        }
        // isModified is set as soon as the source has any connection node, so the item is saved
        // even if no reference changed.
        if (isModified) {
            try {
                // A serialization failure is reported, and the repository save still runs after
                // it.
                targetProcessITem.setProcess(targetProcess.saveXmlFile(true));
            } catch (IOException e) {
                CommonExceptionHandler.process(e);
            }
            ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
            try {
                factory.save(targetProcessItem, new boolean[] { false });
            } catch (PersistenceException e) {
                CommonExceptionHandler.process(e);
            }
        }
    }

}
