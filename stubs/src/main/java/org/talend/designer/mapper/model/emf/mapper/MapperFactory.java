// Stand-in for the studio host: the factory of the tMap's saved data.
package org.talend.designer.mapper.model.emf.mapper;

import org.talend.designer.mapper.model.emf.mapper.impl.InputTableImpl;
import org.talend.designer.mapper.model.emf.mapper.impl.MapperDataImpl;
import org.talend.designer.mapper.model.emf.mapper.impl.MapperTableEntryImpl;

public class MapperFactory {

    public static final MapperFactory eINSTANCE = new MapperFactory();

    public MapperData createMapperData() {
        return new MapperDataImpl();
    }

    public InputTable createInputTable() {
        return new InputTableImpl();
    }

    public MapperTableEntry createMapperTableEntry() {
        return new MapperTableEntryImpl();
    }
}
