// Stand-in for the studio host: the saved expressions of the expression builder, by job name.
package org.talend.expressionbuilder;

import java.util.HashMap;
import java.util.Map;

public class ExpressionPersistance {

    private static final ExpressionPersistance INSTANCE = new ExpressionPersistance();

    private final Map<String, String> renamedJobs = new HashMap<>();

    public static ExpressionPersistance getInstance() {
        return INSTANCE;
    }

    /** Moves the expressions saved for the old job name to the new one. */
    public void jobNameChanged(String oldName, String newName) {
        renamedJobs.put(oldName, newName);
    }

    public Map<String, String> getRenamedJobs() {
        return renamedJobs;
    }
}
