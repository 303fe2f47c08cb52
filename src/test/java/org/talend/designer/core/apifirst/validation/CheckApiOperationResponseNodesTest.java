/*
 * Checks the node check for a tAPIOperationResponse connected from a tAPIOperation of the same
 * contract, method and path. With status 200 no problem is reported; after the status is changed
 * to 404, exactly the expected problem is reported on the response node. The job, its contract
 * file and its nodes are built in a temporary workspace.
 */
package org.talend.designer.core.apifirst.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.utils.JobUtil;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.apifirst.ApiFirstTestJob;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.views.problems.Problems;

import studio.host.Studio;

class CheckApiOperationResponseNodesTest {

    @TempDir
    Path workspace;

    @AfterEach
    void reset() {
        // Problems is used through static calls, so clearing it after each test keeps one test's
        // problems out of the next test's counts.
        Problems.clearAll();
    }

    @Test
    void aResponseNodeMustAnswerAStatusOfItsOperation() throws Exception {
        Studio.start();
        // Points the studio's workspace at the temporary directory before the job and its root
        // path are built.
        System.setProperty("studio.workspace", workspace.toString());
        Process job = BigDataTestModel.process("ResponseJob");
        Node contract = ApiFirstTestJob.contract(job);
        Path root = Path.of(JobUtil.getJobRootIPath(job).toOSString());
        Files.createDirectories(root);
        // The contract names pets.yaml, so the file is written under the job's root before the
        // contract is set to it.
        Files.writeString(root.resolve("pets.yaml"), ApiFirstTestJob.PETS);
        contract.setPropertyValue("API_DEFINITION_FILE", "pets.yaml");
        Node operation = BigDataTestModel.node(job, BigDataTestModel.component("tAPIOperation", "DI"),
                "API_CONTRACT_COMPONENT", contract.getUniqueName(), "METHOD", "GET", "PATH", "/pets/{id}");
        Node response = BigDataTestModel.node(job, BigDataTestModel.component("tAPIOperationResponse", "DI"),
                "API_CONTRACT_COMPONENT", contract.getUniqueName(), "API_METHOD", "GET", "API_PATH", "/pets/{id}",
                "HTTP_STATUS", "200");
        // The main flow from operation to response is what links the response to its request; both
        // nodes name the same contract, method and path.
        new Connection(operation, response, EConnectionType.FLOW_MAIN, "FLOW", null, "row1", "row1", false);

        // The check is the registered node-check service; the job runs it on each node.
        job.checkNodeProblems();
        assertEquals(0, Problems.getProblemList(job.getId()).size());

        // Only the status changes, so the problem that follows comes from the status alone.
        response.setPropertyValue("HTTP_STATUS", "404");
        job.checkNodeProblems();
        assertEquals("API Response connected to wrong API Request",
                Problems.getProblemList(job.getId()).get(0).getDescription());
        assertEquals(response.getUniqueName(), Problems.getProblemList(job.getId()).get(0).getNodeName());
    }
}
