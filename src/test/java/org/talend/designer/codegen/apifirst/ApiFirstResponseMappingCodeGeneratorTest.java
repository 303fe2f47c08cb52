/*
 * Checks the Java code that ApiFirstResponseMappingCodeGenerator emits to build a JSON response
 * body from a row. One test goes through a real tAPIOperationResponse node wired to a contract
 * job, so the generator reads the row name, schema key and mapping from the node and its incoming
 * connection. The other tests call the overload that takes mapping JSON, row name and schema
 * directly, and inspect the code text for ordering, conversions, variable names and rejected
 * inputs. The generated code is only searched as a string and never compiled here.
 */
package org.talend.designer.codegen.apifirst;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.swagger.v3.oas.models.media.IntegerSchema;
import io.swagger.v3.oas.models.media.ObjectSchema;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.media.StringSchema;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.process.EConnectionType;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class ApiFirstResponseMappingCodeGeneratorTest {

    @TempDir
    Path workspace;

    /**
     * Wraps mapping entries in a document carrying formatVersion; version 2 is accepted, and
     * version 1 is refused in the last test.
     */
    private static String mapping(int version, String rows) {
        return "{\"formatVersion\":" + version + ",\"mappings\":[" + rows + "]}";
    }

    @Test
    void wholeBodyMappingOfAResponseNodeIsSerializedAndValidated() throws Exception {
        // Creates a job named "pets" whose contract node points at pets.yaml, so the cache path
        // expected below is ".openapi/pets.yaml".
        Node contract = ApiFirstUtilsTest.contractJob(workspace, "pets");
        Process job = (Process) contract.getProcess();
        Node source = BigDataTestModel.node(job, BigDataTestModel.component("tFixedFlowInput", "DI"));
        // The node supplies the contract name, method, path template, status and content type that
        // together form the response schema key checked below.
        Node response = BigDataTestModel.node(job, BigDataTestModel.component("tAPIOperationResponse", "DI"),
                "API_CONTRACT_COMPONENT", contract.getUniqueName(), "API_METHOD", "GET", "API_PATH", "/pets/{id}",
                "HTTP_STATUS", "200", "RESPONSE_CONTENT_TYPE", "application/json", "RESPONSE_MAPPING_JSON",
                mapping(2, "{\"mappedTargetPath\":\"$\",\"mappingMode\":\"DIRECT_COMPLEX\",\"sourceColumn\":\"pet\"}"));
        // The FLOW_MAIN connection named row1 is where the generator takes the row variable name
        // from.
        new Connection(source, response, EConnectionType.FLOW_MAIN, "FLOW", null, "row1", "row1", false);

        String code = ApiFirstResponseMappingCodeGenerator.generateResponseMappingCode(response);

        // DIRECT_COMPLEX with target "$" sends the pet column of row1 out as the whole body.
        assertTrue(code.contains("row1.pet"), code);
        String validation = ApiFirstUtils.getJobPackageName(job) + ".openapi.validation.";
        // The body is validated against the contract's response schema, found through the cache by
        // path template, method, status and content type, in the job's own validation package.
        assertTrue(code.contains(validation + "RequestBodySchemaCache.getInstance(\".openapi/pets.yaml\")"
                + ".requireResponseBodySchema(new " + validation + "OperationSchemaKey("
                + "\"/pets/{id}\", \"GET\", \"200\", \"application/json\"))"), code);
        // The raw response JSON is stored under RESPONSE_BODY in the per-thread request context.
        assertTrue(code.contains("requestContextThreadLocal.get().put(\"RESPONSE_BODY\", __responseRawJson);"), code);
    }

    @Test
    void fieldMappingBuildsTheBodyTreeInSchemaOrder() {
        // The schema lists id before owner, while the mappings below list owner first.
        Schema<?> pet = new ObjectSchema().addProperty("id", new IntegerSchema())
                .addProperty("owner", new ObjectSchema().addProperty("name", new StringSchema()));
        pet.setRequired(List.of("id"));
        String code = ApiFirstResponseMappingCodeGenerator.generateResponseMappingCode(mapping(2,
                "{\"mappedTargetPath\":\"$.owner.name\",\"mappingMode\":\"SCALAR_EXPRESSION\",\"expression\":\"row1.owner\"},"
                        + "{\"mappedTargetPath\":\"$.id\",\"mappingMode\":\"SCALAR_EXPRESSION\",\"expression\":\"row1.id\"}"),
                "row1", pet);

        // The put for id must come before the set for owner, so the output follows schema order,
        // not mapping order.
        int id = code.indexOf("__root.put(\"id\"");
        int owner = code.indexOf("__root.set(\"owner\", __node_");
        assertTrue(id >= 0 && owner > id, code);
        // An integer field wraps its expression in the __apiResponseToInteger helper.
        assertTrue(code.contains("__apiResponseToInteger((\nrow1.id"), code);
        // Because id is in the schema's required list, a null value makes the generated code
        // throw, naming the field path.
        assertTrue(code.contains("throw new RuntimeException(\"Required response field produced null value: $.id\")"), code);
    }

    @Test
    void anObjectNamedWithCharactersJavaRefusesGetsAValidVariable() {
        // The property name contains a space, which is not allowed in a Java identifier.
        Schema<?> pet = new ObjectSchema().addProperty("owner info", new ObjectSchema().addProperty("name", new StringSchema()));
        String code = ApiFirstResponseMappingCodeGenerator.generateResponseMappingCode(mapping(2,
                "{\"mappedTargetPath\":\"$.owner info.name\",\"mappingMode\":\"SCALAR_EXPRESSION\",\"expression\":\"row1.owner\"}"),
                "row1", pet);

        // The variable name uses the path under root with the space turned into an underscore,
        // while the JSON key keeps the space.
        assertTrue(code.contains("ObjectNode __node_root_owner_info = "), code);
        assertTrue(code.contains("__root.set(\"owner info\", __node_root_owner_info);"), code);
    }

    @Test
    void mappingsOfAnotherFormatOrWithAWrongModeAreRejected() {
        Schema<?> pet = new ObjectSchema().addProperty("id", new IntegerSchema());
        // Format version 1 is refused with a message that starts with the text checked below.
        IllegalArgumentException old = assertThrows(IllegalArgumentException.class, () -> ApiFirstResponseMappingCodeGenerator
                .generateResponseMappingCode(mapping(1, "{\"mappedTargetPath\":\"$.id\",\"expression\":\"row1.id\"}"), "row1", pet));
        assertTrue(old.getMessage().startsWith("Unsupported API response mapping format"));
        // DIRECT_COMPLEX aimed at a field ($.id) rather than at "$" is refused too.
        assertThrows(IllegalArgumentException.class, () -> ApiFirstResponseMappingCodeGenerator.generateResponseMappingCode(
                mapping(2, "{\"mappedTargetPath\":\"$.id\",\"mappingMode\":\"DIRECT_COMPLEX\",\"sourceColumn\":\"id\"}"), "row1",
                pet));
    }
}
