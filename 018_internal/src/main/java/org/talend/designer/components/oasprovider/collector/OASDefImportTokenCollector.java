package org.talend.designer.components.oasprovider.collector;

/**
 * The usage counters of the OpenAPI definition import, each kept in the plug-in's preference store under its key.
 */
public enum OASDefImportTokenCollector {

    /**
     * The key is what is stored. Changing it starts the count again from zero.
     */
    TOS_COUNT_OAS_IMPORT("tos.count.oas.import"); //$NON-NLS-1$

    private final String prefKey;

    OASDefImportTokenCollector(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getPrefKey() {
        return prefKey;
    }
}
