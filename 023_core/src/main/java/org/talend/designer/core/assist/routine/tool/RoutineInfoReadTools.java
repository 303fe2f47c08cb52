/*
 * Looks up a routine item in the project repository by its id or, failing that, by its label.
 */
package org.talend.designer.core.assist.routine.tool;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * Finds routines of the project.
 */
public class RoutineInfoReadTools {

    /** The routine item with that id, else the one with that name (case-insensitive); null when none. */
    public static RoutineItem loadRoutineItem(String idOrName) throws PersistenceException {
        RoutineItem byName = null;
        // Scans the routine view objects once. An id match returns at once, but the first
        // case-insensitive label match is only remembered, so an id match anywhere wins over an
        // earlier name match; with no match at all, or no routines, the result is null.
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.ROUTINES)) {
            Item item = object.getProperty().getItem();
            // Items that are not a RoutineItem are skipped and can match neither by id nor by
            // name.
            if (!(item instanceof RoutineItem)) {
                continue;
            }
            // A null idOrName throws NullPointerException here, at the first routine item that is
            // seen.
            if (idOrName.equals(object.getProperty().getId())) {
                return (RoutineItem) item;
            }
            if (byName == null && idOrName.equalsIgnoreCase(object.getProperty().getLabel())) {
                byName = (RoutineItem) item;
            }
        }
        return byName;
    }
}
