// Stand-in for EMF Compare: the result of a comparison, its matches and differences.
package org.eclipse.emf.compare;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface in EMF Compare whose getters give EList; plain lists here.
 */
public class Comparison {

    private final List<Match> matches = new ArrayList<>();

    private final List<Diff> differences = new ArrayList<>();

    public List<Match> getMatches() {
        return matches;
    }

    public List<Diff> getDifferences() {
        return differences;
    }
}
