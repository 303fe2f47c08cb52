// Stand-in for the studio host: the service that installs jars into the studio's library.
package org.talend.core;

import java.io.IOException;
import java.net.URL;

public interface ILibrariesService extends IService {

    void deployLibrary(URL source) throws IOException;
}
