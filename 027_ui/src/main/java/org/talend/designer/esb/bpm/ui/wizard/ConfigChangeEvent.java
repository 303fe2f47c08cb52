/*
 * Carries the page part that raised a change to ConfigChangeListener.configChanged.
 */
package org.talend.designer.esb.bpm.ui.wizard;

public class ConfigChangeEvent {

    private AbstractConfigPagePart pagePart;
    
    public ConfigChangeEvent(AbstractConfigPagePart pagePart) {
        this.pagePart = pagePart;
    }
    
    public AbstractConfigPagePart getPagePart() {
        return pagePart;
    } 
}
