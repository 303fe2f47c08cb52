// Stand-in for the studio host: the export of repository items to an archive; here each item is written as
// its label, version and nodes (the repository's own file format is not here).
package org.talend.repository.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public class ExportItemUtil {

    public void exportItems(File destination, Collection<Item> items, boolean exportAllVersions, IProgressMonitor monitor)
            throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destination))) {
            for (Item item : items) {
                StringBuilder text = new StringBuilder();
                text.append("label=").append(item.getProperty().getLabel()).append('\n'); //$NON-NLS-1$
                text.append("version=").append(item.getProperty().getVersion()).append('\n'); //$NON-NLS-1$
                if (item instanceof ProcessItem && ((ProcessItem) item).getProcess() != null) {
                    for (NodeType node : ((ProcessItem) item).getProcess().getNode()) {
                        text.append("node=").append(node.getComponentName()).append('\n'); //$NON-NLS-1$
                    }
                }
                zip.putNextEntry(new ZipEntry(item.getProperty().getId() + ".item")); //$NON-NLS-1$
                zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
                monitor.worked(1);
            }
        }
    }
}
