// Stand-in for the studio host: a provider of additional JET templates that the code generator compiles.
package org.talend.designer.codegen.additionaljet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studio.host.HostBundle;
import studio.host.Studio;

public abstract class AbstractJetFileProvider {

    protected abstract String getBundleId();

    protected abstract String getJetPath();

    /** The .javajet files under the provider's path in its bundle, in name order. */
    public List<URL> getJetFiles() throws MalformedURLException {
        List<URL> files = new ArrayList<>();
        HostBundle bundle = Studio.start().getBundle(getBundleId());
        if (bundle == null) {
            return files;
        }
        File[] jets = new File(bundle.getFolder(), getJetPath()).listFiles((dir, name) -> name.endsWith(".javajet"));
        if (jets != null) {
            Arrays.sort(jets);
            for (File jet : jets) {
                files.add(jet.toURI().toURL());
            }
        }
        return files;
    }
}
