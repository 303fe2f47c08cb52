package org.talend.designer.sapelt.managers;

import java.util.List;

import org.talend.designer.sapelt.SAPMapComponent;
import org.talend.designer.sapelt.converter.InternalMapperModelConverter;
import org.talend.designer.sapelt.language.SapLanguage;
import org.talend.designer.sapelt.model.MapperModel;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;

/**
 * The mapper's entry to its component, its language, its tables (those of the component's internal model) and its
 * window.
 */
public class MapperManager {

    private final SAPMapComponent component;

    /**
     * Each manager has its own language and UI manager.
     */
    private final SapLanguage language = new SapLanguage();

    private final UIManager uiManager = new UIManager();

    public MapperManager(SAPMapComponent component) {
        this.component = component;
    }

    public SAPMapComponent getAbstractMapComponent() {
        return component;
    }

    public SapLanguage getLanguage() {
        return language;
    }

    public UIManager getUiManager() {
        return uiManager;
    }

    /**
     * Read through the component on every call, so the result follows whatever model the component
     * holds at that moment.
     */
    public List<InputDataTable> getInputTables() {
        return component.getMapperMain().getInternalMapperModel().getInputDataMapTables();
    }

    public List<OutputDataTable> getOutputTables() {
        return component.getMapperMain().getInternalMapperModel().getOutputDataMapTables();
    }

    /**
     * Writes the edited model back into the component's EMF data, which the named parameter (the preview) is
     * computed from.
     */
    public void updateEmfParameters(String parameterName) {
        // The component's EMF data is replaced as a whole by data rebuilt from the internal model.
        // Edits the model does not hold are not kept.
        MapperModel model = component.getMapperMain().getInternalMapperModel();
        component.setExternalEmfData(new InternalMapperModelConverter(this).reloadEMFDataFromMapperModel(model));
    }
}
