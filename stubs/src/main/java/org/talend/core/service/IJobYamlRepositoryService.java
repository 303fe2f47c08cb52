// Stand-in for the studio host: the job <-> YAML converter of the assistant.
package org.talend.core.service;

import java.util.List;

import org.talend.core.IService;
import org.talend.core.model.process.IProcess2;

public interface IJobYamlRepositoryService extends IService {

    /** The YAML document of the job. */
    String generateDiJobYaml(IProcess2 process);

    /** Applies a YAML document to the job; gives the design problems found (empty when none). */
    List<String> applyDiJobYaml(IProcess2 process, String yaml);
}
