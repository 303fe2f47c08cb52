/*
 * Checks JobOpenListener while an editor for the job is open: deleting an operation node clears
 * the COMPONENT cell of the contract row that named it, as a separate undoable command. After the
 * editor closes, the listener no longer does this. The workbench part and its reference are
 * dynamic proxies, and the number of commands on the job's stack shows how many reactions took
 * place.
 */
package org.talend.designer.core.hook;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.junit.jupiter.api.Test;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ui.editor.TalendEditor;
import org.talend.designer.core.ui.editor.cmd.DeleteNodeContainerCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class JobOpenListenerTest {

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, method, args) -> answers.get(method.getName()));
    }

    @Test
    void deletingAnOperationFreesItsContractRowOnceWhileTheEditorIsOpen() {
        Process job = BigDataTestModel.process("ApiJob");
        LinkedHashMap<String, String> row = new LinkedHashMap<>(Map.of("METHOD", "GET", "PATH", "/pets", "COMPONENT", "op"));
        Node contract = BigDataTestModel.node(job, BigDataTestModel.component("tAPIContract", "DI"),
                "API_OPERATIONS_TABLE", new ArrayList<>(List.of(row)));
        Node operation = BigDataTestModel.node(job, BigDataTestModel.component("tAPIOperation", "DI"),
                "API_CONTRACT_COMPONENT", contract.getUniqueName(), "METHOD", "GET", "PATH", "/pets");
        // getAdapter returns the TalendEditor for any requested type; this is how the listener
        // gets from the part to the job.
        IEditorPart editor = proxy(IEditorPart.class, Map.of("getAdapter", new TalendEditor(job, job.getCommandStack())));
        IWorkbenchPartReference reference = proxy(IWorkbenchPartReference.class, Map.of("getPart", editor));
        JobOpenListener listener = new JobOpenListener();

        listener.partOpened(reference);
        listener.partOpened(reference);
        job.getCommandStack().execute(new DeleteNodeContainerCommand(job, List.of(operation)));

        List<Map<String, String>> rows = (List<Map<String, String>>) contract.getPropertyValue("API_OPERATIONS_TABLE");
        // The row that named the deleted operation now holds <NONE>.
        assertEquals("<NONE>", rows.get(0).get("COMPONENT"));
        // The delete and one table change: the second open added no second listener.
        assertEquals(2, job.getCommandStack().getCommands().length);

        // Undoing the table change and then the delete links the row again, and both can be redone.
        job.getCommandStack().undo();
        job.getCommandStack().undo();
        rows = (List<Map<String, String>>) contract.getPropertyValue("API_OPERATIONS_TABLE");
        assertEquals("op", rows.get(0).get("COMPONENT"));
        job.getCommandStack().redo();
        job.getCommandStack().redo();
        rows = (List<Map<String, String>>) contract.getPropertyValue("API_OPERATIONS_TABLE");
        assertEquals("<NONE>", rows.get(0).get("COMPONENT"));
        // The redos add no new commands, so the count is still 2.
        assertEquals(2, job.getCommandStack().getCommands().length);

        listener.partClosed(reference);
        job.getCommandStack().execute(new DeleteNodeContainerCommand(job, List.of(operation)));
        // With the editor closed only the delete itself is recorded, so the count rises from 2 to
        // 3.
        assertEquals(3, job.getCommandStack().getCommands().length);
    }
}
