// Stand-in for the studio host: a context group item of the repository.
package org.talend.core.model.properties;

public interface ContextItem extends Item {

    org.eclipse.emf.common.util.EList<org.talend.designer.core.model.utils.emf.talendfile.ContextType> getContext();
}
