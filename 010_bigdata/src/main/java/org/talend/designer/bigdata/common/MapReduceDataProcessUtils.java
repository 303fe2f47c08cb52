/*
 * Static helpers used when a Big Data process is duplicated or rewired for code generation. They
 * copy parameter values between elements by name, restore the incoming-connection order of a
 * duplicated merge node, build a quoted temp-folder path expression, test input component names
 * against a fixed list, create an inactive duplicate process, and turn an ON_SUBJOB_OK link into a
 * RUN AFTER link. No mutable state is shared between the methods. Each one changes the nodes,
 * lists and parameters passed to it in place.
 */
package org.talend.designer.bigdata.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.process.DataConnection;
import org.talend.designer.core.model.process.IGeneratingProcess;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;

public final class MapReduceDataProcessUtils {

    /** Names of the Big Data input components that can be reused */
    private static List<String> reuseInputCompNames = Arrays.asList("tMRInput", "tAvroInput", "tFileInputJSON", "tHDFSInput");

    /**
     * Copy the elements parameters value from source to target, only parameters with same parameter name will do the value
     * copy.
     */
    public static void copyElementParametersValue(final IElement sourceElement, final IElement targetElement) {
        // Only source parameters that have a same-named target parameter are copied. Parameters
        // that exist only on the target keep their current values.
        for (IElementParameter sourceParam : sourceElement.getElementParameters()) {
            IElementParameter targetParam = targetElement.getElementParameter(sourceParam.getName());
            if (targetParam != null) {
                // for Access databases, DBNAME takes the value of DBFILE
                if (sourceParam.getName().equals(EParameterName.DB_TYPE.getName())
                        && StringUtils.containsIgnoreCase(sourceParam.getValue().toString(), "access")) {
                    // This writes into the source element, not the target, so a DBNAME parameter
                    // visited later in the same loop copies the DBFILE value across. The DB_TYPE
                    // value must be non-null here because toString is called on it.
                    sourceElement.getElementParameter(EParameterName.DBNAME.getName())
                            .setValue(sourceElement.getElementParameter(EParameterName.DBFILE.getName()).getValue());
                }
                targetParam.setContextMode(sourceParam.isContextMode());
                targetParam.setValue(sourceParam.getValue());
                if (targetParam.getFieldType() == EParameterFieldType.TABLE) {
                    // The row array is cloned with ArrayUtils, so the source and target tables do
                    // not share one top-level array.
                    targetParam.setListItemsValue(ArrayUtils.clone(sourceParam.getListItemsValue()));
                    targetParam.setListItemsDisplayCodeName(sourceParam.getListItemsDisplayCodeName());
                }

                // Child parameters are also matched by name. Target children with no source
                // counterpart are left unchanged.
                for (String name : targetParam.getChildParameters().keySet()) {
                    IElementParameter targetChildParam = targetParam.getChildParameters().get(name);
                    // If the source parameter has no child map at all, every target child is
                    // skipped.
                    if (sourceParam.getChildParameters() == null) {
                        continue;
                    }
                    IElementParameter sourceChildParam = sourceParam.getChildParameters().get(name);
                    if (sourceChildParam != null) {
                        targetChildParam.setValue(sourceChildParam.getValue());
                        if (targetChildParam.getFieldType() == EParameterFieldType.TABLE) {
                            targetChildParam.setListItemsValue(sourceChildParam.getListItemsValue());
                            targetChildParam.setListItemsDisplayCodeName(sourceChildParam.getListItemsDisplayCodeName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Reorder the incoming connections of the duplicated node so that they follow the order of the original node.
     *
     * @param newtUnite
     */
    public static void adjustMergeOrderForDuplicateNode(INode oldtUnite, INode newtUnite) {

        // A missing duplicate is a no-op. The original node must be non-null, because its
        // connections are read next.
        if (newtUnite == null) {
            return;
        }

        // Swaps act on the list returned by getIncomingConnections, so the node sees the new order
        // only when that list is the node's own.
        List<IConnection> newConnections = newtUnite.getIncomingConnections();
        int i = 0;
        for (IConnection oldConnection : oldtUnite.getIncomingConnections()) {
            // Stops once the duplicate has fewer incoming connections than the original.
            if (i >= newConnections.size()) {
                break;
            }
            int j = 0;
            for (IConnection newConnection : newConnections) {
                // if find the matching conn and the position has been changed
                if (newConnection.getName().equals(oldConnection.getName()) && i != j) {
                    // The loop breaks right after the swap, so the for-each never keeps iterating
                    // over the reordered list.
                    Collections.swap(newConnections, i, j);
                    break;
                }
                j++;
            }
            i++;
        }
    }

    /**
     * Returns Java source text, not a resolved path. With procesName "job", dataNode "tMap_1" and
     * connection "row1", the literal part is +"/job/tMROutput_tMap_1/row1", and the TEMP_FOLDER
     * value is prepended when a configuration node exists.
     */
    public static String getFolder(String procesName, String dataNode, String connection, INode configNode) {
        if (configNode != null) {
            return configNode.getElementParameter("TEMP_FOLDER").getValue().toString() + "+" + "\"/" + procesName
                    + "/tMROutput_" + dataNode + "/" + connection + "\"";
        } else {
            // Without a configuration node, the expression starts with a bare '+', so the caller
            // must put a left operand in front of it.
            return "+" + "\"/" + procesName + "/tMROutput_" + dataNode + "/" + connection + "\"";

        }
    }

    public static boolean isReusingInputCompNames(final String name) {
        // The match is exact and case-sensitive against the four names in reuseInputCompNames.
        return reuseInputCompNames.contains(name);
    }

    public static org.talend.designer.core.ui.editor.process.Process resetDuplicatedProcess(final IProcess localProcess,
            Property property, IGeneratingProcess generatingProcess) {
        org.talend.designer.core.ui.editor.process.Process localDuplicatedProcess = new org.talend.designer.core.ui.editor.process.Process(
                property);
        localDuplicatedProcess.setComponentsType(localProcess.getComponentsType());
        // The copy is marked as a duplicate, inactive and unmodified, and is tied to the given
        // generating process.
        localDuplicatedProcess.setDuplicate(true);
        localDuplicatedProcess.setActivate(false);
        localDuplicatedProcess.setGeneratingProcess(generatingProcess);
        localDuplicatedProcess.setProcessModified(false);
        List<RoutinesParameterType> routines = null;
        // Routine dependencies are carried over only from a designer Process. Any other IProcess
        // leaves the duplicate with null dependencies.
        if (localProcess instanceof org.talend.designer.core.ui.editor.process.Process) {
            routines = ((org.talend.designer.core.ui.editor.process.Process) localProcess).getRoutineDependencies();
        }
        localDuplicatedProcess.setRoutineDependencies(routines);
        return localDuplicatedProcess;
    }

    /**
     * Replace the ON_SUBJOB_OK connection coming into the current node by a RUN AFTER connection from the main start
     * node to the start node of the parent subjob.
     */
    public static void checkOnSubjobOfConnections(INode currentNode, INode mainStartNode) {
        List<IConnection> dataNodeInConns = currentNode.getIncomingConnections();
        IConnection parentConn = null;
        // If several ON_SUBJOB_OK connections come in, the last one found is the one rewired.
        for (IConnection inConn : dataNodeInConns) {
            if (inConn.getLineStyle().equals(EConnectionType.ON_SUBJOB_OK)) {
                parentConn = inConn;
            }
        }
        if (parentConn != null) {
            // The RUN AFTER target is the start node of the branch that fed the ON_SUBJOB_OK link,
            // and it must be an AbstractNode.
            AbstractNode subProcessStartNode = (AbstractNode) INodeUtils.getBranchStartNode(parentConn.getSource());

            // 1, Create a RUN AFTER and insert it in connection List of both subProcessStartNode and
            // lookupStartNode;
            DataConnection runAfterConn =
                    DataConnectionFactory.createRunAfterDataConnection(mainStartNode, subProcessStartNode);
            // That node is no longer a subjob start, because it now runs after the main start
            // node.
            subProcessStartNode.setStart(false);
            // 2, add the RUN AFTER connection to OUT connections of lookupStartNodeOutConns
            List<IConnection> lookupStartNodeOutConns = mainStartNode.getOutgoingConnections();
            // The new connection is added at both ends (source outgoing, target incoming) so both
            // sides see the same link.
            lookupStartNodeOutConns.add(runAfterConn);
            // 3, add the RUN AFTER connection to IN connections of subProcessStartNode
            List<IConnection> subProcessStartNodeInConns = subProcessStartNode.getIncomingConnections();
            subProcessStartNodeInConns.add(runAfterConn);
            // 4, remove the connection from subProcessStartNode to dataNode
            List<IConnection> subProcessStartNodeOutConns = parentConn.getSource().getOutgoingConnections();
            // The old link is removed from both its source and the current node. The current
            // node's list is only changed after the scan loop has finished.
            subProcessStartNodeOutConns.remove(parentConn);
            dataNodeInConns.remove(parentConn);

        }
    }
}
