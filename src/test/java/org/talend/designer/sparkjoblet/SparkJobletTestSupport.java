/*
 * Helpers shared by the Spark joblet tests: they build and save a Spark joblet item, drive a
 * create-view entry through its dialog, look up saved items by label, and fetch host-made
 * extension objects. create queues a UI task before running the entry's handler. When the UI loop
 * turns, that task fills in and finishes whichever dialog is visible, and the saved item is then
 * looked up by name.
 */
package org.talend.designer.sparkjoblet;

import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.repository.ui.creating.AbsCreatingItemProvider;
import org.talend.repository.ui.creating.ICreatingItem;

/** A saved Spark joblet (INPUT_1 -> tMap_1 -> OUTPUT_1), built as 028's tests build a standard one. */
public final class SparkJobletTestSupport {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private SparkJobletTestSupport() {
    }

    /**
     * Reuses the process of a standard joblet saved as id_src/labelSrc, so the Spark item gets
     * that joblet's nodes. Its property is tagged FRAMEWORK=Spark at version 0.1 before the
     * repository save.
     */
    public static SparkJobletProcessItem sparkJoblet(String id, String label) throws Exception {
        JobletProcessItem source = JobletTestSupport.joblet(id + "_src", label + "Src");
        SparkJobletProcessItem item = SparkJobletPropertiesFactory.eINSTANCE.createSparkJobletProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId(id);
        property.setLabel(label);
        property.setVersion("0.1");
        property.getAdditionalProperties().put("FRAMEWORK", "Spark");
        item.setProperty(property);
        item.setJobletProcess(source.getJobletProcess());
        item.setIcon(PropertiesFactory.eINSTANCE.createByteArray());
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    /**
     * Chooses the create view's entry of that label, as the user does: its handler runs its action, whose wizard (or name
     * dialog) is given the name and finished when its Finish (OK) button is enabled. The saved item of that name, or null.
     */
    public static Item create(AbsCreatingItemProvider provider, String label, String name) {
        Display display = Display.getDefault();
        // Queued before the handler runs, so it runs on a later turn of the UI loop, such as
        // inside the loop of the dialog that the handler opens.
        display.asyncExec(() -> {
            for (Shell shell : display.getShells()) {
                // Only visible, undisposed shells whose data is a JFace Dialog are handled, so
                // other shells such as the main window are left alone.
                if (!shell.isDisposed() && shell.getData() instanceof Dialog && shell.isVisible()) {
                    try {
                        ((Text) controls(shell).filter(Text.class::isInstance).findFirst().get()).setText(name);
                        // Only an enabled Finish or OK button is pressed. If none is enabled,
                        // nothing is saved and the dialog is closed anyway.
                        controls(shell).filter(c -> c instanceof Button b && b.isEnabled() && (IDialogConstants.FINISH_LABEL.equals(b.getText())
                                || IDialogConstants.OK_LABEL.equals(b.getText()))).findFirst()
                                .ifPresent(b -> b.notifyListeners(SWT.Selection, new Event()));
                    } finally {
                        // Pressing Finish or OK can dispose the shell, hence the check before
                        // closing it.
                        if (!shell.isDisposed()) {
                            shell.close();
                        }
                    }
                }
            }
        });
        // Every entry carrying that label runs its handler, and get() throws if no handler has the
        // entry's id.
        for (ICreatingItem entry : provider.getCreatingItems()) {
            if (entry.getDisplayBean().getLabel().equals(label)) {
                provider.getActionHandlers().stream().filter(h -> h.getId().equals(entry.getActionHandlerId())).findFirst().get()
                        .execute();
            }
        }
        // Returns null when the dialog saved nothing under that name.
        return saved(name);
    }

    /** The saved item of that name, or null. */
    public static Item saved(String name) {
        // Returns the first saved item whose label equals name; name must not be null, since
        // equals is called on it.
        return ProxyRepositoryFactory.getInstance().getSavedItems().stream().filter(i -> name.equals(i.getProperty().getLabel()))
                .findFirst().orElse(null);
    }

    private static Stream<Control> controls(Control control) {
        // Walks depth-first, giving each control before its children.
        return Stream.concat(Stream.of(control), control instanceof Composite composite
                ? Arrays.stream(composite.getChildren()).flatMap(SparkJobletTestSupport::controls) : Stream.empty());
    }

    /** The object the host made for the extension point, of that class. */
    public static <T> T extension(String point, Class<T> type) {
        // Starts the host through JobletTestSupport.start and returns the first object of the
        // wanted class, throwing IllegalStateException when none is loaded.
        for (Object o : JobletTestSupport.start().getExtensions(point)) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        throw new IllegalStateException(type + " not loaded");
    }
}
