// Stand-in for the studio host: a palette tool that creates a component, shown for one repository type and tag.
// (A plain palette entry: GEF 3.2's tool entries call a JFace class the current JFace no longer has.)
package org.talend.core.ui.component;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.talend.core.model.repository.ERepositoryObjectType;

public class TalendCreationToolEntry extends PaletteEntry {

    private final CreationFactory factory;

    private final ERepositoryObjectType repositoryType;

    private final String tag;

    public TalendCreationToolEntry(String label, String shortDesc, CreationFactory factory, ImageDescriptor iconSmall,
            ImageDescriptor iconLarge, ERepositoryObjectType repositoryType, String tag) {
        super(label, shortDesc, iconSmall, iconLarge, PaletteEntry.PALETTE_TYPE_UNKNOWN);
        this.factory = factory;
        this.repositoryType = repositoryType;
        this.tag = tag;
    }

    /** What the tool drops on the canvas. */
    public CreationFactory getFactory() {
        return factory;
    }

    public ERepositoryObjectType getRepositoryType() {
        return repositoryType;
    }

    public String getTag() {
        return tag;
    }
}
