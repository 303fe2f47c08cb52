package com.fenrovik.jdbc;

/** One row of the server's transfer links view: name, type and description of a link. */
public class TransferLink {
    private final String name;
    private final String type;
    private final String description;

    /**
     * The values are stored as given, nulls included, and the getters return them unchanged.
     */
    public TransferLink(String name, String type, String description) {
        this.name = name;
        this.type = type;
        this.description = description;
    }

    public String getName() { return name; }
    public String getType() { return type; }
    public String getDescription() { return description; }
}
