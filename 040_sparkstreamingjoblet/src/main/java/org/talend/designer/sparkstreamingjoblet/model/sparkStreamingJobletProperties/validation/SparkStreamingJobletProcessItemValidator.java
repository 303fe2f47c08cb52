package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.validation;

/**
 * A sample validator interface for {@link org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem}. This doesn't actually
 * have to be implemented by the class, but it provides a guide so that the suggested signature
 * matches what the EMF validation framework would expect if it were implemented.
 */
public interface SparkStreamingJobletProcessItemValidator {
	/**
	 * Takes no arguments and returns true when the item passes validation; callers check the
	 * return value rather than catching exceptions.
	 */
	boolean validate();
}
