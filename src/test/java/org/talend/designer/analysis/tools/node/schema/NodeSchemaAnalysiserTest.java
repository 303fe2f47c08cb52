/*
 * Checks that, when a target node has no schema-type parameter but only a schema reference on its
 * FLOW connector, the schema analysis reads the target's own metadata for the link that reaches
 * it. The test builds an input and a tJDBCOutput, replaces the output's parameters with that
 * single reference, links the two, and asks the schema analysiser, started at the input, for the
 * target's schema.
 */
package org.talend.designer.analysis.tools.node.schema;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.designer.analysis.LineageTestSupport;
import org.talend.designer.analysis.tools.node.NodeAnalysiserFactory;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;

/** Where the schema of the next node of a schema lineage is read. */
class NodeSchemaAnalysiserTest {

    @Test
    void aTargetGivingItsSchemaByReferenceIsReadFromTheTarget() {
        Node in = LineageTestSupport.node("tFileInputDelimited", "tFileInputDelimited_1", "id", "name");
        Node out = LineageTestSupport.node("tJDBCOutput", "tJDBCOutput_1", "id", "name");
        // the target has no SCHEMA_TYPE parameter, only a reference to the schema of its connector
        out.getElementParameters().clear();
        ElementParameter reference = new ElementParameter(out);
        reference.setName("SCHEMA_REF");
        reference.setFieldType(EParameterFieldType.SCHEMA_REFERENCE);
        // The reference is bound to the FLOW context, the connector the row1 link uses.
        reference.setContext("FLOW");
        out.getElementParameters().add(reference);
        Connection row1 = LineageTestSupport.link(in, out, "row1");

        NodeSchemaAnalysiser analysiser = NodeAnalysiserFactory.createNodeSchemaAnalysiser(in, false);
        // assertSame requires the very metadata object held by the target, not an equal copy.
        assertSame(out.getMetadataList().get(0), analysiser.findSchema(out, row1));
    }

}
