package org.talend.designer.esb.bpm.ui.wizard.model;

/**
 * A node of the tree of BPM artifacts: a source of processes or one process, with its name and version.
 */
public class BPMArtifactModel {

    /**
     * Fixed at construction; subclasses separate a source of processes from a single process.
     */
    private final String name;

    private final String version;

    public BPMArtifactModel(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
