/*
 * Feeds small OpenAPI 3, Swagger 2 and malformed YAML files to the host's OAS decoder and checks
 * what it derives: translation status and warnings, name, endpoint, and one REST mapping per
 * operation with its flow name, verb, media types and typed parameters. params turns a mapping's
 * parameters into one compact string, so a single assertion covers them all.
 */
package org.talend.designer.components.oasprovider.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.designer.components.oasprovider.collector.OASDefImportTokenCollector;
import org.talend.designer.oas.external.APIParam;
import org.talend.designer.oas.external.EESBMediaType;
import org.talend.designer.oas.external.ETranslationStatus;
import org.talend.designer.oas.external.IOASDecoder;
import org.talend.designer.oas.external.RestAPIMapping;

import studio.host.Studio;

class RWADefDecoderTest {

    /**
     * JUnit gives each test its own temporary directory for the YAML files.
     */
    @TempDir
    Path dir;

    /**
     * Starts the host and takes the first registered oasDecoder extension.
     */
    private static IOASDecoder decoder() {
        return (IOASDecoder) Studio.start().getExtensions("studio.host.oasDecoder").get(0);
    }

    /**
     * Each parameter becomes "KIND name:TYPE", plus "!" when required, a space and the pattern
     * when one is set and not empty, and "=default" when a default is set; the parts are joined
     * with ", ". A required int64 path parameter orderId gives "PATH orderId:LONG!".
     */
    private static String params(RestAPIMapping mapping) {
        return mapping.getParams().stream().map(p -> p.getKind() + " " + p.getName() + ":" + p.getType()
                + (p.isRequired() ? "!" : "") + (p.getPattern() == null || p.getPattern().isEmpty() ? "" : " " + p.getPattern())
                + (p.getDefaultValue() == null ? "" : "=" + p.getDefaultValue())).collect(Collectors.joining(", "));
    }

    @Test
    void openApi3OperationsBecomeTypedMappingsWithUniqueFlowNames() throws Exception {
        // get and put share operationId get-order; orderId is declared at path level, limit comes
        // through a $ref, and X-Rate is a header.
        Path file = Files.writeString(dir.resolve("shop.yaml"), """
                openapi: 3.0.1
                info: {title: Shop, description: Orders of the shop, version: '1'}
                servers: [{url: 'http://localhost:8090/shop'}]
                paths:
                  /orders/{orderId}:
                    parameters: [{name: orderId, in: path, required: true, schema: {type: integer, format: int64}}]
                    get:
                      operationId: get-order
                      parameters:
                        - {name: since, in: query, schema: {type: string, format: date}}
                        - $ref: '#/components/parameters/Limit'
                        - {name: X-Rate, in: header, schema: {type: number, format: float}}
                      responses:
                        '200': {description: ok, content: {application/json: {schema: {type: object}}, application/xml: {schema: {type: object}}}}
                    put:
                      operationId: get-order
                      requestBody: {content: {application/xml: {schema: {type: object}}}}
                      responses: {'204': {description: done}}
                components:
                  parameters:
                    Limit: {name: limit, in: query, schema: {type: integer, default: 10}}
                """);
        IOASDecoder decoder = decoder();
        // The import counter is read before decoding so the test can require it to rise by exactly
        // one.
        int imports = WsToolsPlugin.getDefault().getPreferenceStore().getInt(OASDefImportTokenCollector.TOS_COUNT_OAS_IMPORT.getPrefKey());
        decoder.setOASSourceFile(file, true);

        assertEquals(imports + 1,
                WsToolsPlugin.getDefault().getPreferenceStore().getInt(OASDefImportTokenCollector.TOS_COUNT_OAS_IMPORT.getPrefKey()));
        // the parser warns of the repeated operationId; the flow names are made unique below
        assertEquals(ETranslationStatus.SUCCESS_WITH_WARNINGS, decoder.getTranslationStatus());
        assertEquals("See details below", decoder.getProblems().getMessage());
        assertEquals(List.of(" - attribute paths.'/orders/{orderId}'(put).operationId is repeated (Check shop.yaml)"),
                java.util.Arrays.stream(decoder.getProblems().getChildren()).map(IStatus::getMessage).toList());
        assertEquals("Shop", decoder.getName());
        assertEquals("Orders of the shop", decoder.getDocumentationComment());
        assertEquals("http://localhost:8090/shop", decoder.getEndpoint());
        // List.copyOf keeps the map's iteration order, and the test expects the get mapping before
        // the put mapping.
        List<RestAPIMapping> mappings = List.copyOf(decoder.getMappings().values());
        assertEquals(2, mappings.size());
        RestAPIMapping get = mappings.get(0);
        // The hyphen in "get-order" becomes an underscore; the repeated id on put becomes
        // "get_order_1".
        assertEquals("get_order", get.getOutputFlow());
        assertEquals("GET", get.getHttpVerb());
        assertEquals("/orders/{orderId}", get.getUriPattern());
        // The 200 response offers both application/json and application/xml, which gives
        // XML_OR_JSON.
        assertEquals(EESBMediaType.XML_OR_JSON, get.getProduces());
        // Path-level orderId int64 gives LONG, required and listed first; since with date format
        // gives STRING with pattern "yyyy-MM-dd"; the Limit reference resolves to limit
        // INTEGER=10; X-Rate float gives FLOAT.
        assertEquals("PATH orderId:LONG!, QUERY since:STRING \"yyyy-MM-dd\", QUERY limit:INTEGER=10, HEADER X-Rate:FLOAT",
                params(get));
        RestAPIMapping put = mappings.get(1);
        assertEquals("get_order_1", put.getOutputFlow());
        assertEquals(EESBMediaType.XML, put.getConsumes());
        // put repeats the path-level orderId, and its XML request body appears as an EMPTY-kind
        // parameter named body of type DOCUMENT.
        assertEquals("PATH orderId:LONG!, EMPTY body:DOCUMENT", params(put));
        // The OAS3 form keeps the source operationId, even though the flow names were renamed.
        assertTrue(new String(((RWADefDecoder) decoder).getAsOAS3(), StandardCharsets.UTF_8).contains("\"operationId\" : \"get-order\""));
    }

    @Test
    void swagger2OperationWithoutIdIsNamedFromItsPathWithAWarning() throws Exception {
        Path file = Files.writeString(dir.resolve("legacy.yaml"), """
                swagger: '2.0'
                info: {title: Legacy, version: '1'}
                schemes: [http]
                host: localhost:8080
                basePath: /v1
                paths:
                  /items:
                    post:
                      consumes: [application/json]
                      produces: [application/json]
                      parameters:
                        - {name: body, in: body, schema: {type: object}}
                        - {name: dryRun, in: query, type: boolean, default: false}
                      responses: {'201': {description: created}}
                """);
        IOASDecoder decoder = decoder();
        decoder.setOASSourceFile(file, false);

        assertEquals(ETranslationStatus.SUCCESS_WITH_WARNINGS, decoder.getTranslationStatus());
        assertTrue(decoder.getProblems().getMessage().startsWith("Some operations have no operationId"));
        IStatus warning = decoder.getProblems().getChildren()[0];
        assertEquals(" - Missing operationId (Check [POST] [/items])", warning.getMessage());
        assertEquals("http://localhost:8080/v1", decoder.getEndpoint());
        RestAPIMapping post = decoder.getMappings().values().iterator().next();
        // With no operationId, the name comes from verb and path: POST /items gives "post_items".
        assertEquals("post_items", post.getOutputFlow());
        assertEquals(EESBMediaType.JSON, post.getConsumes());
        // Here the object body parameter comes out as STRING, and the boolean default false as
        // "=false".
        assertEquals("EMPTY body:STRING, QUERY dryRun:BOOLEAN=false", params(post));
    }

    @Test
    void aMalformedFileEndsInError() throws Exception {
        IOASDecoder decoder = decoder();
        // The flow sequence after paths is never closed, so the YAML cannot be parsed.
        decoder.setOASSourceFile(Files.writeString(dir.resolve("broken.yaml"), "openapi: 3.0.0\npaths: [\n"), true);
        assertEquals(ETranslationStatus.ERROR, decoder.getTranslationStatus());
        // On ERROR getProblems is null, so callers must check it before reading messages.
        assertNull(decoder.getProblems());
    }
}
