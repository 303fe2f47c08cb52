// Stand-in for the studio host: one entry (column) of a tMap table.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.ecore.EObject;

public interface MapperTableEntry extends EObject {
}
