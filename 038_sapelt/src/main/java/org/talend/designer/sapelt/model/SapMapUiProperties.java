package org.talend.designer.sapelt.model;

/**
 * The mapper window's display settings kept on the component between two openings.
 */
public class SapMapUiProperties {

    /**
     * Defaults to false, the value a component has before any setting is saved.
     */
    private boolean shellMaximized;

    public boolean isShellMaximized() {
        return shellMaximized;
    }

    public void setShellMaximized(boolean shellMaximized) {
        this.shellMaximized = shellMaximized;
    }
}
