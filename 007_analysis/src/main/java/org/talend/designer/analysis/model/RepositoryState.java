package org.talend.designer.analysis.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Where an element's settings come from: kept in the job (built-in) or taken from the repository.
 * Classifier 22 of the datalineage package.
 */
public enum RepositoryState implements Enumerator {

    /**
     * The int must equal the matching VALUE constant below, since get(int) switches on those
     * constants.
     */
    BUILT_IN(0, "BUILT_IN", "Built-In"), //$NON-NLS-1$ //$NON-NLS-2$
    REPOSITORY(1, "REPOSITORY", "Repository"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final int BUILT_IN_VALUE = 0;

    public static final int REPOSITORY_VALUE = 1;

    public static final List<RepositoryState> VALUES = Collections.unmodifiableList(Arrays.asList(values()));

    /**
     * Matches on the literal or the name; null when nothing matches.
     */
    public static RepositoryState get(String literal) {
        // Case-sensitive: "Built-In" and "BUILT_IN" both give BUILT_IN; null matches nothing.
        for (RepositoryState result : values()) {
            if (result.getLiteral().equals(literal) || result.getName().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Any value but 0 or 1 gives null.
     */
    public static RepositoryState get(int value) {
        switch (value) {
        case BUILT_IN_VALUE:
            return BUILT_IN;
        case REPOSITORY_VALUE:
            return REPOSITORY;
        }
        return null;
    }

    private final int value;

    private final String name;

    private final String literal;

    private RepositoryState(int value, String name, String literal) {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Gives the literal ("Built-In"), so read it back with get(String), not valueOf.
     */
    @Override
    public String toString() {
        return literal;
    }
}
