/*
 * Runs EditJar.editJar on a jar from ModelJars against a bare Node and checks everything it leaves
 * behind: the bound jar in a per-project Drools folder, the generated binding and schema files,
 * and the node parameters it rewrites. A second test checks the message for a flag given without a
 * value.
 */
package org.talend.designer.brms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.brms.ModelJars;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.repository.ProjectManager;

class EditJarTest {

    @TempDir
    Path work;

    /**
     * Builds a node with no component and adds the arguments as name/value parameters; an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    static Node rulesNode(String... nameValues) {
        Node node = new Node(null);
        for (int i = 0; i < nameValues.length; i += 2) {
            ElementParameter parameter = new ElementParameter(node);
            parameter.setName(nameValues[i]);
            parameter.setValue(nameValues[i + 1]);
            node.addElementParameter(parameter);
        }
        return node;
    }

    @Test
    void bindsTheModelJarAndSetsTheNode() throws Exception {
        Path jar = Files.write(work.resolve("insurance-1.0.jar"), ModelJars.insuranceJar(work.resolve("model")));
        // CLASS_NAME, GUVNOR_PACKAGE and TAC_WEBAPP start as quoted empty strings, and GUVNOR_URL
        // holds an old value that the call should replace.
        Node node = rulesNode("GUVNOR_URL", "\"http://old\"", "TAC_WEBAPP", "\"\"", "CLASS_NAME", "\"\"", "GUVNOR_PACKAGE", "\"\"");
        // The count of handled exceptions is taken before the call and compared after it, so an
        // error reported through ExceptionHandler rather than thrown still fails the test.
        int handled = ExceptionHandler.getHandled().size();

        String bound = new EditJar().editJar(new String[] { "-jarFile", jar.toString(), "-className", "org.acme.Insurance",
                "-workingDirectory", work.toString() }, node, "http://127.0.0.1:1/workbench", "", "org/acme/insurance/1.0/insurance-1.0.jar",
                new DualHashBidiMap(), false);

        assertEquals(handled, ExceptionHandler.getHandled().size(), () -> ExceptionHandler.getHandled().toString());
        // The folder name is the jar name without .jar, an underscore and the class name, and
        // editJar returns it with _jibx.jar appended: insurance-1.0.jar and org.acme.Insurance
        // give insurance-1.0_org.acme.Insurance_jibx.jar.
        Path folder = work.resolve("Drools/" + ProjectManager.getInstance().getCurrentProject().getLabel() + "/insurance-1.0_org.acme.Insurance");
        assertEquals(folder + "_jibx.jar", bound);
        Path xsd = work.resolve(EditJar.getXsdGenerateFolder());
        assertTrue(Files.isRegularFile(xsd.resolve("binding.xml")));
        try (var files = Files.list(xsd)) {
            assertTrue(files.anyMatch(f -> f.toString().endsWith(".xsd")));
        }
        List<String> entries = ModelJars.entries(Path.of(bound));
        assertTrue(entries.contains("org/acme/Insurance.class"));
        // The bound jar keeps the model class and also holds entries whose names contain JiBX.
        assertTrue(entries.stream().anyMatch(e -> e.contains("JiBX")), entries::toString);
        // The URL, class name and package path are written back to the node wrapped in double
        // quotes.
        assertEquals("\"http://127.0.0.1:1/workbench\"", node.getPropertyValue("GUVNOR_URL"));
        assertEquals("\"org.acme.Insurance\"", node.getPropertyValue("CLASS_NAME"));
        assertEquals("\"org/acme/insurance/1.0/insurance-1.0.jar\"", node.getPropertyValue("GUVNOR_PACKAGE"));
    }

    @Test
    void aFlagWithoutValueIsRefused() {
        Exception refused = assertThrows(Exception.class, () -> new EditJar().getClassFiles(new String[] { "-jarFile" }));
        // The message names the flag that lacked its value.
        assertEquals("-jarFile needs a value.", refused.getMessage());
    }
}
