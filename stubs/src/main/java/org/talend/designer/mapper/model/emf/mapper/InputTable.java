// Stand-in for the studio host: an input table of a tMap: its entries.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface InputTable extends EObject {

    EList<MapperTableEntry> getMapperTableEntries();
}
