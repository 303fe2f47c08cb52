/*
 * Writes the job's node graph directly into its EMF model. createNodes picks the request and
 * response components by service type, adds four nodes with text parameters, links them with three
 * FLOW connections and saves the item through the repository factory. Nodes are addressed by
 * component name plus "_1", and connect and findNode rely on that scheme, so it assumes one node
 * per component in the job.
 */
package org.talend.designer.esb.bpm.ui.wizard.util;

import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.ui.wizard.model.ServiceType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.services.model.services.ServiceItem;

/**
 * Fills the new job with the nodes that take the service's request, start the BPM process and answer with the
 * process instance: request -> tXMLMap -> tBonitaInstantiateProcess -> response.
 */
public final class BPMJobUtil {

    public static final String XML_MAP = "tXMLMap"; //$NON-NLS-1$

    public static final String BONITA_INSTANTIATE = "tBonitaInstantiateProcess"; //$NON-NLS-1$

    private BPMJobUtil() {
    }

    /**
     * @param operationNode the operation node of the service (SOAP), null for REST
     * @return false when a SOAP job has no operation to answer
     */
    public static boolean createNodes(RepositoryNode operationNode, ProcessItem jobItem, ServiceItem serviceItem,
            BPMProcessParameter parameter, ServiceType serviceType) throws Exception {
        ProcessType process = jobItem.getProcess();
        String request;
        String response;
        // A SOAP job without an operation node returns false before any node is added or anything
        // is saved.
        if (serviceType == ServiceType.SOAP) {
            if (operationNode == null) {
                return false;
            }
            request = "tESBProviderRequest"; //$NON-NLS-1$
            response = "tESBProviderResponse"; //$NON-NLS-1$
            // Joins the service item id, the port node id and the operation id, e.g. ids "a", "b"
            // and "c" give "a - b - c".
            String operationId = serviceItem.getProperty().getId() + " - " + operationNode.getParent().getId() //$NON-NLS-1$
                    + " - " + operationNode.getId(); //$NON-NLS-1$
            // These SOAP values are stored as given, while the REST and Bonita values below are
            // wrapped by quote.
            addNode(process, request, "PROPERTY:REPOSITORY_PROPERTY_TYPE", operationId, //$NON-NLS-1$
                    "SERVICE_NAME", parameter.getServiceName(), "PORT_NAME", parameter.getPortTypeName(), //$NON-NLS-1$ //$NON-NLS-2$
                    "OPERATION_NAME", operationNode.getLabel(), "SERVICE_NS", parameter.getNamespace()); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            request = "tRESTRequest"; //$NON-NLS-1$
            response = "tRESTResponse"; //$NON-NLS-1$
            // Endpoint and pattern are stored as quoted string literals, and a null value becomes
            // an empty literal.
            addNode(process, request, "REST_ENDPOINT", quote(parameter.getEndpointURI()), //$NON-NLS-1$
                    "URI_PATTERN", quote(parameter.getUriPattern())); //$NON-NLS-1$
        }
        // Added without parameters; BPMUtil later adds one OUTPUT entry per enabled data to this
        // node.
        addNode(process, XML_MAP);
        addNode(process, BONITA_INSTANTIATE, "PROCESS_NAME", quote(parameter.getProcessName()), //$NON-NLS-1$
                "PROCESS_VERSION", quote(parameter.getProcessVersion()), "URL", quote(parameter.getHttpAddress()), //$NON-NLS-1$ //$NON-NLS-2$
                "USERNAME", quote(parameter.getUserName()), "PASSWORD", quote(parameter.getPassword())); //$NON-NLS-1$ //$NON-NLS-2$
        addNode(process, response);
        // BPMUtil's mapping expressions read from "row1", so the first link must keep that label.
        connect(process, "row1", request, XML_MAP); //$NON-NLS-1$
        connect(process, "row2", XML_MAP, BONITA_INSTANTIATE); //$NON-NLS-1$
        connect(process, "row3", BONITA_INSTANTIATE, response); //$NON-NLS-1$
        // This single save persists every change made above; any exception it throws reaches the
        // caller.
        DesignerPlugin.getDefault().getRepositoryService().getProxyRepositoryFactory().save(jobItem);
        return true;
    }

    /**
     * The node named componentName_1 in the job, or null.
     */
    public static NodeType findNode(ProcessType process, String componentName) {
        // Matches on component name, not on UNIQUE_NAME, and returns the first such node in list
        // order.
        for (NodeType node : process.getNode()) {
            if (componentName.equals(node.getComponentName())) {
                return node;
            }
        }
        return null;
    }

    private static void addNode(ProcessType process, String componentName, String... nameValues) {
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName(componentName);
        node.setComponentVersion("0.102"); //$NON-NLS-1$
        // connect builds its source and target from this same componentName + "_1" value.
        addParameter(node, "UNIQUE_NAME", componentName + "_1"); //$NON-NLS-1$ //$NON-NLS-2$
        // nameValues is read as name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            addParameter(node, nameValues[i], nameValues[i + 1]);
        }
        process.getNode().add(node);
    }

    /**
     * Package-visible so that BPMUtil can add mapping entries; every parameter is stored with
     * field "TEXT".
     */
    static void addParameter(NodeType node, String name, String value) {
        ElementParameterType parameter = TalendFileFactory.eINSTANCE.createElementParameterType();
        parameter.setName(name);
        parameter.setValue(value);
        parameter.setField("TEXT"); //$NON-NLS-1$
        node.getElementParameter().add(parameter);
    }

    private static void connect(ProcessType process, String label, String source, String target) {
        ConnectionType connection = TalendFileFactory.eINSTANCE.createConnectionType();
        connection.setLabel(label);
        connection.setConnectorName("FLOW"); //$NON-NLS-1$
        connection.setSource(source + "_1"); //$NON-NLS-1$
        connection.setTarget(target + "_1"); //$NON-NLS-1$
        process.getConnection().add(connection);
    }

    private static String quote(String value) {
        // For example, abc becomes "abc" with the quotes included, and null becomes "" (two quote
        // characters).
        return "\"" + (value == null ? "" : value) + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
