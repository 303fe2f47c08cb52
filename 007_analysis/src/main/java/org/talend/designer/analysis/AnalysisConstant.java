package org.talend.designer.analysis;

/**
 * Full names of the property-type parameters of a node ("PARAM:CHILD"), as looked up with
 * getElementParameter(name).
 */
public final class AnalysisConstant {

    private AnalysisConstant() {
    }

    /**
     * Each prefix comes as a pair: its PROPERTY_TYPE child and its REPOSITORY_PROPERTY_TYPE child
     * of the same parameter.
     */
    public static final String PROPERTY_PROPERTY_TYPE = "PROPERTY:PROPERTY_TYPE"; //$NON-NLS-1$

    public static final String PROPERTY_REPOSITORY_PROPERTY_TYPE = "PROPERTY:REPOSITORY_PROPERTY_TYPE"; //$NON-NLS-1$

    public static final String PROPERTY_DB_PROPERTY_TYPE = "PROPERTY_DB:PROPERTY_TYPE"; //$NON-NLS-1$

    public static final String PROPERTY_DB_REPOSITORY_PROPERTY_TYPE = "PROPERTY_DB:REPOSITORY_PROPERTY_TYPE"; //$NON-NLS-1$

    public static final String MR_PROPERTY_PROPERTY_TYPE = "MR_PROPERTY:PROPERTY_TYPE"; //$NON-NLS-1$

    public static final String MR_PROPERTY_REPOSITORY_PROPERTY_TYPE = "MR_PROPERTY:REPOSITORY_PROPERTY_TYPE"; //$NON-NLS-1$
}
