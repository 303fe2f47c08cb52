/*
 * Checks that the component installer copies a Maven repository shipped inside its own bundle into
 * the local repository named by the maven.repo.local property. Installing reports false while the
 * bundle's repository folder holds nothing, and true once a pom is placed there, and the pom's
 * text then appears at the same relative path locally.
 */
package org.talend.designer.maven.repo.bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.updates.runtime.maven.M2repoBaseInstaller;

import studio.host.Studio;

class BundleInstallerTest {

    @Test
    void installsTheRepositoryShippedInItsBundle(@TempDir Path localRepo) throws Exception {
        BundleInstaller installer = (BundleInstaller) Studio.start().getExtensions("studio.host.componentInstaller")
                .stream().filter(i -> i instanceof BundleInstaller).findFirst().get();
        File shipped = new File(Studio.start().getBundle(BundleInstaller.class).getFolder(), M2repoBaseInstaller.M2_REPO_FOLDER);
        Path pom = shipped.toPath().resolve("org/example/demo/1.0/demo-1.0.pom");
        // setProperty returns the previous value, which is kept so the finally block can restore
        // it, or clear the property when it was unset.
        String previous = System.setProperty("maven.repo.local", localRepo.toString());
        try {
            // Nothing has been written under the shipped folder yet, so there is nothing to
            // install.
            assertFalse(installer.install());
            Files.createDirectories(pom.getParent());
            Files.writeString(pom, "<project/>");

            assertTrue(installer.install());
            assertEquals("<project/>", Files.readString(localRepo.resolve("org/example/demo/1.0/demo-1.0.pom")));
        } finally {
            // Sorting the paths in reverse puts each directory after everything under it, so files
            // are deleted before their folders; File.delete leaves a non-empty folder in place.
            Files.walk(shipped.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            if (previous == null) {
                System.clearProperty("maven.repo.local");
            } else {
                System.setProperty("maven.repo.local", previous);
            }
        }
    }
}
