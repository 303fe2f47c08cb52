/*
 * Checks that an API response node matches the API request that feeds it. The check reads the
 * response's contract component, method, path and HTTP status, then follows incoming connections
 * back to a node with no inputs. If that node is a tAPIOperation, its contract, method and path
 * must equal the response's. The operation must exist in the loaded OpenAPI document and declare
 * the status among its responses. A failure is reported on the response node through setError,
 * while a missing property, contract node or document ends the check with no problem reported.
 */
package org.talend.designer.core.apifirst.validation;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.responses.ApiResponses;

import java.util.List;

import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ICheckNodesService;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.views.problems.Problems;

public class CheckApiOperationResponseNodes implements ICheckNodesService {

    @Override
    public void checkNode( Node node ) {
        // Each of the four response properties must be set; a null at any step returns at once
        // with no error.
        final String responseApiContractComponentName = (String) node.getPropertyValue( "API_CONTRACT_COMPONENT" );
        if ( responseApiContractComponentName == null) {
            return;
        }
        final String responseMethod = (String) node.getPropertyValue("API_METHOD");
        if ( responseMethod == null) {
            return;
        }
        final String responsePath = (String) node.getPropertyValue("API_PATH");
        if ( responsePath == null) {  
            return;
        }
        final String status = (String) node.getPropertyValue("HTTP_STATUS");
        if ( status == null) {
            return;
        }
        // Only the first incoming connection is followed at each step, so with several inputs the
        // request found is the one on the first-connection chain.
        final INode sourceNode = findOriginalSource(node);
        // Sources of any other component type are not checked at all.
        if ( "tAPIOperation".equals(sourceNode.getComponent().getName())) {
            final String apiContractComponentName = (String) sourceNode.getPropertyValue("API_CONTRACT_COMPONENT");
            if ( apiContractComponentName == null) {
                return;
            }
            final String method = (String) sourceNode.getPropertyValue("METHOD");
            if ( method == null) {
                return;
            }
            final String path = (String) sourceNode.getPropertyValue("PATH");
            if ( path == null) {
                return;
            }
            // Comparison is exact and case-sensitive, so a request method "GET" against a response
            // method "get" reports an error.
            if ( !apiContractComponentName.equals(responseApiContractComponentName) ||
                 !method.equals(responseMethod) ||
                 !path.equals(responsePath) ) {
                setError(node, "API Response connected to wrong API Request");
                return;
            }
            // get api contract 
            final INode apiContractNode = node.getProcess().findFirstNodeByUniqueName(apiContractComponentName);
            if ( apiContractNode == null) {
                return;
            }
            final OpenAPI currentApi = ApiContractNodeResolver.loadOpenApi(apiContractNode);
            if ( currentApi == null) {
                return;
            }
            // Path and method come from the request, which at this point are known to equal the
            // response's.
            final Operation operation = OpenApiUtils.getApiOperation(currentApi, new OperationKey(path, method));
            if ( operation == null) {
                setError(node, "API Response connected to wrong API Request");
                return;
            }
            final ApiResponses apiResponses = operation.getResponses();
            // The status is looked up as its literal string key, for example "200", so a code the
            // operation does not declare under that exact key is reported.
            if ( apiResponses == null || apiResponses.get(status) == null) {
                setError(node, "API Response connected to wrong API Request");
            }
        }
    }

    /**
     * The problem is added before the node status and problem tree are refreshed, so both
     * refreshes show the new error.
     */
    private static void setError( Node targetNode, String message ) {
		Problems.add(Problem.ProblemStatus.ERROR, targetNode, message);
		Problems.refreshOneNodeStatus(targetNode);
		Problems.refreshProblemTreeView();
    }

	/**
	 * Recurses until it reaches a node with null or empty incoming connections; for A -> B ->
	 * response it returns A.
	 */
	private static INode findOriginalSource(INode node) {
      List<? extends IConnection> incoming = node.getIncomingConnections();
      if (incoming != null && !incoming.isEmpty()) {
    	  return findOriginalSource(incoming.get(0).getSource());
      }
      return node;
   }
}
