// Stand-in for the studio host: the tMap designer's service.
package org.talend.core.service;

import java.util.List;

import org.talend.core.IService;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface IDesignerMapperService extends IService {

    /** The repository schema id ("connection id - table") of a tMap table, or null. */
    String getRepositorySchemaId(IExternalMapTable table);

    List<String> getRepositorySchemaIds(IExternalData data);

    List<String> getRepositorySchemaIds(AbstractExternalData data);
}
