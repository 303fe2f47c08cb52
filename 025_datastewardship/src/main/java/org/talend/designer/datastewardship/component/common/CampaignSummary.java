/*
 * Holds five text values of a campaign that callers set one by one after the no-argument
 * constructor and read back through the getters. Nothing is checked or derived here, so each field
 * stays null until its setter is called.
 */
package org.talend.designer.datastewardship.component.common;

/**
 * One campaign of the stewardship service as the campaign chooser lists it.
 */
public class CampaignSummary {

    private String name;

    private String label;

    private String type;

    private String schema;

    /**
     * Kept as plain text, so no date parsing or format check happens on set or get.
     */
    private String creationDate;

    public CampaignSummary() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
