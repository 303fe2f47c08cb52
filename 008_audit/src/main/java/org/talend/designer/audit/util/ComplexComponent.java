/*
 * Eager singleton that exposes one fixed list of seven component names through getInstance and
 * getComlexComponents.
 */
package org.talend.designer.audit.util;

import java.util.Arrays;
import java.util.List;

/** The components that the job rating counts as complex. */
public final class ComplexComponent {

    private static final ComplexComponent INSTANCE = new ComplexComponent();

    /**
     * Arrays.asList gives a fixed-size list: add or remove throw UnsupportedOperationException,
     * while set writes through and changes the single list that every caller shares.
     */
    private final List<String> complexComponents = Arrays.asList("tMap", "tXMLMap", "tFuzzyJoin", "tJava", "tJavaRow",
            "tJavaFlex", "tRunJob");

    private ComplexComponent() {
    }

    public static ComplexComponent getInstance() {
        return INSTANCE;
    }

    public List<String> getComlexComponents() {
        return complexComponents;
    }
}
