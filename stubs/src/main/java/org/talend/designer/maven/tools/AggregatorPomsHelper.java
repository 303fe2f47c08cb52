// Stand-in for the studio host: the Maven pom layout of the workspace. The workspace is not here, so the item's
// pom folder is a handle that answers its name and path and hands out the handles of the files in it.
package org.talend.designer.maven.tools;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.utils.ItemResourceUtil;

public class AggregatorPomsHelper {

    /** poms/jobs/[item folder/]label_version */
    public static IFolder getItemPomFolder(Property property) {
        IPath path = new Path("poms/jobs"); //$NON-NLS-1$
        IPath folder = ItemResourceUtil.getItemRelativePath(property);
        if (folder != null) {
            path = path.append(folder);
        }
        return (IFolder) handle(IFolder.class, path.append(property.getLabel() + "_" + property.getVersion())); //$NON-NLS-1$
    }

    /**
     * Unlike Eclipse resources, these handles equal only themselves, give one path as both full
     * and project-relative, and throw on calls such as exists.
     */
    private static Object handle(Class<?> type, IPath path) {
        return Proxy.newProxyInstance(AggregatorPomsHelper.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getFile": //$NON-NLS-1$
                        return handle(IFile.class,
                                args[0] instanceof IPath ? path.append((IPath) args[0]) : path.append((String) args[0]));
                    case "getFullPath": //$NON-NLS-1$
                    case "getProjectRelativePath": //$NON-NLS-1$
                        return path;
                    case "getName": //$NON-NLS-1$
                        return path.lastSegment();
                    case "toString": //$NON-NLS-1$
                        return path.toString();
                    case "hashCode": //$NON-NLS-1$
                        return path.hashCode();
                    case "equals": //$NON-NLS-1$
                        return proxy == args[0];
                    default:
                        throw new UnsupportedOperationException(method.getName() + ": the workspace is not here"); //$NON-NLS-1$
                    }
                });
    }
}
