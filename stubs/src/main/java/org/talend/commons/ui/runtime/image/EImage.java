// Stand-in for the studio host: names of the studio's shared icons.
package org.talend.commons.ui.runtime.image;

public enum EImage {
    INFO_IMAGE,
    MOREINFO_ICON,
    REFRESH_ICON,
    READ_ICON,
    PASTE_ICON,
    GREEN_CHECK_MARK,
    LEFT_ICON,
    WARNING8
}
