package org.talend.designer.sapelt.managers;

import org.talend.designer.sapelt.ui.MapperUI;

/**
 * Holds the mapper window of one MapperMain.
 */
public class UIManager {

    /**
     * Null until setMapperUI is called; nothing in this class creates the window.
     */
    private MapperUI mapperUI;

    public MapperUI getMapperUI() {
        return mapperUI;
    }

    public void setMapperUI(MapperUI mapperUI) {
        this.mapperUI = mapperUI;
    }
}
