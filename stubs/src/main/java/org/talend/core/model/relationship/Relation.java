// Stand-in for the studio host: a relation between two items: the related item's id, version and type.
package org.talend.core.model.relationship;

public class Relation {

    private String id;

    private String version;

    private String type;

    public Relation(String id, String version, String type) {
        this.id = id;
        this.version = version;
        this.type = type;
    }

    public String getId() { return id; }

    public String getVersion() { return version; }

    public String getType() { return type; }
}
