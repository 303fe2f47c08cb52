/*
 * Mutable holder for the five text fields of one preparation version; each is a string with a
 * plain getter and setter and is null until set.
 */
package org.talend.designer.dataprep.component.controller.dialog;

/**
 * One version of a preparation as the preparation service lists it.
 */
public class VersionObject {

    private String id;

    private String name;

    private String author;

    /**
     * The date is kept as text; nothing here parses it.
     */
    private String date;

    /**
     * The step count is kept as text and is shown in the dialog as it is.
     */
    private String steps;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
