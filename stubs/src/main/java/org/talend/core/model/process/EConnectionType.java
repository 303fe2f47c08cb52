// Stand-in for the studio host: the kinds of connection between nodes; the name is the connector name saved in a job.
package org.talend.core.model.process;

public enum EConnectionType {
    FLOW_MAIN("FLOW");

    private final String name;

    EConnectionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
