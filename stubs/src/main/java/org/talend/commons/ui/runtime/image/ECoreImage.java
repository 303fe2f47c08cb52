// Stand-in for the studio host: the core plug-in's icons.
package org.talend.commons.ui.runtime.image;

public enum ECoreImage implements IImage {
    METADATA_COLUMN_ICON("/icons/column.png"), //$NON-NLS-1$
    PROCESS_TEMPLATE_ICON("/icons/process_template.png"); //$NON-NLS-1$

    private final String path;

    ECoreImage(String path) {
        this.path = path;
    }

    public Class<?> getLocation() {
        return ECoreImage.class;
    }

    public String getPath() {
        return path;
    }
}
