/*
 * Immutable pair of a job's description and purpose: both fields are final, set once by the
 * constructor, and either may be null since nothing checks them.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

/**
 * The documentation of a job: its description and purpose.
 */
public class JobDocumentation {

    private final String description;

    private final String purpose;

    public JobDocumentation(String description, String purpose) {
        this.description = description;
        this.purpose = purpose;
    }

    public String getDescription() {
        return description;
    }

    public String getPurpose() {
        return purpose;
    }
}
