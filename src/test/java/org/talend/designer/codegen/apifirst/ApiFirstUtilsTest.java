/*
 * Holds the sample OpenAPI contract and the helpers that other API First tests use to build a job
 * with a contract node and bound operations. contractJob writes the spec into the job root and
 * points the contract at it, and operation adds a tAPIOperation bound to that contract. The test
 * runs prepareGeneration and then generate, which must be called in that order. It checks that
 * only bound operations reach the generated API interfaces, how handler names are formed, and that
 * the support classes and a copy of the spec land in the job's source and resource folders.
 */
package org.talend.designer.codegen.apifirst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.utils.JobUtil;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.apifirst.ApiFirstTestJob;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class ApiFirstUtilsTest {

    /**
     * getPet is tagged pets and secured by basicAuth, deletePet is tagged but never bound in these
     * tests, and /health has no tag, no operationId and an empty security list.
     */
    static final String PETS = """
            openapi: 3.0.3
            info: {title: Pets, version: 1.0.0}
            paths:
              /pets/{id}:
                get:
                  tags: [pets]
                  operationId: getPet
                  security: [{basicAuth: []}]
                  parameters: [{name: id, in: path, required: true, schema: {type: integer}}]
                  responses:
                    '200':
                      description: ok
                      content: {application/json: {schema: {$ref: '#/components/schemas/Pet'}}}
                delete:
                  tags: [pets]
                  operationId: deletePet
                  responses: {'204': {description: gone}}
              /health:
                get:
                  security: []
                  responses: {'200': {description: ok}}
            components:
              schemas:
                Pet: {type: object, properties: {id: {type: integer}, name: {type: string}}}
              securitySchemes:
                basicAuth: {type: http, scheme: basic}
            """;

    @TempDir
    Path workspace;

    /** A job (its files under the workspace) with a tAPIContract node on a pets.yaml of that text. */
    static Node contractJob(Path workspace, String jobName, String yaml) throws Exception {
        // Set before the process is created, so the job files written below land under the
        // temporary workspace.
        System.setProperty("studio.workspace", workspace.toString());
        Process job = BigDataTestModel.process(jobName);
        Node contract = ApiFirstTestJob.contract(job);
        Path root = Path.of(JobUtil.getJobRootIPath(job).toOSString());
        Files.createDirectories(root);
        // The spec is named after the job, such as pets.yaml for job "pets", and the contract
        // refers to it by that name relative to the job root.
        Files.writeString(root.resolve(jobName + ".yaml"), yaml);
        contract.setPropertyValue("API_DEFINITION_FILE", jobName + ".yaml");
        return contract;
    }

    static Node contractJob(Path workspace, String jobName) throws Exception {
        // Uses the shared PETS spec.
        return contractJob(workspace, jobName, PETS);
    }

    static Node operation(Node contract, String method, String path, String operationId) {
        // The operation is tied to its contract through the contract node's unique name.
        return BigDataTestModel.node((Process) contract.getProcess(), BigDataTestModel.component("tAPIOperation", "DI"), "METHOD",
                method, "PATH", path, "OPERATION_ID", operationId, "API_CONTRACT_COMPONENT", contract.getUniqueName());
    }

    @Test
    void generateWritesTheBoundOperationsAndSupportClassesIntoTheJob() throws Exception {
        Node contract = contractJob(workspace, "PetJob");
        Node getPet = operation(contract, "GET", "/pets/{id}", "getPet");
        // An empty operation id makes the generator derive the handler name itself.
        operation(contract, "GET", "/health", "");
        String userDir = System.getProperty("user.dir");
        // Generation runs with user.dir pointed at the workspace, and the finally block restores
        // it so later tests see the original value.
        System.setProperty("user.dir", workspace.toString());
        Set<String> apiFiles;
        try {
            ApiFirstUtils.prepareGeneration(contract.getProcess());
            // Returns the names of the API files written.
            apiFiles = ApiFirstUtils.generate(contract);
        } finally {
            System.setProperty("user.dir", userDir);
        }

        // The operation tagged pets goes to PetsApi, and the untagged /health goes to DefaultApi.
        assertEquals(Set.of("PetsApi.java", "DefaultApi.java"), apiFiles);
        String pkg = ApiFirstUtils.getJobPackageName(contract.getProcess()) + ".openapi";
        Path openapi = Path.of(JobUtil.getJobRootIPath(contract.getProcess()).toOSString(), "src/main/java", pkg.replace('.', '/'));
        String pets = Files.readString(openapi.resolve("api/PetsApi.java"));
        String signature = ApiFirstUtils.buildJavaMethodSignature(getPet, contract.getProcess());
        // The handler name is handler_ plus the operation id, and its parameter is ApiRequestData
        // from the job's openapi package.
        assertEquals("handler_getPet(" + pkg + ".ApiRequestData apiRequestData)", signature);
        assertTrue(pets.contains(signature), pets);
        // deletePet is in the spec but has no bound operation, so it is left out.
        assertFalse(pets.contains("deletePet"), pets);
        // With no operation id, the name is built from the method and path, as in
        // handler_get_health.
        assertTrue(Files.readString(openapi.resolve("api/DefaultApi.java")).contains("handler_get_health("));
        assertTrue(Files.isRegularFile(openapi.resolve("ApiRequestData.java")));
        assertTrue(Files.isRegularFile(openapi.resolve("validation/RequestBodySchemaCache.java")));
        // A copy of the spec is also placed under src/main/resources using the job's file name.
        assertTrue(Files.isRegularFile(Path.of(JobUtil.getJobRootIPath(contract.getProcess()).toOSString(),
                "src/main/resources/PetJob.yaml")));
    }
}
