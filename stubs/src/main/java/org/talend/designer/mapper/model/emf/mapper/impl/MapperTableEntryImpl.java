// Stand-in for the studio host: one entry (column) of a tMap table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public class MapperTableEntryImpl extends MinimalEObjectImpl.Container implements MapperTableEntry {
}
