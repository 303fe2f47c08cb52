package org.talend.designer.runprocess.remote.model;

/**
 * An SSL configuration: its id and the name shown for it.
 */
public class SslName {

    /**
     * Both fields are null until set.
     */
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
