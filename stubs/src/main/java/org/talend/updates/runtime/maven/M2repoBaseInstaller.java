// Stand-in for the studio host: installs the Maven repository that a plug-in ships in its folder m2repo into the local repository
// named by the setting maven.repo.local (by default ~/.m2/repository).
package org.talend.updates.runtime.maven;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.talend.core.model.utils.BaseComponentInstallerTask;

import studio.host.HostBundle;
import studio.host.Studio;

public abstract class M2repoBaseInstaller extends BaseComponentInstallerTask {

    public static final String M2_REPO_FOLDER = "m2repo";

    protected abstract Class<? extends BaseComponentInstallerTask> getInstallerClass();

    public static File getLocalRepository() {
        return new File(System.getProperty("maven.repo.local",
                System.getProperty("user.home") + File.separator + ".m2" + File.separator + "repository"));
    }

    @Override
    public boolean install() throws IOException {
        HostBundle bundle = Studio.start().getBundle(getInstallerClass());
        if (bundle == null) {
            return false;
        }
        Path source = new File(bundle.getFolder(), M2_REPO_FOLDER).toPath();
        if (!Files.isDirectory(source)) {
            return false;
        }
        Path target = getLocalRepository().toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            Path copy = target.resolve(source.relativize(file).toString());
            Files.createDirectories(copy.getParent());
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
        }
        return !files.isEmpty();
    }
}
