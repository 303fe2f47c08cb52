// Stand-in for the studio host: checks that a new job name is free in the repository.
package org.talend.core.repository.utils;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.RepositoryConstants;

public final class ProcessValidator {

    private static final ProcessValidator INSTANCE = new ProcessValidator();

    private ProcessValidator() {
    }

    public static ProcessValidator getInstance() {
        return INSTANCE;
    }

    /** True when the name is a valid item name that no other saved item (other id) carries. */
    public boolean isValidated(Property property, String name) throws PersistenceException {
        if (name == null || !name.matches(RepositoryConstants.getPattern(null))) {
            return false;
        }
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            Property saved = item.getProperty();
            if (saved != null && name.equalsIgnoreCase(saved.getLabel())
                    && (property == null || saved.getId() == null || !saved.getId().equals(property.getId()))) {
                return false;
            }
        }
        return true;
    }
}
