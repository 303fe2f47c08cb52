// Stand-in for the studio host: a palette tool that creates a component, shown for one repository type and tag.
package org.talend.core.ui.component;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.talend.core.model.repository.ERepositoryObjectType;

public class TalendCreationToolEntry extends CombinedTemplateCreationEntry {

    private final ERepositoryObjectType repositoryType;

    private final String tag;

    public TalendCreationToolEntry(String label, String shortDesc, CreationFactory factory, ImageDescriptor iconSmall,
            ImageDescriptor iconLarge, ERepositoryObjectType repositoryType, String tag) {
        super(label, shortDesc, factory, factory, iconSmall, iconLarge);
        this.repositoryType = repositoryType;
        this.tag = tag;
    }

    public ERepositoryObjectType getRepositoryType() {
        return repositoryType;
    }

    public String getTag() {
        return tag;
    }
}
