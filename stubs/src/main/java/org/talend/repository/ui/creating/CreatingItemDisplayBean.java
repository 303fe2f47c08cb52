// Stand-in for the studio host: what an entry of the "create" view shows: label, text and icon.
package org.talend.repository.ui.creating;

public class CreatingItemDisplayBean {

    private final String label;

    private final String text;

    private final String iconUrl;

    public CreatingItemDisplayBean(String label, String text, String iconUrl) {
        this.label = label;
        this.text = text;
        this.iconUrl = iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
