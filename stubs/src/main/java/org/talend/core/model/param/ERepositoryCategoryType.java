// Stand-in for the studio host: the kinds of repository metadata, by their names in component properties.
package org.talend.core.model.param;

public enum ERepositoryCategoryType {

    DELIMITED("DELIMITED"), //$NON-NLS-1$
    XML("XML"), //$NON-NLS-1$
    POSITIONAL("POSITIONAL"), //$NON-NLS-1$
    LDIF("LDIF"), //$NON-NLS-1$
    REGEX("REGEX"), //$NON-NLS-1$
    EXCEL("EXCEL"), //$NON-NLS-1$
    DATABASE("DATABASE"); //$NON-NLS-1$

    private final String name;

    ERepositoryCategoryType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
