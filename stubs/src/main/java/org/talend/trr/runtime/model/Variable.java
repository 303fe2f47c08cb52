// Stand-in for the rules runtime library: a variable named in a rule expression.
package org.talend.trr.runtime.model;

public class Variable {

    private final String name;

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
