// Stand-in for the studio host: writes a feature and its bundles as a Karaf archive (kar).
package org.talend.designer.publish.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.talend.designer.publish.core.models.BundleModel;
import org.talend.designer.publish.core.models.FeaturesModel;

public class ZipModel {

    public ZipModel(FeaturesModel featuresModel, File target) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            zip.putNextEntry(new ZipEntry(path(featuresModel.getGroupId(), featuresModel.getArtifactId() + "-feature", //$NON-NLS-1$
                    featuresModel.getVersion(), "xml"))); //$NON-NLS-1$
            zip.write(featuresModel.getContent().getBytes(StandardCharsets.UTF_8));
            for (BundleModel bundle : featuresModel.getBundles()) {
                if (bundle.getFile() == null) {
                    continue; // a bundle of a Maven repository: the feature names it, the archive does not hold it
                }
                zip.putNextEntry(new ZipEntry(path(bundle.getGroupId(), bundle.getArtifactId(), bundle.getVersion(), "jar"))); //$NON-NLS-1$
                zip.write(Files.readAllBytes(bundle.getFile().toPath()));
            }
        }
    }

    private static String path(String groupId, String artifactId, String version, String extension) {
        return "repository/" + groupId.replace('.', '/') + '/' + artifactId + '/' + version + '/' + artifactId + '-' + version //$NON-NLS-1$
                + '.' + extension;
    }
}
