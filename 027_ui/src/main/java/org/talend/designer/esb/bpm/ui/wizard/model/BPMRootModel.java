package org.talend.designer.esb.bpm.ui.wizard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One source of processes (a BAR file or a runtime) and the processes read from it.
 */
public class BPMRootModel extends BPMArtifactModel {

    private final List<BPMProcessModel> processes = new ArrayList<BPMProcessModel>();

    public BPMRootModel(String name, String version) {
        super(name, version);
    }

    public List<BPMProcessModel> getProcesses() {
        // The live list; callers fill it with the processes read from the source.
        return processes;
    }
}
