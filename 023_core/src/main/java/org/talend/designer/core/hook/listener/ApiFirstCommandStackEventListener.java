/*
 * Reacts to commands executed on a job editor's command stack. When tAPIOperation nodes are
 * deleted, either directly or as direct children of a compound command, the linked API contract
 * node's table has its matching row unlinked. A row matches when its METHOD and PATH equal the
 * deleted node's, and unlinking sets its COMPONENT to <NONE>. The change goes through a
 * PropertyChangeCommand on the same stack, after which the process is checked and marked modified.
 * The process and stack given at construction are the listener's only state.
 */
package org.talend.designer.core.hook.listener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.cmd.ConnectionCreateCommand;
import org.talend.designer.core.ui.editor.cmd.ConnectionDeleteCommand;
import org.talend.designer.core.ui.editor.cmd.DeleteNodeContainerCommand;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;

public class ApiFirstCommandStackEventListener implements CommandStackEventListener {

	private org.talend.designer.core.ui.editor.process.Process process;
	
	/**
	 * This is the stack on which the table updates are executed, so they join the editor's own
	 * command history.
	 */
	private CommandStack commandStack;

	public ApiFirstCommandStackEventListener(org.talend.designer.core.ui.editor.process.Process process,
			CommandStack commandStack) {
		this.process = process;
		this.commandStack = commandStack;
	}

	@Override
	public void stackChanged(CommandStackEvent commandStackEvent) {
		Command command = commandStackEvent.getCommand();
		// Only events raised after a command has been executed are handled, so the nodes in a delete
		// command have already been processed by it.
		if (commandStackEvent.getDetail() == CommandStack.POST_EXECUTE) {
			if (command instanceof DeleteNodeContainerCommand) {
				DeleteNodeContainerCommand deleteNodeCommand = (DeleteNodeContainerCommand) command;
				processDeleteNode(deleteNodeCommand);
			} else if (command instanceof ConnectionCreateCommand) {
				processConnectionCreateCommand((ConnectionCreateCommand) command);
			} else if (command instanceof ConnectionDeleteCommand) {
				processConnectionDeleteCommand((ConnectionDeleteCommand) command);
			} else if (command instanceof CompoundCommand) {
				processCompoundCommand((CompoundCommand) command);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void processCompoundCommand(CompoundCommand compoundCommand) {
		// Only direct children are inspected; delete commands nested inside a deeper compound
		// command are not matched by this filter.
		List<? extends Command> commandList = compoundCommand.getCommands();
		commandList.stream()
			.filter(cmd -> cmd instanceof DeleteNodeContainerCommand)
			.map(cmd -> (DeleteNodeContainerCommand)cmd)
			.forEach(this::processDeleteNode);
	}

	private void processConnectionDeleteCommand(ConnectionDeleteCommand connectionDeleteCommand) {
	}
	
	private void processConnectionCreateCommand(ConnectionCreateCommand connectionCreateCommand) {
		connectionCreateCommand.getTarget();
	}

	/**
	 * Each deleted node is handled on its own. A missing contract name, METHOD, PATH, contract
	 * node or table parameter skips that node instead of failing.
	 */
	private void processDeleteNode(DeleteNodeContainerCommand deleteNodeContainerCommand) {
		for (INode node: deleteNodeContainerCommand.getNodeList()) {
			if ("tAPIOperation".equals(node.getComponent().getName())) {
				String apiContractComponentName = (String) node.getPropertyValue("API_CONTRACT_COMPONENT");
				if (apiContractComponentName == null) {
					continue;
				}
				
				String method = (String) node.getPropertyValue("METHOD");
				if (method == null) {
					continue;
				}
				
				String path = (String) node.getPropertyValue("PATH");
				if (path == null) {
					continue;
				}
				
				// The contract is looked up by unique name in the current process; if no such node
				// is found, this operation is skipped.
				INode apiContractNode = process.findFirstNodeByUniqueName(apiContractComponentName);
				if (apiContractNode == null) {
					continue;
				}
				
				IElementParameter tableParam = apiContractNode.getElementParameter("API_OPERATIONS_TABLE");
				if (tableParam == null) {
					continue;
				}
				
				// Unlink the deleted operation from the matching row of the API contract table
				List<LinkedHashMap<String, String>> rows = (List<LinkedHashMap<String, String>>) tableParam.getValue();
				// Rows are copied into new maps in a new list, so the current parameter value is
				// not changed in place before the command sets the new one.
				List<LinkedHashMap<String, String>> newRows = new ArrayList<LinkedHashMap<String, String>>();
				for (LinkedHashMap<String, String> row: rows) {
					LinkedHashMap<String, String> newRow = new LinkedHashMap<String, String>(row);
					// Only rows equal on both keys are unlinked. With method GET and path /users,
					// a row {METHOD=GET, PATH=/users, COMPONENT=tAPIOperation_1} becomes
					// COMPONENT=<NONE>, while a GET /orders row is copied unchanged; several
					// matching rows would all be unlinked.
					if (method.equals(row.get("METHOD")) && path.equals(row.get("PATH"))) {
						newRow.put("COMPONENT","<NONE>");
					}
					
					newRows.add(newRow);
				}

				PropertyChangeCommand cmd = new PropertyChangeCommand(apiContractNode, tableParam.getName(), newRows);
				// This runs a nested command on the same stack during its own event.
				// PropertyChangeCommand is not among the command types handled in stackChanged, so
				// this does not start another delete pass.
				commandStack.execute(cmd);
				// The check and the modified flag run once per unlinked operation node, not once
				// per delete command.
				process.checkProcess();
				process.setProcessModified(true);
			}
		}
	}
	
	private void updateAPIContractComponent() {
		
	}

}
