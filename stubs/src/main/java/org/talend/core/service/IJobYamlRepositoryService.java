// Stand-in for the studio host: the service that writes a node's saved data as YAML and reads it back.
package org.talend.core.service;

import org.talend.core.IService;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import java.util.List;
import org.talend.core.model.process.IProcess2;

public interface IJobYamlRepositoryService extends IService {

    String generateNodeDataYaml(AbstractExternalData data);

    AbstractExternalData updateNodeDataFromYaml(String yaml);

    /** The YAML document of the job. */
    String generateDiJobYaml(IProcess2 process);

    /** Applies a YAML document to the job; gives the design problems found (empty when none). */
    List<String> applyDiJobYaml(IProcess2 process, String yaml);
}
