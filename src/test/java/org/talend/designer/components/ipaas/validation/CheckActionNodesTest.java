/*
 * Checks that the action-node validation service reports an error once a process holds two
 * tActionInput nodes. The service is taken from the global registry by its CheckActionNodes type.
 * The shared problem list is cleared before the first check so the counts reflect only this test,
 * and cleared again at the end.
 */
package org.talend.designer.components.ipaas.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ICheckNodesService;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.views.problems.Problems;

import studio.host.Studio;

class CheckActionNodesTest {

    @Test
    void aSecondActionInputIsAnError() {
        Studio.start();
        ICheckNodesService check = (ICheckNodesService) GlobalServiceRegister.getDefault().getServices().stream()
                .filter(CheckActionNodes.class::isInstance).findFirst().get();
        Process process = BigDataTestModel.process("action");
        Node first = BigDataTestModel.node(process, BigDataTestModel.component("tActionInput", "DI"));
        Node output = BigDataTestModel.node(process, BigDataTestModel.component("tActionOutput", "DI"));
        Problems.clearAll();
        check.checkNode(first);
        check.checkNode(output);
        // One input and one output in the process give no problem.
        assertEquals(0, Problems.getProblemList().size());

        // Only a second input node is added, and the first node is checked again: the count is
        // taken over the whole process, not only the node passed in.
        BigDataTestModel.node(process, BigDataTestModel.component("tActionInput", "DI"));
        check.checkNode(first);
        assertEquals(1, Problems.getProblemList().size());
        assertEquals("Only one tActionInput component is allowed in a Action!", Problems.getProblemList().get(0).getDescription());
        Problems.clearAll();
    }
}
