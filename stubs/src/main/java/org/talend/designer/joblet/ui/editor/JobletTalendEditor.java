// Stand-in for the studio host: the graphical page of the joblet editor: its joblet and the schemas of its input and output nodes as they were when opened.
package org.talend.designer.joblet.ui.editor;

import java.util.ArrayList;
import java.util.List;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.AbstractTalendEditor;

public class JobletTalendEditor extends AbstractTalendEditor {

    private final List<IMetadataTable> oldInputMetadata = new ArrayList<>();

    private final List<IMetadataTable> oldOutputMetadata = new ArrayList<>();

    public JobletTalendEditor(IProcess2 process) {
        super(process);
    }

    /** A joblet editor whose joblet is set by the multi-page editor it belongs to. */
    public JobletTalendEditor() {
        this(null);
    }

    public List<IMetadataTable> getOldInputMetadata() {
        return oldInputMetadata;
    }

    public List<IMetadataTable> getOldOutputMetadata() {
        return oldOutputMetadata;
    }

    /** The schemas of the joblet's nodes of that kind, as they are now. */
    public List<IMetadataTable> getJobletNodeMetadata(org.talend.designer.joblet.ui.process.EJobletNodeType type) {
        List<IMetadataTable> tables = new ArrayList<>();
        for (org.talend.core.model.process.INode node : getProcess().getGraphicalNodes()) {
            if (node.getComponent() != null && type.name().equals(node.getComponent().getName())) {
                tables.addAll(node.getMetadataList());
            }
        }
        return tables;
    }
}
