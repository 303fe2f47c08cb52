/*
 * Drives the security mapping dialog of a pets contract through its buttons and reads back what
 * ApiSecurityConfigurationService has stored. Each test stores a profile, and in the second test a
 * binding, before opening the dialog. It then queues the answer for the nested dialog with
 * asyncExec and fires the button that opens that dialog. The fired notifyListeners returns only
 * after the nested dialog closes, so the answer must be queued before the button is fired.
 */
package org.talend.designer.core.apifirst.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;
import org.talend.designer.core.ui.editor.nodes.Node;

class SecurityProfilesMappingDialogTest {

    @TempDir
    Path workspace;

    /**
     * Searches the widget tree below parent depth first and returns the first control of the given
     * type. With a null text any control of that type matches; otherwise the control's label, read
     * as a Button, must equal the text. A hit inside a nested composite is returned before later
     * siblings are tried, and null is returned when nothing matches.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Composite composite) {
                T found = find(composite, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The mapping dialog of the contract's bearerAuth scheme, open without blocking. */
    private static SecurityProfilesMappingDialog open(Shell parent, Node contract) throws Exception {
        SecurityProfilesMappingDialog dialog = new SecurityProfilesMappingDialog(parent, contract,
                ApiContractNodeResolver.loadOpenApi(contract), "bearerAuth");
        // Without blocking, open returns at once and the test drives the dialog itself; the shell
        // stays up until a button closes it.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    @Test
    void aSchemeIsBoundToAnExistingProfileAndSaved() throws Exception {
        Node contract = ApiSecurityConfigurationServiceTest.contractWithPets(workspace, "MappedJob");
        ApiSecurityConfigurationService.saveProfiles(contract, List.of(ApiSecurityConfigurationServiceTest.jwks("idp", true)));
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        SecurityProfilesMappingDialog dialog = open(parent, contract);

        // The picker is modal: the user's choice in it runs from its own event loop.
        display.asyncExec(() -> {
            // The picker is found among all shells by its title. Selecting row 0 and firing
            // Selection on the table lets the picker take the choice before Select is pressed.
            for (Shell shell : display.getShells()) {
                if ("Select existing runtime profile".equals(shell.getText())) {
                    Table profiles = find(shell, Table.class, null);
                    profiles.setSelection(0);
                    profiles.notifyListeners(SWT.Selection, new Event());
                    find(shell, Button.class, "Select").notifyListeners(SWT.Selection, new Event());
                }
            }
        });
        // Opens the picker; this call returns only after the queued runnable has pressed Select,
        // so the save below sees the chosen profile.
        find(dialog.getShell(), Button.class, "Select existing").notifyListeners(SWT.Selection, new Event());
        find(dialog.getShell(), Button.class, "Save mappings").notifyListeners(SWT.Selection, new Event());

        // Save mappings closes the dialog with OK and stores the scheme-to-profile binding, here
        // bearerAuth to idp.
        assertEquals(Window.OK, dialog.getReturnCode());
        assertEquals(Map.of("bearerAuth", "idp"), ApiSecurityConfigurationService.loadBindings(contract));
        parent.dispose();
    }

    @Test
    void aProfileIsSavedWithNoOptionalAlgorithmTicked() throws Exception {
        Node contract = ApiSecurityConfigurationServiceTest.contractWithPets(workspace, "EditedJob");
        ApiSecurityConfigurationService.saveProfiles(contract, List.of(ApiSecurityConfigurationServiceTest.jwks("idp", true)));
        // With bearerAuth already bound to idp, the dialog offers Edit profile... for the scheme.
        ApiSecurityConfigurationService.saveBindings(contract, Map.of("bearerAuth", "idp"));
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        SecurityProfilesMappingDialog dialog = open(parent, contract);

        display.asyncExec(() -> {
            for (Shell shell : display.getShells()) {
                if ("Edit runtime profile".equals(shell.getText())) {
                    // Clearing RS256 leaves no algorithm ticked; the saved profile must then have
                    // no algorithms setting.
                    find(shell, Button.class, "RS256").setSelection(false);
                    find(shell, Button.class, "Save profile").notifyListeners(SWT.Selection, new Event());
                    // If saving left the editor open, closing it ends its modal loop so the press
                    // of Edit profile... can return.
                    if (!shell.isDisposed()) {
                        shell.close();
                    }
                }
            }
        });
        find(dialog.getShell(), Button.class, "Edit profile...").notifyListeners(SWT.Selection, new Event());

        assertNull(ApiSecurityConfigurationService.loadProfiles(contract).get(0).getSettings().get("algorithms"));
        parent.dispose();
    }
}
