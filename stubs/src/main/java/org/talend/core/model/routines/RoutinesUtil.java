// Stand-in for the studio host: the routines that new jobs depend on, as set in the preferences.
package org.talend.core.model.routines;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;

public final class RoutinesUtil {

    private static final List<RoutinesParameterType> PREFERENCE_DEPENDENCIES = new ArrayList<>();

    private RoutinesUtil() {
    }

    public static List<RoutinesParameterType> createDependenciesInPreference() {
        return new ArrayList<>(PREFERENCE_DEPENDENCIES);
    }

    public static List<RoutinesParameterType> getPreferenceDependencies() {
        return PREFERENCE_DEPENDENCIES;
    }
}
