/*
 * An undoable GEF command that sets one main property of a process and, optionally, one entry in
 * the process's additional-properties map. canExecute accepts only the PURPOSE and DESCRIPTION
 * properties. execute reads the current values before writing the new ones, so undo can restore
 * them. undo and redo also call JobSettings.refreshMainProperty, which execute does not. Through
 * matches, updateValue and updateAdditionalProperty, a caller can reuse one command for the same
 * process and property: the new values are rewritten in place while the values captured earlier
 * stay as they were.
 */
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.designer.core.i18n.Messages;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.views.jobsettings.JobSettings;

public class ChangeProcessMainPropertyCommand extends Command {

    private final Process process;

    private final EParameterName propertyName;

    /**
     * Never null: the constructor and updateValue both turn a null argument into "", so apply
     * always writes a String.
     */
    private String newValue;

    /**
     * Filled by execute through getValue, which turns a missing or non-String value into "", and
     * written back by undo.
     */
    private String oldValue;

    /**
     * While this key is null, every read and write of additional properties is skipped, so a
     * command built with the three-argument constructor changes only the main property.
     */
    private Object additionalPropertyKey;

    private Object newAdditionalPropertyValue;

    /**
     * A null here means the key was absent or mapped to null; undo then removes the key instead of
     * storing null.
     */
    private Object oldAdditionalPropertyValue;

    public ChangeProcessMainPropertyCommand(final Process process, final EParameterName propertyName, final String newValue) {
        this.process = process;
        this.propertyName = propertyName;
        this.newValue = newValue != null ? newValue : "";
        this.setLabel(Messages.getString("PropertyChangeCommand.Label")); //$NON-NLS-1$
    }

    public ChangeProcessMainPropertyCommand(final Process process, final EParameterName propertyName, final String newValue,
            final Object additionalPropertyKey, final Object newAdditionalPropertyValue) {
        this(process, propertyName, newValue);
        this.additionalPropertyKey = additionalPropertyKey;
        this.newAdditionalPropertyValue = newAdditionalPropertyValue;
    }

    @Override
    public boolean canExecute() {
        return this.process != null && isSupportedProperty();
    }

    @Override
    public void execute() {
        // The old values are read before anything is written; in the other order they would
        // capture the new values and undo would change nothing.
        this.oldValue = this.getValue();
        this.oldAdditionalPropertyValue = this.getAdditionalPropertyValue();
        this.apply(this.newValue);
        this.applyAdditionalProperty(this.newAdditionalPropertyValue);
    }

    @Override
    public void redo() {
        this.apply(this.newValue);
        this.applyAdditionalProperty(this.newAdditionalPropertyValue);
        JobSettings.refreshMainProperty(this.process, this.propertyName);
    }

    @Override
    public void undo() {
        this.apply(this.oldValue);
        this.applyAdditionalProperty(this.oldAdditionalPropertyValue);
        JobSettings.refreshMainProperty(this.process, this.propertyName);
    }

    /**
     * Compares the process by reference and the enum by identity, so another Process instance with
     * equal content does not match.
     */
    public boolean matches(final Process process, final EParameterName propertyName) {
        return this.process == process && this.propertyName == propertyName;
    }

    /**
     * Writes straight to the process without a JobSettings refresh and leaves oldValue alone, so
     * an undo after several updates restores the value from before execute.
     */
    public void updateValue(final String newValue) {
        this.newValue = newValue != null ? newValue : "";
        this.apply(this.newValue);
    }

    public void updateAdditionalProperty(final Object key, final Object value) {
        // The old value is captured only while the command has no key yet; later calls keep that
        // first capture, even with another key. Example: map holds k->"a", the command has no key,
        // updateAdditionalProperty("k","v") stores old "a" and writes k->"v", and undo puts "a"
        // back.
        if (this.additionalPropertyKey == null) {
            this.oldAdditionalPropertyValue = key == null ? null : this.process.getAdditionalProperties().get(key);
        }
        this.additionalPropertyKey = key;
        this.newAdditionalPropertyValue = value;
        this.applyAdditionalProperty(this.newAdditionalPropertyValue);
    }

    private boolean isSupportedProperty() {
        return EParameterName.PURPOSE == this.propertyName || EParameterName.DESCRIPTION == this.propertyName;
    }

    private String getValue() {
        final Object value = this.process.getPropertyValue(this.propertyName.getName());
        // A missing or non-String value reads as "", the same value a null new value is stored as.
        return value instanceof String ? (String) value : "";
    }

    private void apply(final String value) {
        this.process.setPropertyValue(this.propertyName.getName(), value);
    }

    private Object getAdditionalPropertyValue() {
        if (this.additionalPropertyKey == null) {
            return null;
        }
        return this.process.getAdditionalProperties().get(this.additionalPropertyKey);
    }

    private void applyAdditionalProperty(final Object value) {
        if (this.additionalPropertyKey == null) {
            return;
        }
        // A null value removes the key from the map rather than storing null under it.
        if (value == null) {
            this.process.getAdditionalProperties().remove(this.additionalPropertyKey);
        } else {
            this.process.getAdditionalProperties().put(this.additionalPropertyKey, value);
        }
    }

}
