// Stand-in for the studio host's tMap: a saved-data object whose features are those of its class in the metamodel.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.MapperPackage;

public abstract class MapperObjectImpl extends DynamicEObjectImpl {

    protected MapperObjectImpl(String className) {
        super(MapperPackage.eClass(className));
    }

    protected Object get(String feature) {
        return eGet(eClass().getEStructuralFeature(feature));
    }

    protected void set(String feature, Object value) {
        eSet(eClass().getEStructuralFeature(feature), value);
    }

    @SuppressWarnings("unchecked")
    protected <T> EList<T> list(String feature) {
        return (EList<T>) get(feature);
    }

    public String getName() { return (String) get("name"); } //$NON-NLS-1$

    public void setName(String name) { set("name", name); } //$NON-NLS-1$
}
