// Stand-in for the studio host's tMap: a saved variable table.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface VarTable extends EObject {

    String getName();

    void setName(String name);

    EList<MapperTableEntry> getMapperTableEntries();
}
