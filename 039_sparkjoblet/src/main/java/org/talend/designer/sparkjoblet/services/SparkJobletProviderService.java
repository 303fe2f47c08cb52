/*
 * Answers the joblet plug-in's Spark joblet requests. It recognises Spark joblet items by type,
 * creates Spark joblet components and wraps items in Spark joblet editor inputs.
 */
package org.talend.designer.sparkjoblet.services;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.ui.ISparkJobletProviderService;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletComponent;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.ui.editors.SparkJobletEditorInput;

/** The Spark joblet service the joblet plug-in asks for Spark joblet items, components and editor inputs. */
public class SparkJobletProviderService implements ISparkJobletProviderService {

    @Override
    public boolean isSparkJobletItem(JobletProcessItem item) {
        // A type test only, so a null item gives false.
        return item instanceof SparkJobletProcessItem;
    }

    @Override
    public IComponent createSparkJobletComponent() {
        // The returned component has no property set.
        return new SparkJobletComponent();
    }

    @Override
    public Object createJobletEditor(JobletProcessItem item, Boolean load, Boolean lastVersion, Boolean readOnly,
            Boolean openedInJob) throws PersistenceException {
        // The boxed load flag is unboxed for the constructor's boolean parameter, so a null load
        // throws NullPointerException.
        return new SparkJobletEditorInput(item, load, lastVersion, readOnly, openedInJob);
    }
}
