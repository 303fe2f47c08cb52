// Stand-in for the studio host: the project's context items (from the repository).
package org.talend.core.model.context;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.properties.Item;
import org.talend.core.repository.model.ProxyRepositoryFactory;

public final class ContextUtils {

    private ContextUtils() {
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
}
