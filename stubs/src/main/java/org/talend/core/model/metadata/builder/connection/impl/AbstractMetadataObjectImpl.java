// Stand-in for the studio host: a named metadata object; its features are read and written as ConnectionPackage says.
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
        // Assigns the field without the notification that an EMF-generated setter sends to
        // adapters.
        label = value;
    }

    @Override
    public EList<TaggedValue> getTaggedValue() {
        return taggedValue;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        return org.talend.core.model.metadata.builder.connection.ConnectionPackage.get(this, featureID);
    }

    @Override
    public void eSet(int featureID, Object value) {
        org.talend.core.model.metadata.builder.connection.ConnectionPackage.set(this, featureID, value);
    }

    @Override
    public boolean eIsSet(int featureID) {
        return org.talend.core.model.metadata.builder.connection.ConnectionPackage.isSet(this, featureID);
    }

    /** The setting of a list feature: the list, read and refilled through the feature (a copy fills its lists so). */
    @Override
    public org.eclipse.emf.ecore.EStructuralFeature.Setting eSetting(org.eclipse.emf.ecore.EStructuralFeature feature) {
        if (!feature.isMany()) {
            return super.eSetting(feature);
        }
        AbstractMetadataObjectImpl owner = this;
        return new org.eclipse.emf.ecore.EStructuralFeature.Setting() {

            public org.eclipse.emf.ecore.EObject getEObject() {
                return owner;
            }

            public org.eclipse.emf.ecore.EStructuralFeature getEStructuralFeature() {
                return feature;
            }

            public Object get(boolean resolve) {
                return owner.eGet(feature, resolve);
            }

            public void set(Object newValue) {
                owner.eSet(feature, newValue);
            }

            public boolean isSet() {
                return owner.eIsSet(feature);
            }

            public void unset() {
                owner.eUnset(feature);
            }
        };
    }
}
