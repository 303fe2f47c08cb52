/*
 * Checks that generated input-mapping code fills a row from request data by compiling and running
 * that code. The first test builds a column-mapping JSON and asks ApiFirstMappingCodeGenerator for
 * the assignment code. It wraps that code and the runtime helpers in a small gen.Mapping class
 * next to the ApiRequestData support source, compiles both with GeneratedSources, and calls the
 * result by reflection. The second test checks that columns whose keys come in another order
 * produce no code.
 */
package org.talend.designer.codegen.apifirst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApiFirstMappingCodeGeneratorTest {

    @TempDir
    Path javaRoot;

    @Test
    void generatedInputMappingFillsTheRowFromTheRequest() throws Exception {
        // Each column names a row field, its Talend type, where the value comes from and a path or
        // parameter name; the lower-case request_body entry is still expected to fill tags, and
        // "$" stands for the whole body.
        String mapping = """
                {"columns":[
                {"name":"id","talendType":"id_Integer","sourceKind":"PATH_PARAM","sourceExpr":"id"},
                {"name":"petName","talendType":"id_String","sourceKind":"REQUEST_BODY","sourceExpr":"$.pet.name"},
                {"name":"tags","talendType":"id_String","sourceKind":"request_body","sourceExpr":"$.pet.tags"},
                {"name":"limit","talendType":"id_Long","sourceKind":"QUERY_PARAM","sourceExpr":"limit"},
                {"name":"trace","talendType":"id_String","sourceKind":"HEADER_PARAM","sourceExpr":"X-Trace"},
                {"name":"missing","talendType":"id_Double","sourceKind":"COOKIE_PARAM","sourceExpr":"c"},
                {"name":"raw","talendType":"id_String","sourceKind":"REQUEST_BODY","sourceExpr":"$"}]}""";
        // The generated statements assign to the variable named "out", and the map gives column id
        // the Java type int, matching the primitive field declared in Row below.
        String code = ApiFirstMappingCodeGenerator.generateInputMappingCode(mapping, "out", Map.of("id", "int"));

        // Writes ApiRequestData into package gen under the temporary root so the generated code's
        // __requestData parameter type compiles alongside Mapping.
        ApiFirstUtils.generateSupportFile("ApiRequestData.mustache", "gen", javaRoot.toString());
        // Row starts with -1 and 1d so the assertions can tell whether the generated code
        // overwrote a field or left it alone; the helpers are appended as members of Mapping.
        Files.writeString(javaRoot.resolve("gen/Mapping.java"), "package gen;\npublic class Mapping {\n"
                + "public static class Row { public int id = -1; public String petName, tags, trace, raw; public Long limit;"
                + " public Double missing = 1d; }\n"
                + "public static Row run(ApiRequestData __requestData) {\nRow out = new Row();\n" + code + "return out;\n}\n"
                + ApiFirstMappingCodeGenerator.generateRuntimeHelpersCode() + "}\n");
        Class<?> mappingClass = GeneratedSources.compile(javaRoot).loadClass("gen.Mapping");
        // Loads ApiRequestData through the same loader as Mapping, so its Class matches the
        // parameter type of run.
        Class<?> requestClass = mappingClass.getClassLoader().loadClass("gen.ApiRequestData");

        String body = "{\"pet\":{\"name\":\"Rex\",\"tags\":[\"a\",\"b\"]}}";
        // Arguments are the raw body, then path, query and header maps, then two null maps.
        Object request = requestClass.getConstructor(String.class, Map.class, Map.class, Map.class, Map.class, Map.class)
                .newInstance(body, Map.of("id", "7"), Map.of("limit", "25"), Map.of("X-Trace", "t1"), null, null);
        Object row = mappingClass.getMethod("run", requestClass).invoke(null, request);

        // The path text "7" is converted to the int 7.
        assertEquals(7, row.getClass().getField("id").get(row));
        assertEquals("Rex", row.getClass().getField("petName").get(row));
        // A JSON array is kept as its JSON text, not split or dropped.
        assertEquals("[\"a\",\"b\"]", row.getClass().getField("tags").get(row));
        assertEquals(25L, row.getClass().getField("limit").get(row));
        assertEquals("t1", row.getClass().getField("trace").get(row));
        // The null maps leave the cookie value absent, so the 1d default is replaced by null.
        assertNull(row.getClass().getField("missing").get(row));
        // The "$" expression returns the body text exactly as sent.
        assertEquals(body, row.getClass().getField("raw").get(row));

        // a path value that is not a number leaves the int column as it was
        request = requestClass.getConstructor(String.class, Map.class, Map.class, Map.class, Map.class, Map.class)
                .newInstance(body, Map.of("id", "seven"), Map.of(), Map.of(), null, null);
        row = mappingClass.getMethod("run", requestClass).invoke(null, request);
        assertEquals(-1, row.getClass().getField("id").get(row));
    }

    @Test
    void rowsOutOfTheExpectedFieldOrderAreSkipped() {
        // Here talendType comes before name, unlike the order used in the first test, so the only
        // column is skipped and the result is the empty string.
        assertEquals("", ApiFirstMappingCodeGenerator.generateInputMappingCode(
                "{\"columns\":[{\"talendType\":\"id_String\",\"name\":\"a\",\"sourceKind\":\"QUERY_PARAM\",\"sourceExpr\":\"a\"}]}",
                "out", Map.of()));
    }
}
