// Stand-in for the studio host: a named metadata object.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import orgomg.cwm.objectmodel.core.TaggedValue;

public interface AbstractMetadataObject extends EObject {

    String getLabel();

    void setLabel(String value);

    EList<TaggedValue> getTaggedValue();
}
