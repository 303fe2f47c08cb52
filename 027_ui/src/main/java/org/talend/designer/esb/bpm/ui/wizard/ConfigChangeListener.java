package org.talend.designer.esb.bpm.ui.wizard;

public interface ConfigChangeListener {

    /**
     * 
     * Inform the wrapping wizard about a external change in the pagePart. 
     *  
     */
    void configChanged(ConfigChangeEvent event);

    /**
     * Unlike configChanged, this request carries no event, so it cannot say which part asked.
     */
    void doRefreshConfig();

}
