// Stand-in for the studio host: helpers for contexts and their saved form.
package org.talend.core.model.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.Item;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import java.util.ArrayList;
import org.talend.core.model.properties.ContextItem;

public final class ContextUtils {

    /** Renames of context variables per item id, as the context link files record them. */
    private static final Map<String, Map<String, String>> RENAMES = new HashMap<>();

    private ContextUtils() {
    }

    /** The context items of the repository, by id. */
    public static Map<String, Item> getRepositoryContextItemIdMapping() {
        Map<String, Item> map = new HashMap<>();
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item.getProperty() != null) {
                map.put(item.getProperty().getId(), item);
            }
        }
        return map;
    }

    /** Records that a variable of the item was renamed. */
    public static void putRename(String itemId, String oldName, String newName) {
        RENAMES.computeIfAbsent(itemId, k -> new HashMap<>()).put(oldName, newName);
    }

    public static Map<String, String> calculateRenamedMapFromLinkFile(String projectLabel, String processId, List<IContext> contexts) {
        // This stub reads renames recorded by putRename, unlike the host, which reads the link
        // files; projectLabel and contexts are ignored.
        return new HashMap<>(RENAMES.getOrDefault(processId, new HashMap<>()));
    }

    public static Map<String, String> getContextParamterRenamedMap(Item item) {
        return new HashMap<>(RENAMES.getOrDefault(item.getProperty().getId(), new HashMap<>()));
    }

    /** The new name of the variable, or null when it was not renamed. */
    public static String getNewNameFromRenameMap(Map<String, String> renameMap, String name) {
        return renameMap == null ? null : renameMap.get(name);
    }

    /** A variable of the job itself, not taken from a repository context. */
    public static boolean isBuildInParameter(ContextParameterType param) {
        String id = param.getRepositoryContextId();
        return id == null || id.isEmpty() || "built-in".equals(id);
    }

    public static ContextType getContextTypeByName(List<ContextType> contexts, String name, String defaultName) {
        ContextType defaultType = null;
        for (ContextType type : contexts) {
            if (type.getName().equals(name)) {
                return type;
            }
            if (type.getName().equals(defaultName)) {
                defaultType = type;
            }
        }
        return defaultType;
    }

    public static ContextParameterType getContextParameterTypeByName(ContextType type, String name) {
        if (type != null) {
            for (ContextParameterType param : type.getContextParameter()) {
                if (param.getName().equals(name)) {
                    return param;
                }
            }
        }
        return null;
    }

    /** Copies the saved variable into the job's variable. */
    public static void updateParameter(ContextParameterType from, IContextParameter to) {
        to.setName(from.getName());
        to.setValue(from.getRawValue());
        to.setType(from.getType());
        to.setComment(from.getComment());
        to.setPrompt(from.getPrompt());
        to.setPromptNeeded(from.isPromptNeeded());
    }

    /** Copies the job's variable into the saved one. */
    public static void updateParameter(IContextParameter from, ContextParameterType to) {
        to.setName(from.getName());
        to.setValue(from.getValue());
        to.setType(from.getType());
        to.setComment(from.getComment());
        to.setPrompt(from.getPrompt());
        to.setPromptNeeded(from.isPromptNeeded());
    }

    public static boolean samePropertiesForContextParameter(IContextParameter param, ContextParameterType type) {
        return Objects.equals(param.getName(), type.getName()) && Objects.equals(param.getValue(), type.getRawValue())
                && Objects.equals(param.getType(), type.getType()) && Objects.equals(param.getComment(), type.getComment())
                && Objects.equals(param.getPrompt(), type.getPrompt()) && param.isPromptNeeded() == type.isPromptNeeded();
    }

    public static List<ContextItem> getAllContextItem() {
        List<ContextItem> items = new ArrayList<>();
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item instanceof ContextItem) {
                items.add((ContextItem) item);
            }
        }
        return items;
    }

    /** The context group of that name, or null. */
    public static ContextType getContextTypeByName(List<ContextType> contexts, String name) {
        return getContextTypeByName(contexts, name, null);
    }

    /** Whether the variable of that name asks for its value when the job starts, in any of the contexts. */
    public static boolean isPromptNeeded(List<org.talend.core.model.process.IContext> contexts, String name) {
        for (org.talend.core.model.process.IContext context : contexts) {
            org.talend.core.model.process.IContextParameter parameter = context.getContextParameter(name);
            if (parameter != null && parameter.isPromptNeeded()) {
                return true;
            }
        }
        return false;
    }

    /** The context item of the repository with that id, or null. */
    public static org.talend.core.model.properties.ContextItem getRepositoryContextItemById(String id) {
        Item item = getRepositoryContextItemIdMapping().get(id);
        return item instanceof org.talend.core.model.properties.ContextItem ? (org.talend.core.model.properties.ContextItem) item : null;
    }

    /** Whether a variable of that name holds a secret (a password, secret, token or key of an account). */
    public static boolean isSecureSensitiveParam(String name) {
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        return lower.contains("password") || lower.contains("secret") || lower.contains("token") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || lower.endsWith("_key"); //$NON-NLS-1$
    }
}
