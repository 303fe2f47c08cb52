// Stand-in for the studio host's streaming-job plug-in action: creates a Big Data Streaming job from its name.
package org.talend.repository.streaming.actions;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.repository.streaming.stormProperties.StormProcessItem;
import org.talend.repository.streaming.stormProperties.impl.StormPropertiesFactoryImpl;
import org.talend.repository.ui.actions.AContextualAction;

public class CreateStreamingJobAction extends AContextualAction {

    public CreateStreamingJobAction() {
        setText("Create Big Data Streaming Job"); //$NON-NLS-1$
    }

    /**
     * The empty body leaves the action enabled for any selection, whereas the studio's create
     * actions decide enablement from the selected node here.
     */
    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
    }

    /** Asks the job's name (an empty one is refused) and saves a Spark Streaming job of that name. */
    @Override
    protected void doRun() {
        // A bare name dialog replaces the studio's job wizard, so only a blank name is refused and
        // no editor opens afterwards.
        InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), getText(), "Name:", "", //$NON-NLS-1$ //$NON-NLS-2$
                name -> name.isBlank() ? "The name is empty" : null); //$NON-NLS-1$
        if (dialog.open() != Window.OK) {
            return;
        }
        ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId(factory.getNextId());
        property.setLabel(dialog.getValue());
        property.setVersion("0.1"); //$NON-NLS-1$
        property.getAdditionalProperties().put("FRAMEWORK", "Spark Streaming"); //$NON-NLS-1$ //$NON-NLS-2$
        StormProcessItem item = StormPropertiesFactoryImpl.eINSTANCE.createStormProcessItem();
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        process.setName(property.getLabel());
        item.setProperty(property);
        item.setProcess(process);
        property.setItem(item);
        try {
            factory.create(item, null);
        } catch (PersistenceException e) {
            MessageBoxExceptionHandler.process(e);
        }
    }
}
