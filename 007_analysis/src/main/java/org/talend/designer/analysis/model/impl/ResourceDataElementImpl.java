/*
 * Fills a lineage element from a ResourceItem, copying its property's label as the name and title,
 * its property id as the id, and using the resources image. Any other argument leaves the element
 * unchanged.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.resources.ResourceItem;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.ResourceDataElement;

public class ResourceDataElementImpl extends DataElementImpl implements ResourceDataElement {

    protected ResourceDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.RESOURCE_DATA_ELEMENT;
    }

    public void setParameters(Object item) {

        // Non-ResourceItem input, null included, is ignored without error.
        if (item instanceof ResourceItem) {
            ResourceItem resItem = (ResourceItem) item;
            setName(resItem.getProperty().getLabel());
            setId(resItem.getProperty().getId());

            // The title is set after the name because it copies the name read back from the
            // element.
            setTitle(getName());
            setImage(CoreImageProvider.getImage(ERepositoryObjectType.RESOURCES));
        }
    }

} // ResourceDataElementImpl
