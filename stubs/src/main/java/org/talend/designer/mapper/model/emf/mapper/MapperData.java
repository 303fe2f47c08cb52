// Stand-in for the studio host: the saved data of a tMap: its tables.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface MapperData extends AbstractExternalData {

    EList<InputTable> getInputTables();
}
