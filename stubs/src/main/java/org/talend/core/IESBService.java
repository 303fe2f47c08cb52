// Stand-in for the studio host: the service of the ESB plug-in.
package org.talend.core;

public interface IESBService extends IService {

    void editJobName(String originalName, String newName);
}
