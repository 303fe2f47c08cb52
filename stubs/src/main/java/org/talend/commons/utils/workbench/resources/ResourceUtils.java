// Stand-in for the studio host: the workspace folders of projects, kept as plain folders on disk under the setting
// studio.workspace unless the host set one.
package org.talend.commons.utils.workbench.resources;

import org.eclipse.core.resources.IProject;
import org.talend.core.model.general.Project;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The workspace folder of the project: the one the host set on it, else a plain folder on disk under the setting
     * studio.workspace.
     */
    public static IProject getProject(Project project) {
        if (project == null || project.getResource() != null) {
            return project == null ? null : project.getResource();
        }
        File root = new File(System.getProperty("studio.workspace", System.getProperty("java.io.tmpdir") + "/studio-workspace"));
        return resource(IProject.class, new File(root, project.getTechnicalLabel()));
    }

    /** A project, folder or file on disk: getFolder, getFile, exists, create, setContents, getContents, getLocation, getName. */
    private static <T> T resource(Class<T> type, File file) {
        return type.cast(Proxy.newProxyInstance(ResourceUtils.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getFolder":
                return resource(IFolder.class, new File(file, String.valueOf(args[0])));
            case "getFile":
                return resource(IFile.class, new File(file, String.valueOf(args[0])));
            case "exists":
                return file.exists();
            // Unlike Eclipse, an existing file or folder is overwritten or kept rather than
            // refused.
            case "create":
                if (args[0] instanceof InputStream) {
                    file.getParentFile().mkdirs();
                    Files.copy((InputStream) args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    file.mkdirs();
                }
                return null;
            case "setContents":
                Files.copy((InputStream) args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return null;
            case "getContents":
                return Files.newInputStream(file.toPath());
            case "getLocation":
                return new Path(file.getAbsolutePath());
            case "getLocationURI":
                return file.getAbsoluteFile().toURI();
            case "getName":
                return file.getName();
            case "hashCode":
                return file.hashCode();
            case "equals":
                // Equal only to this very proxy, unlike Eclipse resources, which are equal when
                // type and full path match.
                return args[0] == proxy;
            case "toString":
                return file.toString();
            default:
                throw new UnsupportedOperationException(method.getName());
            }
        }));
    }
}
