// Stand-in for the studio host: the temporary folders Hadoop configuration files are exported to.
package org.talend.repository.hadoopcluster.conf;

import java.io.IOException;
import java.nio.file.Files;

public final class HadoopConfsUtils {

    private HadoopConfsUtils() {
    }

    /** A new empty folder under the temporary folder. */
    public static String getConfsSitesTempFolder() throws IOException {
        return Files.createTempDirectory("confs_sites").toFile().getAbsolutePath();
    }
}
