/*
 * Sends a Pendo tracking event when a job is published, but only for structured streaming jobs.
 * The constructor resolves the repository node to a process item and a loaded process, and decides
 * once whether the job counts as structured streaming. sendTrackToPendo checks that flag before
 * delegating to the base class, while the overridden getTrackEvent and collectProperties supply
 * the event type and the properties built from the stored process.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import org.apache.log4j.Level;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.pendo.AbstractPendoTrackManager;
import org.talend.core.pendo.TrackEvent;
import org.talend.core.pendo.properties.IPendoDataProperties;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.runprocess.PendoStudioRunManager;
import org.talend.repository.model.IRepositoryNode;

public class PendoStructuredStreamingPublishManager extends AbstractPendoTrackManager {

    private final IProcess2 process;

    private final boolean structuredStreaming;

    /**
     * Everything is resolved here, so a failure at any step leaves the flag false and
     * sendTrackToPendo then sends nothing.
     */
    public PendoStructuredStreamingPublishManager(IRepositoryNode node) {
        ProcessItem processItem = resolveProcessItem(node);
        this.process = resolveProcess(processItem);
        this.structuredStreaming = isStructuredStreaming(processItem, process);
    }

    @Override
    public void sendTrackToPendo() {
        if (!structuredStreaming) {
            return;
        }
        super.sendTrackToPendo();
    }

    @Override
    public TrackEvent getTrackEvent() {
        return TrackEvent.STRUCTURED_STREAMING_JOB_PUBLISH;
    }

    @Override
    public IPendoDataProperties collectProperties() {
        return PendoStudioRunManager.buildStructuredStreamingProperties(this.process);
    }

    private static ProcessItem resolveProcessItem(IRepositoryNode node) {
        // Each link in the chain may be null; any null, or an item that is not a ProcessItem,
        // yields null.
        if (node != null && node.getObject() != null && node.getObject().getProperty() != null) {
            Object item = node.getObject().getProperty().getItem();
            return item instanceof ProcessItem ? (ProcessItem) item : null;
        }

        return null;
    }

    private static IProcess2 resolveProcess(ProcessItem processItem) {
        if (processItem == null) {
            return null;
        }

        try {
            return (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromProcessItem(processItem);
        } catch (Exception e) {
            // A load failure is logged at WARN instead of propagated, so this step never makes the
            // constructor throw.
            ExceptionHandler.process(e, Level.WARN);

            return null;
        }
    }

    private static boolean isStructuredStreaming(ProcessItem processItem, IProcess2 process) {
        if (processItem == null || process == null) {
            return false;
        }

        ERepositoryObjectType itemType = ERepositoryObjectType.getItemType(processItem);

        // Either check is enough: the loaded process itself, or the item's repository type being
        // the structured stream job type.
        return PendoStudioRunManager.isStructuredStreamingProcess(process)
                || ERepositoryObjectType.PROCESS_STRUCTURED_STREAM == itemType;
    }

}
