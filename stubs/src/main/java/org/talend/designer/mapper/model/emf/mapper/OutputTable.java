// Stand-in for the studio host's tMap: a saved output table: its filter and entries.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface OutputTable extends EObject {

    String getName();

    void setName(String name);

    String getExpressionFilter();

    void setExpressionFilter(String filter);

    EList<MapperTableEntry> getMapperTableEntries();
}
