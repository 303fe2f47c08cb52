// Stand-in for the studio host's tMap: the lookup modes of a tMap input table.
package org.talend.designer.mapper.model.table;

public enum TMAP_LOOKUP_MODE implements IUILookupMode {
    LOAD_ONCE,
    RELOAD,
    CACHE_OR_RELOAD;

    /** The mode of that name, or null. */
    public static TMAP_LOOKUP_MODE parse(String name) {
        for (TMAP_LOOKUP_MODE mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
