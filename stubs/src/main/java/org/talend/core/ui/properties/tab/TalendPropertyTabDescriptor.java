// Stand-in for the studio host: a tab of a properties view, for one component category.
package org.talend.core.ui.properties.tab;

import org.talend.core.model.process.EComponentCategory;

public class TalendPropertyTabDescriptor {

    private final EComponentCategory category;

    public TalendPropertyTabDescriptor(EComponentCategory category) {
        this.category = category;
    }

    public EComponentCategory getCategory() {
        return category;
    }

    public String getLabel() {
        return category.name();
    }
}
