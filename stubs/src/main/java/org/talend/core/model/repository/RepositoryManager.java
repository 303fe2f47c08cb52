// Stand-in for the studio host: the repository's preferences and its refresh helpers.
package org.talend.core.model.repository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public final class RepositoryManager {

    private static final IPreferenceStore STORE = new PreferenceStore();

    private static final List<ERepositoryObjectType> SYNCED = new ArrayList<>();

    private RepositoryManager() {
    }

    public static IPreferenceStore getRepositoryPreferenceStore() {
        return STORE;
    }

    /** Records that the routines (or joblets) of the type were synchronised with the code projects. */
    public static void syncRoutineAndJoblet(ERepositoryObjectType type) {
        SYNCED.add(type);
    }

    public static List<ERepositoryObjectType> getSynced() {
        return SYNCED;
    }
}
