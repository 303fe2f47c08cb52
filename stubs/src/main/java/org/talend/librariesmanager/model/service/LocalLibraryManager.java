// Stand-in for the studio host: the library manager over a local maven repository folder (setting studio.m2).
package org.talend.librariesmanager.model.service;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.ILibraryManagerService;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.general.ModuleNeeded;
import org.talend.librariesmanager.prefs.LibrariesManagerUtils;

public class LocalLibraryManager implements ILibraryManagerService {

    private static File repository() {
        return new File(System.getProperty("studio.m2", System.getProperty("java.io.tmpdir") + "/studio-m2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** mvn:group/artifact/version[/type[/classifier]] to its path in the repository. */
    private static File fileOf(String mvnUrl) {
        String[] p = mvnUrl.substring(mvnUrl.indexOf(':') + 1).split("/"); //$NON-NLS-1$
        String type = p.length > 3 ? p[3] : "jar"; //$NON-NLS-1$
        String classifier = p.length > 4 ? "-" + p[4] : ""; //$NON-NLS-1$ //$NON-NLS-2$
        return new File(repository(), p[0].replace('.', '/') + "/" + p[1] + "/" + p[2] + "/" + p[1] + "-" + p[2] + classifier //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                + "." + type); //$NON-NLS-1$
    }

    @Override
    public String getJarPathFromMaven(String mvnUrl) {
        File file = fileOf(mvnUrl);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    public void installModules(Collection<ModuleNeeded> modules, IProgressMonitor monitor) {
        for (ModuleNeeded module : modules) {
            File source = module.getModuleLocaion() == null ? null : new File(module.getModuleLocaion());
            if (source == null || !source.exists()) {
                source = new File(LibrariesManagerUtils.getLibrariesPath(ECodeLanguage.JAVA), module.getModuleName());
            }
            if (!source.exists()) {
                continue;
            }
            File target = fileOf(module.getMavenUri());
            try {
                Files.createDirectories(target.getParentFile().toPath());
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public boolean delete(String jarName) {
        return new File(LibrariesManagerUtils.getLibrariesPath(ECodeLanguage.JAVA), jarName).delete();
    }
}
