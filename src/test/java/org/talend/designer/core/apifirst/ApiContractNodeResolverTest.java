/*
 * Tests how a tAPIContract node's definition is resolved. A file named relative to the job root is
 * loaded as OpenAPI. A catalog contract supplied by a registered repository resolver is written
 * into the job, and its digest and version are copied onto the node. Later edits to the written
 * file are caught by the integrity check. The studio.workspace property points each job root into
 * the JUnit temporary directory.
 */
package org.talend.designer.core.apifirst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.apifirst.core.contract.CatalogContractIntegrityException;
import org.talend.apifirst.core.contract.ContractFingerprint;
import org.talend.core.model.utils.JobUtil;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class ApiContractNodeResolverTest {

    @TempDir
    Path workspace;

    @Test
    void loadsTheContractFileOfTheNode() throws Exception {
        System.setProperty("studio.workspace", workspace.toString());
        Process job = BigDataTestModel.process("PetsJob");
        Node contract = ApiFirstTestJob.contract(job);
        // The job root directory is created by the test before the definition file is written into
        // it.
        Path root = Path.of(JobUtil.getJobRootIPath(job).toOSString());
        Files.createDirectories(root);
        Files.writeString(root.resolve("pets.yaml"), ApiFirstTestJob.PETS);
        contract.setPropertyValue(ApiContractParameterNames.API_DEFINITION_FILE, "pets.yaml");

        assertEquals("Pets", ApiContractNodeResolver.loadOpenApi(contract).getInfo().getTitle());
        assertTrue(ApiContractNodeResolver.loadOpenApi(contract).getPaths().containsKey("/pets/{id}"));
    }

    @Test
    void materializesACatalogContractAndRejectsItOnceTheFileIsAltered() throws Exception {
        System.setProperty("studio.workspace", workspace.toString());
        Process job = BigDataTestModel.process("CatalogJob");
        Node contract = ApiFirstTestJob.contract(job);
        // Only the title contains "Pets", so this changes the title to "Catalog pets" and nothing
        // else.
        byte[] content = ApiFirstTestJob.PETS.replace("Pets", "Catalog pets").getBytes(StandardCharsets.UTF_8);
        ContractFingerprint fingerprint = ContractFingerprint.sha256(content);
        // The sidecar JSON carries the digest and byte size of this same content, so it matches
        // the content as given.
        byte[] sidecar = ("{\"digest\":\"" + fingerprint.getDigest() + "\",\"size\":" + fingerprint.getSize() + "}")
                .getBytes(StandardCharsets.UTF_8);
        // Every node gets the same repository content from this resolver; it is unregistered in
        // the finally block.
        ApiContractRepositoryResolver resolver = node -> new ApiContractRepositoryContent("repo1", "3", "QLIK_CATALOG",
                "pets-api", content, sidecar);
        ApiContractRepositoryResolverRegistry.register(resolver);
        try {
            String file = ApiContractNodeResolver.ensureMaterializedDefinition(contract);
            // The stored path comes from the node's unique name with a ".json" extension.
            assertEquals(ApiContractPathUtils.buildDefinitionPath(contract.getUniqueName(), ".json"), file);
            assertEquals(fingerprint.getDigest(), contract.getPropertyValue(ApiContractParameterNames.API_CONTRACT_DIGEST));
            // "1.2.0" is info.version in the contract text.
            assertEquals("1.2.0", contract.getPropertyValue(ApiContractParameterNames.API_CONTRACT_VERSION));
            assertEquals("Catalog pets", ApiContractNodeResolver.loadOpenApi(contract).getInfo().getTitle());
        } finally {
            ApiContractRepositoryResolverRegistry.unregister(resolver);
        }

        // The definition file named on the node is resolved against the job root to find the
        // written copy.
        Path stored = Path.of(JobUtil.getJobRootBased(job, (String) contract.getPropertyValue("API_DEFINITION_FILE")));
        // Passes while the file is unchanged; after the plain PETS text, with its other title, is
        // written back, the same check must throw.
        ApiContractNodeResolver.verifyMaterializedCatalogIntegrity(contract);
        Files.writeString(stored, ApiFirstTestJob.PETS);
        assertThrows(CatalogContractIntegrityException.class,
                () -> ApiContractNodeResolver.verifyMaterializedCatalogIntegrity(contract));
    }
}
