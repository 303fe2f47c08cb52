// Stand-in for the studio host: the AI assistant's service; a context item provider lists items (by key) that the
// user can insert into the chat.
package org.talend.commons.ui.runtime.service;

import java.util.ArrayList;
import java.util.List;

public interface IAiAssistantService {

    interface IContextObject {

        String getLabel();
    }

    class ContextVariable implements IContextObject {

        private final String iconPath;

        private final String label;

        private final String value;

        public ContextVariable(String iconPath, String label, String value) {
            this.iconPath = iconPath;
            this.label = label;
            this.value = value;
        }

        public String getIconPath() { return iconPath; }

        public String getLabel() { return label; }

        public String getValue() { return value; }
    }

    abstract class AbsContextItemProvider {

        private final String menuLabel;

        protected AbsContextItemProvider(String menuLabel) {
            this.menuLabel = menuLabel;
        }

        public String getMenuLabel() {
            return menuLabel;
        }

        /** Every item the provider offers, as the assistant's view lists them. */
        public List<IContextObject> getContextObjects() {
            List<IContextObject> objects = new ArrayList<>();
            for (Object key : getKeys()) {
                for (Object item : retrieveItems(key)) {
                    objects.add(createContextObject(item));
                }
            }
            return objects;
        }

        protected abstract void handleOpeningView();

        protected abstract void handleClosingView();

        protected abstract List<Object> getKeys();

        protected abstract List<Object> retrieveItems(Object key);

        protected abstract String getItemLabel(Object item);

        protected abstract IContextObject createContextObject(Object item);
    }
}
