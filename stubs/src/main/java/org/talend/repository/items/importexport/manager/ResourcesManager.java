// Stand-in for the studio host: the files of an import source (archive or folder), by path.
package org.talend.repository.items.importexport.manager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class ResourcesManager {

    private final Map<IPath, byte[]> files = new LinkedHashMap<>();

    public void add(IPath path, byte[] content) {
        files.put(path, content);
    }

    public byte[] getContent(IPath path) {
        return files.get(path);
    }

    public boolean exists(IPath path) {
        return files.containsKey(path);
    }
}
