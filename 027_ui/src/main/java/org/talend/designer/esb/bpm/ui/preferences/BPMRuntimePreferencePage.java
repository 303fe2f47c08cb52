/*
 * Preference page for the runtime user name, password and service URI, kept in the plugin
 * preference store under the keys from BPMRuntimePreferenceInitializer. FieldEditorPreferencePage
 * loads each editor's value from that store and writes it back when the user applies the page.
 * This class only declares the editors, and they appear in the order they are added.
 */
package org.talend.designer.esb.bpm.ui.preferences;

import java.text.MessageFormat;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.talend.commons.ui.swt.advanced.dataeditor.LabelFieldEditor;
import org.talend.designer.esb.bpm.ui.BPMUIActivator;
import org.talend.designer.esb.bpm.ui.i18n.Messages;

public class BPMRuntimePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "org.talend.designer.esb.bpm.ui.preferences.bonita";
	
	public BPMRuntimePreferencePage() {
		// GRID layout lines up each editor's label and input control in shared columns.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(BPMUIActivator.getDefault().getPreferenceStore());
		setDescription(Messages.getString("BPMRuntimePreferencePage.Desc"));
	}

	@Override
	public void createFieldEditors() {
		addField(new StringFieldEditor(BPMRuntimePreferenceInitializer.P_BONITA_USERNAME, Messages.getString("BPMRuntimePreferencePage.Username"), getFieldEditorParent()));
		
		final StringFieldEditor password = new StringFieldEditor(BPMRuntimePreferenceInitializer.P_BONITA_PASSWORD, Messages.getString("BPMRuntimePreferencePage.Password"), getFieldEditorParent());
		// Masks only the characters shown on screen; the value is read from and written to the
		// preference store unchanged.
		password.getTextControl(getFieldEditorParent()).setEchoChar('*');
		addField(password);
		
		addField(new StringFieldEditor(BPMRuntimePreferenceInitializer.P_SERVICE_URI, Messages.getString("BPMRuntimePreferencePage.ServiceURI"), getFieldEditorParent()));
		// Read-only hint line whose message placeholder is filled with the default service URI, so
		// the text follows that constant.
		addField(new LabelFieldEditor(MessageFormat.format(Messages.getString("BPMRuntimePreferencePage.ServiceURIDesc"), BPMRuntimePreferenceInitializer.P_DEFAULT_SERVICE_URI), getFieldEditorParent()));
		
	}

	@Override
	public void init(IWorkbench workbench) {
	}

}
