// Stand-in for the studio host: names of the core plug-in's icons.
package org.talend.commons.ui.runtime.image;

public enum ECoreImage {

    PROCESS_TEMPLATE_ICON
}
