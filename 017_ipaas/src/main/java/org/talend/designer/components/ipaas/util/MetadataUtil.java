/*
 * Reads and writes action publishing settings kept on a process: string entries in its additional
 * properties map and byte images in its screenshots map. Getters supply fallbacks when a key is
 * absent: the process label for title and id, false for propagate, and fixed defaults for the two
 * boolean export flags. Several setters remove the key instead of storing an empty value. Metadata
 * is held as a JSON string converted with Jackson, and screenshots are served from the process
 * cache, loading from the persisted XMI resource on a miss.
 */
package org.talend.designer.components.ipaas.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.ipaas.model.metadata.action.Metadata;

public class MetadataUtil {

    private static final String SCREENSHOT_PROCESS = "process";

    private static final String SCREENSHOT_ACTION = "action";

    private static final String ARTIFACT_ID = "artifactId";

    private static final String METADATA = "metadata";

    private static final String ICON = "icon";

    private static final String PROPAGATE = "propagate";

    private static final String ACTION_TITLE = "actionTitle";

    private static final String WITH_SOURCES = "withSources";

    private static final String WITH_IMAGE = "withImage";

    /**
     * Defaults used when no value is stored: sources are excluded and the image is included.
     */
    private static final boolean DEFAULT_WITH_SOURCES = false;

    private static final boolean DEFAULT_WITH_IMAGE = true;

    private MetadataUtil() {
    };

    public static String getActionTitle(IProcess2 process) {
        String actionTitle = (String) process.getAdditionalProperties().get(ACTION_TITLE);
        // Falls back to the process label when no title has been stored.
        if (null == actionTitle) {
            actionTitle = process.getLabel();
        }
        return actionTitle;
    }

    public static void setActionTitle(IProcess2 process, String actionTitle) {
        process.getAdditionalProperties().put(ACTION_TITLE, actionTitle);
    }

    /**
     * @return existing id or label
     */
    public static String getId(IProcess2 process) {
        // A stored artifact id counts only if getOldId accepts it.
        String oldId = getOldId(process);
        return null == oldId ? process.getLabel() : oldId;
    }

    /**
     * Replace '/' by '.' in item path
     * 
     * @return item path
     */
    public static String getGroupId(IProcess2 process) {
        // A group id is derived only for processes without an accepted old id; for example, item
        // path a/b gives a.b. Otherwise, or when there is no path, null is returned.
        if (null == getOldId(process)) {
            String path = process.getProperty().getItem().getState().getPath();
            if (null != path) {
                return path.replace('/', '.');
            }
        }
        return null;
    }

    private static String getOldId(IProcess2 process) {
        String oldId = (String) process.getAdditionalProperties().get(ARTIFACT_ID);
        if (null != oldId) {
            String name = process.getLabel();
            // An artifact id is kept only when it begins with the current label plus an
            // underscore. With label Foo, Foo_2 is returned but Bar_2 is ignored, so renaming the
            // process drops the stored id.
            if (oldId.startsWith(name + '_')) {
                return oldId;
            }
        }
        return null;
    }

    /**
     * Get metadata from additional properties
     * 
     * @return metadata if exist, otherwise null
     */
    public static Metadata getMetadata(IProcess2 process) throws IOException {
        String metadata = (String) process.getAdditionalProperties().get(METADATA);
        if (null != metadata) {
            // Parses the stored JSON into a Metadata object; malformed JSON surfaces as an
            // IOException.
            return new ObjectMapper().reader(Metadata.class).readValue(metadata);
        }
        return null;
    }

    public static void setMetadata(IProcess2 process, Metadata metadata) throws IOException {
        // Stores the JSON only when the metadata carries additional properties. Otherwise the key
        // is removed, so getMetadata later returns null.
        if (!metadata.getAdditionalProperties().isEmpty()) {
            process.getAdditionalProperties().put(METADATA, new ObjectMapper().writer().writeValueAsString(metadata));
        } else {
            process.getAdditionalProperties().remove(METADATA);
        }

    }

    public static String getIcon(IProcess2 process) {
        return (String) process.getAdditionalProperties().get(ICON);
    }

    public static void setIcon(IProcess2 process, String icon) {
        // A null icon removes the key rather than storing null.
        if (null != icon) {
            process.getAdditionalProperties().put(ICON, icon);
        } else {
            process.getAdditionalProperties().remove(ICON);
        }
    }

    /**
     * The process screenshot and the action image share one cache and loader and differ only by
     * key.
     */
    public static byte[] getScreenshot(IProcess2 process) {
        return getScreenshot(process, SCREENSHOT_PROCESS);
    }

    public static byte[] getImage(IProcess2 process) {
        return getScreenshot(process, SCREENSHOT_ACTION);
    }

    public static void setImage(IProcess2 process, byte[] image) {
        // Passing null removes the action image from the cache.
        if (null != image) {
            process.getScreenshots().put(SCREENSHOT_ACTION, image);
        } else {
            process.getScreenshots().remove(SCREENSHOT_ACTION);
        }
    }

    public static boolean getPropagate(IProcess2 process) {
        // parseBoolean yields false for an absent key, so a missing entry means no propagation.
        return Boolean.parseBoolean((String) process.getAdditionalProperties().get(PROPAGATE));
    }

    public static void setPropagate(IProcess2 process, boolean propagate) {
        // Only true is stored. False is expressed by removing the key, which getPropagate reads
        // back as false.
        if (propagate) {
            process.getAdditionalProperties().put(PROPAGATE, Boolean.toString(propagate));
        } else {
            process.getAdditionalProperties().remove(PROPAGATE);
        }
    }

    private static final byte[] getScreenshot(IProcess2 process, String id) {
        byte[] screenshot = (byte[]) process.getScreenshots().get(id);
        // On a cache miss, the screenshots are loaded from the process item's persisted resource.
        if (null == screenshot) {
            // try to load from XMI
            XmiResourceManager resourceManager = new XmiResourceManager();

            Property property = process.getProperty();
            try {
                // A property not attached to any EMF resource is first replaced by the
                // repository's up-to-date copy.
                if (null == property.eResource()) {
                    property = ProxyRepositoryFactory.getInstance().getUptodateProperty(property);
                }

                ProcessType processType = ((ProcessItem) property.getItem()).getProcess();
                resourceManager.loadScreenshots(property, processType);
                screenshot = processType.getScreenshots().get(id);
                // The loaded value is cached even when null, and a null entry reads as a miss, so
                // the load repeats on the next call.
                process.getScreenshots().put(id, screenshot);
            } catch (PersistenceException e) {
                // Repository failures are reported and the method returns null.
                ExceptionHandler.process(e);
            }
        }
        return screenshot;
    }

    public static void setWithImage(IProcess2 process, boolean withImage) {
        // Unlike setPropagate, false is stored explicitly here, so it overrides the true default
        // that getWithImage would otherwise apply.
        process.getAdditionalProperties().put(WITH_IMAGE, Boolean.toString(withImage));
    }

    private static boolean getBooleanProperty(IProcess2 process, String name, boolean defaultValue) {
        Object value = process.getAdditionalProperties().get(name);
        if (null == value) {
            return defaultValue;
        }
        // Uses toString so any stored type can be parsed; anything other than true, ignoring case,
        // reads as false.
        return Boolean.parseBoolean(value.toString());
    }

    public static void setWithSources(IProcess2 process, boolean withSources) {
        process.getAdditionalProperties().put(WITH_SOURCES, Boolean.toString(withSources));
    }

    public static boolean getWithSources(IProcess2 process) {
        return getBooleanProperty(process, WITH_SOURCES, DEFAULT_WITH_SOURCES);
    }

    public static boolean getWithImage(IProcess2 process) {
        return getBooleanProperty(process, WITH_IMAGE, DEFAULT_WITH_IMAGE);
    }
}
