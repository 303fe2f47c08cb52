/*
 * Swaps a process's cloud metadata as an undoable editor command. For service items the metadata
 * is kept as JSON under the "metadata" key of the item's additional properties, read and written
 * with Jackson; other items go through MetadataUtil. execute keeps the replaced value in
 * oldMetadata, undo puts it back, and redo simply runs execute again, which captures the old value
 * afresh.
 */
package org.talend.designer.componments.ipaas.ui.command;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.model.metadata.artifact.Metadata;
import org.talend.repository.services.model.services.ServiceItem;

public class UpdateMetadataCommand extends Command {

    private final IProcess2 process;

    private final Metadata metadata;

    private Metadata oldMetadata;

    public UpdateMetadataCommand(final IProcess2 process, final Metadata metadata) {
        this.process = process;
        this.metadata = metadata;
    }

    @Override
    public void execute() {
        try {
            if (process.getProperty().getItem() instanceof ServiceItem) {
                EMap<String, String> additionalProperties = process.getProperty().getItem().getProperty().getAdditionalProperties();
                final String metadataString = additionalProperties.get("metadata");
                if (metadataString != null) {
                    // Parsed before the put below, so the value kept for undo is the one about to
                    // be replaced.
                    oldMetadata = ((new ObjectMapper()).readerFor(Metadata.class)).readValue(metadataString);
                }
                // Metadata whose additional properties are empty is not stored; the key is dropped
                // instead, so empty metadata clears the entry.
                if (!metadata.getAdditionalProperties().isEmpty()) {
                    additionalProperties.put("metadata", (new ObjectMapper()).writer().writeValueAsString(metadata));
                } else {
                    additionalProperties.remove("metadata");
                }
            } else {
                oldMetadata = MetadataUtil.getMetadata(process);
                MetadataUtil.setMetadata(process, metadata);
            }
        } catch (IOException e) {
            // A parse or write failure is passed to the handler rather than thrown; in the
            // service-item branch the put is then never reached, so the key keeps its earlier
            // value.
            ExceptionHandler.process(e);
        }
    }

    @Override
    public void undo() {
        try {
            if (process.getProperty().getItem() instanceof ServiceItem) {
                EMap<String, String> additionalProperties = process.getProperty().getItem().getProperty().getAdditionalProperties();
                // A missing or empty old value is treated as execute treats an empty one: the key
                // is removed rather than written, giving back the absent entry.
                if (oldMetadata != null && !oldMetadata.getAdditionalProperties().isEmpty()) {
                    additionalProperties.put("metadata", (new ObjectMapper()).writer().writeValueAsString(oldMetadata));
                } else {
                    additionalProperties.remove("metadata");
                }
            } else {
                MetadataUtil.setMetadata(process, oldMetadata);
            }
        } catch (IOException e) {
            ExceptionHandler.process(e);
        }
    }

    @Override
    public void redo() {
        execute();
    }
}
