// Stand-in for the studio host's tMap: the three zones of the mapper window.
package org.talend.designer.mapper.ui.visualmap.zone;

public enum Zone {
    INPUTS,
    VARS,
    OUTPUTS
}
