/*
 * Maps one row of the project table for JPA: an integer key and six text columns. Each field maps
 * to a column of the same name, or its underscore form, and is exposed through a getter and setter
 * that do no checks.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** The audited project. Row of the audit table project. */
@Entity
@Table(name = "project")
public class Project {

    /**
     * The id has no generation strategy, so it must be set before the entity is persisted.
     */
    @Id
    @Column(name = "project_id")
    private Integer projectId;

    @Column(name = "project")
    private String project;

    /**
     * None of these mappings sets a length or nullable attribute, so any limit comes only from the
     * table's own definition.
     */
    @Column(name = "description")
    private String description;

    @Column(name = "language")
    private String language;

    @Column(name = "author")
    private String author;

    /**
     * projectFile and productVersion are the only fields whose column names differ from the field
     * names, and only by the underscore form.
     */
    @Column(name = "project_file")
    private String projectFile;

    @Column(name = "product_version")
    private String productVersion;

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        this.projectFile = projectFile;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }
}
