package org.talend.designer.sparkjoblet.model.sparkJobletProperties.validation;

/**
 * A sample validator interface for {@link org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem}.
 */
public interface SparkJobletProcessItemValidator {
    /**
     * Returns whether the item passes this validator's checks.
     */
    boolean validate();
}
