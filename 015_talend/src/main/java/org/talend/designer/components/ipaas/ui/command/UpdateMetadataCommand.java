/*
 * Undoable GEF command that replaces a process's iPaaS metadata and restores it on undo. For
 * service items the metadata is stored as JSON under the "metadata" key of the item's additional
 * properties; for any other item it goes through MetadataUtil. execute records the previous value
 * before writing, undo writes that value back to the same place, and redo simply runs execute
 * again. I/O and JSON errors are passed to ExceptionHandler instead of being thrown.
 */
package org.talend.designer.components.ipaas.ui.command;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.ipaas.model.metadata.artifact.Metadata;
import org.talend.repository.services.model.services.ServiceItem;

public class UpdateMetadataCommand extends Command {

    private final IProcess2 process;

    private final Metadata metadata;

    /**
     * Value seen before the last execute; null when nothing was stored, which undo turns into
     * removing the key.
     */
    private Metadata oldMetadata;

    public UpdateMetadataCommand(final IProcess2 process, final Metadata metadata) {
        this.process = process;
        this.metadata = metadata;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() {
        try {
            if (process.getProperty().getItem() instanceof ServiceItem) {
                final EMap<String, String> additionalProperties = ((ServiceItem) process.getProperty()
                        .getItem()).getProperty().getAdditionalProperties();
                // Save old metadata value for undo/redo action
                final String metadataString = additionalProperties.get("metadata");
                if (metadataString != null) {
                    oldMetadata = new ObjectMapper().readerFor(Metadata.class).readValue(metadataString);
                }
                // An empty metadata map drops the key rather than storing serialized empty
                // metadata, so an empty table leaves no "metadata" entry on the item.
                if (!metadata.getAdditionalProperties().isEmpty()) {
                    additionalProperties.put("metadata", new ObjectMapper().writer().writeValueAsString(metadata));
                } else {
                    additionalProperties.remove("metadata");
                }
            } else {
                // Non-service items keep the metadata through MetadataUtil; the old value is read
                // there first so undo can write it back.
                oldMetadata = MetadataUtil.getMetadata(process);
                MetadataUtil.setMetadata(process, metadata);
            }
        } catch (final IOException e) {
            ExceptionHandler.process(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void undo() {
        try {
            // Undo restores the value in the same place that execute wrote it.
            if (process.getProperty().getItem() instanceof ServiceItem) {
                final EMap<String, String> additionalProperties = ((ServiceItem) process.getProperty()
                        .getItem()).getProperty().getAdditionalProperties();
                if (oldMetadata != null) {
                    additionalProperties.put("metadata", new ObjectMapper().writer().writeValueAsString(oldMetadata));
                } else {
                    additionalProperties.remove("metadata");
                }
            } else {
                MetadataUtil.setMetadata(process, oldMetadata);
            }
        } catch (final IOException e) {
            ExceptionHandler.process(e);
        }
    }

    @Override
    public void redo() {
        execute();
    }

}
