/*
 * Builds an Artifact from a fixture job with two contexts and checks the mapping. The job name
 * becomes the id, the folder path a dotted group id, and the Default context's parameters the
 * config entries with Java type names. The prompt flag becomes required, and values are blanked
 * for the password parameter and for api_token. The connection_db parameter is left out of the
 * config, and each context is carried over with its default flag. The overload without the item is
 * expected to end its config with metric_path.
 */
package org.talend.designer.publish.cloud.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.artifact.Context;
import org.talend.ipaas.model.metadata.artifact.Parameter;

import studio.host.Studio;

class ArtifactModelCreatorTest {

    @Test
    void contextsBecomeParametersWithSecretsBlanked() throws Exception {
        Studio.start();
        ProcessItem item = PublishFixture.job("orders", "sales/eu", "tLogRow");
        // Each parameter is given as a name, type and value triple; the second parameter, port, is
        // marked prompt-needed below.
        PublishFixture.context(item, "Default", "host", "id_String", "db.local", "port", "id_Integer", "5432",
                "pwd", "id_Password", "secret", "connection_db", "id_String", "x", "api_token", "id_String", "t0k");
        item.getProcess().getContext().get(0).getContextParameter().get(1).setPromptNeeded(true);
        PublishFixture.context(item, "Prod", "host", "id_String", "db.prod");
        item.getProcess().setDefaultContext("Default");
        Process process = (Process) CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromProcessItem(item);

        Artifact artifact = ArtifactModelCreator.createFromProcessItem(process, item);

        assertEquals("orders", artifact.getId());
        assertEquals("sales.eu", artifact.getGroupId());
        List<Parameter> config = artifact.getConfig();
        // connection_db is expected to be dropped, leaving four parameters in their declared
        // order.
        assertEquals(List.of("host", "port", "pwd", "api_token"), config.stream().map(Parameter::getName).collect(Collectors.toList()));
        // An id_Integer parameter becomes int, and the prompt-needed port is required.
        assertEquals("int", config.get(1).getType());
        assertTrue(config.get(1).getRequired());
        assertEquals("String", config.get(0).getType());
        // The password-typed pwd and the plain-string api_token both come out with empty values.
        assertEquals("", config.get(2).getValue());
        assertEquals("", config.get(3).getValue());
        Context prod = artifact.getContexts().getAdditionalProperties().get("Prod");
        assertFalse(prod.getDefault());
        assertEquals("db.prod", prod.getParameters().get(0).getValue());
        assertTrue(artifact.getContexts().getAdditionalProperties().get("Default").getDefault());

        // Without the item, the config is expected to end with a metric_path parameter.
        List<Parameter> withoutItem = ArtifactModelCreator.createFromProcessItem(process).getConfig();
        assertEquals("metric_path", withoutItem.get(withoutItem.size() - 1).getName());
    }
}
