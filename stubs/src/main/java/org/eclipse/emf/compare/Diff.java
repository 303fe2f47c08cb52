// Stand-in for EMF Compare: one difference, found under a match.
package org.eclipse.emf.compare;

public abstract class Diff {

    private final DifferenceKind kind;

    private final Match match;

    protected Diff(DifferenceKind kind, Match match) {
        this.kind = kind;
        this.match = match;
    }

    public DifferenceKind getKind() {
        return kind;
    }

    public Match getMatch() {
        return match;
    }
}
