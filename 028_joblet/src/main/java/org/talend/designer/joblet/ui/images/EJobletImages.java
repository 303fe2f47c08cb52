package org.talend.designer.joblet.ui.images;

import org.talend.commons.ui.runtime.image.IImage;

/** The icons of the joblet tools (input, output, trigger nodes), next to this class. */
public enum EJobletImages implements IImage {
    /**
     * Each path is relative to the location getLocation gives, which is this class.
     */
    JOBLET_ICON_NB("icons/joblet_input_16.png"), //$NON-NLS-1$
    JOBLET_INPUT_COMPONENT("icons/joblet_input_24.png"), //$NON-NLS-1$
    JOBLET_ICON_NB_OUTPUT("icons/joblet_output_16.png"), //$NON-NLS-1$
    JOBLET_OUTPUT_COMPONENT("icons/joblet_output_24.png"), //$NON-NLS-1$
    JOBLET_TRIGGER_COMPONENT_SMALL("icons/joblet_trigger_input_16.png"), //$NON-NLS-1$
    JOBLET_TRIGGER_COMPONENT_SMALL_OUTPUT("icons/joblet_trigger_output_16.png"), //$NON-NLS-1$
    JOBLET_TRIGGER_INPUT_COMPONENT("icons/joblet_trigger_input_24.png"), //$NON-NLS-1$
    JOBLET_TRIGGER_OUTPUT_COMPONENT("icons/joblet_trigger_output_24.png"); //$NON-NLS-1$

    private final String path;

    EJobletImages(String path) {
        this.path = path;
    }

    @Override
    public Class<?> getLocation() {
        return EJobletImages.class;
    }

    @Override
    public String getPath() {
        return path;
    }
}
