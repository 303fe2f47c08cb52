package org.talend.designer.publish.cloud.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.ipaas.model.metadata.artifact.Metadata;

public class MetadataUtil {

    private final static String SCREENSHOT_PROCESS = "process";

    private final static String SCREENSHOT_ACTION = "action";

    private final static String ARTIFACT_ID = "artifactId";

    private final static String METADATA = "metadata";

    private final static String ICON = "icon";

    private final static String PROPAGATE = "propagate";

    private final static String ACTION_TITLE = "actionTitle";

    private final static String WITH_IMAGE = "withImage";

    // preserve the image unless set otherwise
    private final static boolean DEFAULT_WITH_IMAGE = true;

    private MetadataUtil() {
        // hide default constructor
    }

    public static String getActionTitle(final IProcess2 process) {
        String actionTitle = (String) process.getAdditionalProperties().get(ACTION_TITLE);
        if (actionTitle == null) {
            // default to job name
            actionTitle = process.getLabel();
        }
        return actionTitle;
    }

    public static void setActionTitle(final IProcess2 process, String actionTitle) {
        process.getAdditionalProperties().put(ACTION_TITLE, actionTitle);
    }

    public static String getId(final IProcess2 process) {
        // A stored artifactId is reused only if it passes getOldId. Otherwise the job label is the
        // id.
        String oldId = getOldId(process);
        return oldId == null ? process.getLabel() : oldId;
    }

    public static String getGroupId(final IProcess2 process) {
        // The group id is derived only for fresh ids. When an old id is reused, null is returned.
        // Example: path "a/b" gives "a.b".
        if (getOldId(process) == null) {
            // derive the group ID from the item path
            String path = process.getProperty().getItem().getState().getPath();
            if (path != null) {
                return path.replace('/', '.');
            }
        }
        return null;
    }

    private static String getOldId(final IProcess2 process) {
        String oldId = (String) process.getAdditionalProperties().get(ARTIFACT_ID);
        if (oldId != null) {
            // verify that value looks like a generated ID and not arbitrary
            String name = process.getLabel();
            // Example: label "job" accepts "job_42" and rejects "other_42".
            if (oldId.startsWith(name + "_")) {
                return oldId;
            }
        }
        return null;
    }

    /**
     * Get the metadata from the process.
     * 
     * @param process
     * @return The metadata.
     * @throws IOException
     */
    public static Metadata getMetadata(final IProcess2 process) throws IOException {
        String metadata = (String) process.getAdditionalProperties().get(METADATA);
        if (metadata != null) {
            // Stored as a JSON string and read back with Jackson each call.
            return new ObjectMapper().readerFor(Metadata.class).readValue(metadata);
        }
        return null;
    }

    /**
     * Set the metadata of the process.
     * 
     * @param process
     * @param metadata
     * @throws IOException
     */
    public static void setMetadata(final IProcess2 process, final Metadata metadata) throws IOException {
        // Metadata with no additional properties (or none, as undo restores it) is removed rather than stored as empty JSON.
        if (metadata != null && !metadata.getAdditionalProperties().isEmpty()) {
            process.getAdditionalProperties().put(METADATA, new ObjectMapper().writer().writeValueAsString(metadata));
        }
        else {
            process.getAdditionalProperties().remove(METADATA);
        }
    }

    /**
     * Get the icon from the process.
     * 
     * @param process
     * @return The icon, maybe `null`
     */
    public static String getIcon(final IProcess2 process) {
        return (String) process.getAdditionalProperties().get(ICON);
    }

    /**
     * Set the icon of the process.
     * 
     * @param process
     * @param icon May be `null`
     */
    public static void setIcon(final IProcess2 process, final String icon) {
        if (icon != null) {
            process.getAdditionalProperties().put(ICON, icon);
        }
        else {
            process.getAdditionalProperties().remove(ICON);
        }
    }

    /**
     * Get the screenshot from the process.
     * 
     * @param process
     * @return The screenshot, maybe `null`
     */
    public static byte[] getScreenshot(final IProcess2 process) {
        return getScreenshot(process, SCREENSHOT_PROCESS);
    }

    /**
     * Get the image from the process.
     * 
     * @param process
     * @return The image, maybe `null`
     */
    public static byte[] getImage(final IProcess2 process) {
        return getScreenshot(process, SCREENSHOT_ACTION);
    }

    /**
     * Set the image of the process.
     * 
     * @param process
     * @param image May be `null`
     */
    public static void setImage(final IProcess2 process, final byte[] image) {
        if (image != null) {
            process.getScreenshots().put(SCREENSHOT_ACTION, image);
        }
        else {
            process.getScreenshots().remove(SCREENSHOT_ACTION);
        }
    }

    /**
     * Get the propagate setting from the process.
     * 
     * @param process
     * @return Whether it is propagated to child artifact.
     */
    public static boolean getPropagate(final IProcess2 process) {
        // An absent key or any value other than "true" reads as false.
        return Boolean.parseBoolean((String) process.getAdditionalProperties().get(PROPAGATE));
    }

    /**
     * Set the propagate setting of the process.
     * 
     * @param process
     * @param propagate If it should be propagated to child artifact
     */
    public static void setPropagate(final IProcess2 process, final boolean propagate) {
        // Only true is stored, so an absent key means false.
        if (propagate) {
            process.getAdditionalProperties().put(PROPAGATE, Boolean.toString(propagate));
        }
        else {
            process.getAdditionalProperties().remove(PROPAGATE);
        }
    }

    /**
     * Reads from the process cache first. On a miss it loads the screenshots from the repository
     * and caches the result.
     */
    private static final byte[] getScreenshot(final IProcess2 process, String id) {
        byte[] screenshot = (byte[]) process.getScreenshots().get(id);
        if (screenshot == null) {
            XmiResourceManager resourceManager = new XmiResourceManager();
            Property property = process.getProperty();
            try {
                //The IProcess is instance of ProcessItem.
                if(property.eResource() == null) {
                    property = ProxyRepositoryFactory.getInstance().getUptodateProperty(property);                    
                }

                ProcessType processType = ((ProcessItem) property.getItem()).getProcess();
                resourceManager.loadScreenshots(property, processType);
                screenshot = (byte[]) processType.getScreenshots().get(id);
                // store screenshot in the process avoid reloading it
                process.getScreenshots().put(id, screenshot);
            }
            catch (PersistenceException e) {
                // On a persistence failure the error is reported and null is returned without
                // caching.
                ExceptionHandler.process(e);
            }
        }
        return screenshot;
    }

    /**
     * Set the 'with image' value on the process.
     * 
     * @param process
     * @param withImage `true` if the image should be generated from the screenshot.
     */
    public static void setWithImage(final IProcess2 process, final boolean withImage) {
        process.getAdditionalProperties().put(WITH_IMAGE, Boolean.toString(withImage));
    }

    private static boolean getBooleanProperty(final IProcess2 process, String name, boolean defaultValue) {
        Object value = process.getAdditionalProperties().get(name);
        if (value == null) {
            return defaultValue;
        }
        else {
            // Any non-null value other than "true", ignoring case, gives false.
            return Boolean.parseBoolean(value.toString());
        }
    }

    /**
     * Get the 'with image' values from the process.
     * 
     * @param process
     * @return `true` if the image should be generated from the screenshot.
     */
    public static boolean getWithImage(final IProcess2 process) {
        // Defaults to true when the key was never set.
        return getBooleanProperty(process, WITH_IMAGE, DEFAULT_WITH_IMAGE);
    }

    /**
     * Get the metadata table for a specific node and input.
     * 
     * @param node
     * @param input
     * @return The metadata table
     */
    public static IMetadataTable getMetadataTable(final INode node, final boolean input) {

        if (node != null) {
            List<IMetadataTable> mts = node.getMetadataList();
            if (mts != null && !mts.isEmpty()) {
                // Returns the first metadata table of the node, or null when the node is null or
                // has none.
                return mts.get(0);
            }
        }
        return null;
    }

    /**
     * Set the metadata table for a specific node and input.
     * 
     * @param node
     * @param input
     * @param metadataTable
     * @throws IOException
     */
    public static void setMetadataTable(final INode node, final boolean input, final IMetadataTable metadataTable)
            throws IOException {
        if (node != null) {
            // With input true, the columns are copied to outgoing main-flow connections. With
            // false, they are copied to incoming ones.
            List<? extends IConnection> connections = input ? node.getOutgoingConnections(EConnectionType.FLOW_MAIN) : node
                    .getIncomingConnections(EConnectionType.FLOW_MAIN);
            for (IConnection connection : connections) {
                connection.getMetadataTable().setListColumns(metadataTable.getListColumns());
            }
        }
    }
}
