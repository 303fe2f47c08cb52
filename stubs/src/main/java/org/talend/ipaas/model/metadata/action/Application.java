// Stand-in for the cloud inventory client library: an application of the catalogue that tags artifacts.
package org.talend.ipaas.model.metadata.action;

public class Application {

    private final String id;

    private final String name;

    public Application(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
