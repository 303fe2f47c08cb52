// Stand-in for the studio host's tMap: the matching modes of a tMap input table.
package org.talend.designer.mapper.model.table;

public enum TMAP_MATCHING_MODE implements IUIMatchingMode {
    UNIQUE_MATCH,
    FIRST_MATCH,
    ALL_MATCHES,
    ALL_ROWS;

    /** The mode of that name, or null. */
    public static TMAP_MATCHING_MODE parse(String name) {
        for (TMAP_MATCHING_MODE mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
