// Stand-in for the studio host: maps EMF URIs of item files to workspace paths and files.
package org.talend.core.repository.utils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

public final class URIHelper {

    private URIHelper() {
    }

    /** The path of a platform resource URI, or of a file URI. */
    public static IPath convert(URI uri) {
        if (uri.isPlatformResource()) {
            return new Path(uri.toPlatformString(true));
        }
        return new Path(uri.toFileString());
    }

    public static IFile getFile(IPath path) {
        return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }
}
