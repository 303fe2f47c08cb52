// Stand-in for the studio host: the repository item of a group of global context variables.
package org.talend.core.model.properties;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

public interface ContextItem extends Item {

    EList<ContextType> getContext();
}
