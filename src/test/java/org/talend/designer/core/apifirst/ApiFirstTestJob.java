/*
 * Test fixture shared by the API-first tests: a small OpenAPI 3 contract text and a helper that
 * adds a contract node to a process.
 */
package org.talend.designer.core.apifirst;

import org.talend.core.model.components.IComponent;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

/** A job with a tAPIContract node (its contract parameters empty) for the API-first tests. */
public final class ApiFirstTestJob {

    /**
     * One GET /pets/{id} operation secured by bearerAuth; keyAuth is declared but no operation
     * uses it. Tests assert the title "Pets", the version 1.2.0 and the path key, and the catalog
     * test replaces the text "Pets", so edits here change those tests.
     */
    public static final String PETS = """
            openapi: 3.0.3
            info: {title: Pets, version: 1.2.0}
            paths:
              /pets/{id}:
                get:
                  operationId: getPet
                  security: [{bearerAuth: []}]
                  parameters: [{name: id, in: path, required: true, schema: {type: integer}}]
                  responses:
                    '200':
                      description: ok
                      content: {application/json: {schema: {$ref: '#/components/schemas/Pet'}}}
            components:
              schemas:
                Pet: {type: object, properties: {id: {type: integer}, name: {type: string}}}
              securitySchemes:
                bearerAuth: {type: http, scheme: bearer}
                keyAuth: {type: apiKey, in: header, name: X-Key}
            """;

    private ApiFirstTestJob() {
    }

    /**
     * Adds a node with the DI tAPIContract component and sets no parameters; callers fill in the
     * definition file.
     */
    public static Node contract(Process process) {
        IComponent component = BigDataTestModel.component("tAPIContract", "DI");
        return BigDataTestModel.node(process, component);
    }
}
