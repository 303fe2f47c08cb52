// Stand-in for the studio host: the service that writes a node's saved data as YAML and reads it back.
package org.talend.core.service;

import org.talend.core.IService;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface IJobYamlRepositoryService extends IService {

    String generateNodeDataYaml(AbstractExternalData data);

    AbstractExternalData updateNodeDataFromYaml(String yaml);
}
