// Stand-in for the studio host: a named metadata object.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;

import orgomg.cwm.objectmodel.core.TaggedValue;

public class AbstractMetadataObjectImpl extends MinimalEObjectImpl.Container implements AbstractMetadataObject {

    private String label;

    private final EList<TaggedValue> taggedValue = new BasicEList<>();

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String value) {
        label = value;
    }

    @Override
    public EList<TaggedValue> getTaggedValue() {
        return taggedValue;
    }
}
