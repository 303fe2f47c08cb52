/*
 * Tests saving and loading of runtime security profiles and scheme-to-profile bindings on a
 * contract node, and the readiness analysis built from them. contractWithPets prepares a node
 * whose definition is the PETS contract in a temporary workspace, and jwks builds a JWT/OIDC
 * profile with or without an issuer. In each test, profiles are saved before the bindings that
 * name them. A binding to a profile without an issuer is refused and leaves no bindings. A plain
 * keystore password comes back changed but the same on every load.
 */
package org.talend.designer.core.apifirst.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.swagger.v3.oas.models.OpenAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer;
import org.talend.core.model.utils.JobUtil;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;
import org.talend.designer.core.apifirst.ApiFirstTestJob;
import org.talend.designer.core.apifirst.security.ApiSecurityRuntimeReadinessAnalyzer.OperationRuntimeReadiness;
import org.talend.designer.core.apifirst.security.ApiSecurityRuntimeReadinessAnalyzer.SchemeImplementationStatus;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class ApiSecurityConfigurationServiceTest {

    @TempDir
    Path workspace;

    /**
     * Static and package-visible; it writes pets.yaml under the job root and names it in
     * API_DEFINITION_FILE.
     */
    static Node contractWithPets(Path workspace, String jobName) throws Exception {
        System.setProperty("studio.workspace", workspace.toString());
        Process job = BigDataTestModel.process(jobName);
        Node contract = ApiFirstTestJob.contract(job);
        Path root = Path.of(JobUtil.getJobRootIPath(job).toOSString());
        Files.createDirectories(root);
        Files.writeString(root.resolve("pets.yaml"), ApiFirstTestJob.PETS);
        contract.setPropertyValue("API_DEFINITION_FILE", "pets.yaml");
        return contract;
    }

    static RuntimeSecurityProfile jwks(String name, boolean withIssuer) {
        // Map.of cannot be changed, so it is copied into a LinkedHashMap that can take the issuer;
        // the copy's order follows Map.of's unspecified iteration order, not the order written
        // here.
        Map<String, String> settings = new java.util.LinkedHashMap<>(Map.of("audience", "pets", "jwksUrl",
                "https://idp.example/jwks", "algorithms", "RS256", "principalClaim", "sub", "rolesClaims", "roles",
                "clockSkewSeconds", "60", "jwksCacheSeconds", "300"));
        if (withIssuer) {
            settings.put("issuer", "https://idp.example");
        }
        return new RuntimeSecurityProfile(name, RuntimeSecurityProfileCatalog.JWT_OIDC_DYNAMIC,
                RuntimeSecurityProfileCatalog.JWKS_URL_PROVIDER, settings);
    }

    @Test
    void profilesAndBindingsAreSavedLoadedAndReady() throws Exception {
        Node contract = contractWithPets(workspace, "SecuredJob");
        ApiSecurityConfigurationService.saveProfiles(contract, List.of(jwks("idp", true)));
        ApiSecurityConfigurationService.saveBindings(contract, Map.of("bearerAuth", "idp"));

        assertEquals("https://idp.example",
                ApiSecurityConfigurationService.loadProfiles(contract).get(0).getSettings().get("issuer"));
        assertEquals(Map.of("bearerAuth", "idp"), ApiSecurityConfigurationService.loadBindings(contract));

        OpenAPI api = ApiContractNodeResolver.loadOpenApi(contract);
        // The OpenAPI analyzer's result is combined with the profiles and bindings loaded back
        // from the node.
        var readiness = new ApiSecurityRuntimeReadinessAnalyzer().analyze(new OpenApiSecurityAnalyzer().analyze(null, api),
                ApiSecurityConfigurationService.loadProfiles(contract), ApiSecurityConfigurationService.loadBindings(contract));
        assertEquals(SchemeImplementationStatus.READY, readiness.getScheme("bearerAuth").getStatus());
        // keyAuth is declared but no operation uses it: not required, before its support is looked at
        assertEquals(SchemeImplementationStatus.NOT_REQUIRED, readiness.getScheme("keyAuth").getStatus());
        assertEquals(OperationRuntimeReadiness.READY,
                readiness.getOperation(new OperationKey("/pets/{id}", "GET")).getStatus());
    }

    @Test
    void aBoundProfileMissingARequiredFieldIsRefused() throws Exception {
        Node contract = contractWithPets(workspace, "IncompleteJob");
        ApiSecurityConfigurationService.saveProfiles(contract, List.of(jwks("idp", false)));

        // The refused save must name the missing field, "Issuer", in its message.
        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> ApiSecurityConfigurationService.saveBindings(contract, Map.of("bearerAuth", "idp")));
        assertTrue(error.getMessage().contains("Issuer"), error.getMessage());
        // After the refusal no bindings are stored at all.
        assertEquals(Map.of(), ApiSecurityConfigurationService.loadBindings(contract));
    }

    @Test
    void aPlainKeystorePasswordIsStoredEncrypted() throws Exception {
        Node contract = contractWithPets(workspace, "KeystoreJob");
        // A static JWT profile with a Java keystore provider, holding the password in plain text.
        RuntimeSecurityProfile keystore = new RuntimeSecurityProfile("ks", RuntimeSecurityProfileCatalog.JWT_STATIC,
                RuntimeSecurityProfileCatalog.JAVA_KEYSTORE_PROVIDER, Map.of("keystorePassword", "secret"));
        ApiSecurityConfigurationService.saveProfiles(contract, List.of(keystore));

        String stored = ApiSecurityConfigurationService.loadProfiles(contract).get(0).getSettings().get("keystorePassword");
        // The stored value differs from the plain text, and a second load must return the same
        // stored string.
        assertNotEquals("secret", stored);
        assertEquals(stored, ApiSecurityConfigurationService.loadProfiles(contract).get(0).getSettings().get("keystorePassword"));
    }
}
