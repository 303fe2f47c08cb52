/*
 * Reads and writes micro-service settings on a job's process model. Text values go into the
 * process's additional-properties map under fixed keys, and images go into its screenshots map.
 * Most getters fall back to a default when a key is missing: the label for the title and id, true
 * for withImage, false for propagate. Several setters remove the key instead of storing null,
 * false or empty metadata, so a missing key reads back as the default. Screenshots are loaded from
 * the repository on a cache miss and stored in the process map. Node helpers read a node's first
 * metadata table and copy a column list onto its main-flow connections.
 */
package org.talend.designer.components.ipaas.util;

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

/**
 * specific utility for micro-service metadata
 */
public class MetadataUtil {

    /**
     * Key of the screenshot returned by getScreenshot; SCREENSHOT_ACTION below is the key read by
     * getImage and written by setImage.
     */
    private static final String SCREENSHOT_PROCESS = "process"; //$NON-NLS-1$

    private static final String SCREENSHOT_ACTION = "action"; //$NON-NLS-1$

    /**
     * The keys below index the additional-properties map; values are kept as strings, with
     * metadata as JSON and booleans via Boolean.toString.
     */
    private static final String ARTIFACT_ID = "artifactId"; //$NON-NLS-1$

    private static final String METADATA = "metadata"; //$NON-NLS-1$

    private static final String ICON = "icon"; //$NON-NLS-1$

    private static final String PROPAGATE = "propagate"; //$NON-NLS-1$

    private static final String ACTION_TITLE = "actionTitle"; //$NON-NLS-1$

    private static final String WITH_IMAGE = "withImage"; //$NON-NLS-1$

    private static final boolean DEFAULT_WITH_IMAGE = true;

    private MetadataUtil() {
    }

    // Return value from test on true value in case of format is not boolean.
    private static boolean getBooleanProperty(IProcess2 process, String propertyKey, boolean defaultValue) {
        Object propertyValue = process.getAdditionalProperties().get(propertyKey);
        if (propertyValue == null) {
            return defaultValue;
        } else {
            // Any non-null value is turned into a string and parsed, so only "true" (any case)
            // gives true; "yes" or "1" give false rather than the default.
            return Boolean.parseBoolean(propertyValue.toString());
        }
    }

    public static String getActionTitle(IProcess2 process) {
        // The cast expects a String, as setActionTitle stores; a missing title falls back to the
        // current label on each call without being saved.
        String actionTitle = (String) process.getAdditionalProperties().get(ACTION_TITLE);
        if (actionTitle == null) {
            actionTitle = process.getLabel();
        }
        return actionTitle;
    }

    public static void setActionTitle(IProcess2 process, String actionTitle) {
        process.getAdditionalProperties().put(ACTION_TITLE, actionTitle);
    }

    public static String getId(IProcess2 process) {
        // A stored artifact id survives only while it still starts with the current label plus
        // '_'. With label "Orders", a stored "Orders_v2" is returned, while a stored "Billing_v2"
        // gives "Orders".
        String id = getOldId(process);
        if (id == null) {
            id = process.getLabel();
        }
        return id;
    }

    public static String getGroupId(IProcess2 process) {
        String id = getOldId(process);
        if (id == null) {
            // A group id is derived only when no valid stored id exists: the repository folder
            // path with slashes as dots, so "sales/eu" becomes "sales.eu". A valid stored id makes
            // this return null.
            String path = process.getProperty().getItem().getState().getPath();
            if (path != null) {
                return path.replace('/', '.');
            }
        }
        return null;
    }

    private static String getOldId(IProcess2 process) {
        String id = (String) process.getAdditionalProperties().get(MetadataUtil.ARTIFACT_ID);
        if (id != null) {
            String name = process.getLabel();
            // the identifier must start with the label followed by '_'
            if (id.startsWith(name + '_')) {
                return id;
            }
        }
        return null;
    }

    public static Metadata getMetadata(IProcess2 process) throws IOException {
        String metadata = (String) process.getAdditionalProperties().get(MetadataUtil.METADATA);
        // A missing key gives null rather than an empty Metadata; malformed JSON surfaces as an
        // IOException from Jackson.
        return metadata != null ? new ObjectMapper().readerFor(Metadata.class).readValue(metadata) : null;
    }

    public static void setMetadata(IProcess2 process, Metadata metadata) throws IOException {
        // Only the Metadata's additional properties decide whether anything is stored; when they
        // are empty the key is removed, so getMetadata then returns null. metadata itself must not
        // be null.
        if (!metadata.getAdditionalProperties().isEmpty()) {
            process.getAdditionalProperties().put(MetadataUtil.METADATA,
                    new ObjectMapper().writer().writeValueAsString(metadata));
        } else {
            process.getAdditionalProperties().remove(MetadataUtil.METADATA);
        }
    }

    public static String getIcon(IProcess2 process) {
        return (String) process.getAdditionalProperties().get(MetadataUtil.ICON);
    }

    public static void setIcon(IProcess2 process, String icon) {
        // A null icon removes the key, so getIcon returns null in both cases.
        if (icon != null) {
            process.getAdditionalProperties().put(MetadataUtil.ICON, icon);
        } else {
            process.getAdditionalProperties().remove(MetadataUtil.ICON);
        }
    }

    public static byte[] getScreenshot(IProcess2 process) {
        return getScreenshot(process, SCREENSHOT_PROCESS);
    }

    public static byte[] getImage(IProcess2 process) {
        return getScreenshot(process, SCREENSHOT_ACTION);
    }

    public static void setImage(IProcess2 process, byte[] image) {
        // Removing the image means the next getImage misses the cache and tries the repository
        // again.
        if (image != null) {
            process.getScreenshots().put(SCREENSHOT_ACTION, image);
        } else {
            process.getScreenshots().remove(SCREENSHOT_ACTION);
        }
    }

    public static boolean getPropagate(IProcess2 process) {
        // A missing key gives parseBoolean(null), which is false; a non-String value would fail
        // the cast.
        return Boolean.parseBoolean((String) process.getAdditionalProperties().get(MetadataUtil.PROPAGATE));
    }

    public static void setPropagate(IProcess2 process, boolean propagate) {
        // property is set only if true, removed otherwise
        if (propagate) {
            process.getAdditionalProperties().put(MetadataUtil.PROPAGATE, Boolean.toString(propagate));
        } else {
            process.getAdditionalProperties().remove(MetadataUtil.PROPAGATE);
        }
    }

    private static final byte[] getScreenshot(IProcess2 process, String key) {
        // The in-memory map is checked first; only a miss reaches the repository.
        byte[] screenshot = (byte[]) process.getScreenshots().get(key);
        if (screenshot == null) {
            XmiResourceManager resourceManager = new XmiResourceManager();
            Property property = process.getProperty();
            try {
                // A property not attached to an EMF resource is swapped for an up-to-date copy
                // from the repository before its screenshots are loaded.
                if (property.eResource() == null) {
                    property = ProxyRepositoryFactory.getInstance().getUptodateProperty(property);
                }
                ProcessType processType = ((ProcessItem) property.getItem()).getProcess();
                resourceManager.loadScreenshots(property, processType);
                screenshot = (byte[]) processType.getScreenshots().get(key);
                // The loaded value is stored even when null; a null entry still counts as a miss,
                // so later calls load again.
                process.getScreenshots().put(key, screenshot);
            } catch (PersistenceException e) {
                // On a persistence failure the error goes to ExceptionHandler and null is
                // returned.
                ExceptionHandler.process(e);
            }
        }
        return screenshot;
    }

    public static void setWithImage(IProcess2 process, boolean withImage) {
        // False is stored explicitly because the default is true; removing the key would read back
        // as true.
        process.getAdditionalProperties().put(MetadataUtil.WITH_IMAGE, Boolean.toString(withImage));
    }

    /**
     * Action Image and Icon are considered as image. If false, the micro-service action has no image. Default/missing
     * value is true.
     *
     * @param process, the job design model.
     * @return <code>true<code> if this action can display the image, <code>false<code> if this action cannot display an image,
     * or the default value.
     */
    public static boolean getWithImage(IProcess2 process) {
        return getBooleanProperty(process, WITH_IMAGE, DEFAULT_WITH_IMAGE);
    }

    /**
     *
     * @param node the node to read
     * @param input (true) or output (false)
     * @return the first available mdt of the node's metadataList, null otherwise
     */
    public static IMetadataTable getMetadataTable(INode node, boolean input) {
        if (node != null) {
            // Only the first table of the node's list is returned; a null node, a null list or an
            // empty list gives null.
            List<IMetadataTable> mts = node.getMetadataList();
            if (mts != null && !mts.isEmpty()) {
                return mts.get(0);
            }
        }
        return null;
    }

    /**
     *
     * @param node the node whose main flow connections are updated
     * @param input (true) or output (false)
     * @param metadataTable whose columns are set on the outgoing (input) or incoming (output) main connections
     */
    public static void setMetadataTable(INode node, boolean input, IMetadataTable metadataTable) throws IOException {
        if (node != null) {
            // With input true the node's outgoing main connections are updated, otherwise its
            // incoming ones. metadataTable is dereferenced only inside the loop, so a null table
            // fails only when there is at least one connection.
            List<? extends IConnection> connections =
                    input ? node.getOutgoingConnections(EConnectionType.FLOW_MAIN)
                            : node.getIncomingConnections(EConnectionType.FLOW_MAIN);
            for (IConnection connection : connections) {
                connection.getMetadataTable().setListColumns(metadataTable.getListColumns());
            }
        }
    }
}
