// Stand-in for the studio host: the Problems view; it keeps the problems added.
package org.talend.designer.core.ui.views.problems;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.Problem;
import org.talend.core.model.process.Problem.ProblemStatus;

public final class Problems {

    private static final List<Problem> PROBLEMS = new ArrayList<>();

    private Problems() {
    }

    public static void add(ProblemStatus status, Object element, String description) {
        PROBLEMS.add(new Problem(element, description, status));
    }

    public static List<Problem> getProblemList() {
        return PROBLEMS;
    }

    public static void clearAll() {
        PROBLEMS.clear();
    }
}
