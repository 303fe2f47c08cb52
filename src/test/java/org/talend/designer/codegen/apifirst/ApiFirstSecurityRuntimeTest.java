/*
 * Checks the security runtime that ApiFirstUtils generates for contract jobs. The first test
 * stores a basic-auth profile and a binding from the spec's basicAuth scheme to that profile, then
 * generates the configuration. It checks the source text and compiles it with GeneratedSources. It
 * then calls the created filter by reflection to see a valid login accepted, a public route let
 * through with no principal, and a wrong password refused. The second test binds two contracts
 * whose path templates differ only in parameter name, and expects generation to fail with a
 * conflict message.
 */
package org.talend.designer.codegen.apifirst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.utils.JobUtil;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.apifirst.ApiFirstTestJob;
import org.talend.designer.core.apifirst.security.ApiSecurityConfigurationService;
import org.talend.designer.core.apifirst.security.RuntimeSecurityProfile;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class ApiFirstSecurityRuntimeTest {

    @TempDir
    Path workspace;

    @Test
    void generatedSecurityConfigurationGuardsTheBoundOperations() throws Exception {
        // In PETS, GET /pets/{id} requires basicAuth and GET /health has an empty security list.
        Node contract = ApiFirstUtilsTest.contractJob(workspace, "SecJob");
        ApiFirstUtilsTest.operation(contract, "GET", "/pets/{id}", "getPet");
        ApiFirstUtilsTest.operation(contract, "GET", "/health", "health");
        // A users file granting alice the password secret, followed by the entry pets:read.
        Path users = Files.writeString(workspace.resolve("users.properties"), "alice=secret,pets:read\n");
        // A profile named users of kind basic-auth, backed by a users-properties store that reads
        // the file above.
        ApiSecurityConfigurationService.saveProfiles(contract,
                List.of(new RuntimeSecurityProfile("users", "basic-auth", "users-properties", Map.of("usersFile", users.toString()))));
        // Links the spec's basicAuth scheme to the users profile.
        ApiSecurityConfigurationService.saveBindings(contract, Map.of("basicAuth", "users"));

        ApiFirstUtils.generateSecurityRuntime(contract.getProcess(), List.of(contract));

        Path javaRoot = Path.of(JobUtil.getJobRootIPath(contract.getProcess()).toOSString(), "src/main/java");
        String pkg = ApiFirstUtils.getJobPackageName(contract.getProcess()) + ".openapi.security.";
        String source = Files.readString(javaRoot.resolve(pkg.replace('.', '/') + "GeneratedApiFirstSecurityConfiguration.java"));
        // Profiles are keyed by the contract's unique name and the scheme name joined with "::".
        assertTrue(source.contains("profiles.put(\"" + contract.getUniqueName() + "::basicAuth\", new SecurityImplementationProfile("
                + "\"users\", \"basic-auth\", \"users-properties\", settings));"), source);
        // The empty security list on /health is recorded as an explicitly public route with no
        // requirements.
        assertTrue(source.contains("\"/health\", ApiFirstOperationSecurityPolicy.Source.EXPLICIT_PUBLIC, List.of()"), source);

        ClassLoader job = GeneratedSources.compile(javaRoot);
        // create takes a Function; the test passes the identity function.
        Object filter = job.loadClass(pkg + "GeneratedApiFirstSecurityConfiguration").getMethod("create", Function.class)
                .invoke(null, Function.identity());
        // check takes the method, the concrete request path and the headers, and returns the
        // resolved caller.
        var check = filter.getClass().getMethod("check", String.class, String.class, Map.class);
        String basic = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8));
        // The concrete path /pets/7 is matched against the template /pets/{id}, and alice's
        // credentials give her as principal.
        Object caller = check.invoke(filter, "GET", "/pets/7", Map.of("authorization", basic));
        assertEquals("alice", caller.getClass().getMethod("getPrincipal").invoke(caller));
        Object anonymous = check.invoke(filter, "GET", "/health", Map.of());
        assertNull(anonymous.getClass().getMethod("getPrincipal").invoke(anonymous));
        // Reflection wraps the thrown exception, so its cause is checked for the generated
        // ApiFirstAuthenticationException type.
        InvocationTargetException refused = assertThrows(InvocationTargetException.class, () -> check.invoke(filter, "GET",
                "/pets/7", Map.of("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:wrong".getBytes()))));
        assertEquals(pkg + "ApiFirstAuthenticationException", refused.getCause().getClass().getName());
    }

    @Test
    void twoContractsServingTheSameRouteAreRefused() throws Exception {
        Node first = ApiFirstUtilsTest.contractJob(workspace, "TwoContracts");
        ApiFirstUtilsTest.operation(first, "GET", "/pets/{id}", "getPet");
        Process job = (Process) first.getProcess();
        // A second contract in the same job reads other.yaml, a copy of PETS with the path
        // parameter renamed to petId.
        Node second = ApiFirstTestJob.contract(job);
        Files.writeString(Path.of(JobUtil.getJobRootIPath(job).toOSString(), "other.yaml"),
                ApiFirstUtilsTest.PETS.replace("{id}", "{petId}").replace("name: id,", "name: petId,"));
        second.setPropertyValue("API_DEFINITION_FILE", "other.yaml");
        BigDataTestModel.node(job, BigDataTestModel.component("tAPIOperation", "DI"), "METHOD", "GET", "PATH", "/pets/{petId}",
                "API_CONTRACT_COMPONENT", second.getUniqueName());

        // /pets/{id} and /pets/{petId} both reduce to GET /pets/{}, so generation stops and the
        // message names both contracts with their own templates.
        IllegalStateException conflict = assertThrows(IllegalStateException.class,
                () -> ApiFirstUtils.generateSecurityRuntime(job, List.of(first, second)));
        assertEquals("Conflicting API First security policies for GET /pets/{}: contracts '" + first.getUniqueName()
                + "' (/pets/{id}) and '" + second.getUniqueName() + "' (/pets/{petId})", conflict.getMessage());
    }
}
