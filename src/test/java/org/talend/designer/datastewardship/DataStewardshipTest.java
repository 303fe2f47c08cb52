/*
 * Drives the data-stewardship campaign controls against an in-process StewardshipServer stub that
 * holds one user and two campaigns. The tests cover choosing a campaign through the find dialog,
 * reporting a failed login, and refreshing a grouping campaign's fields into a node schema. Each
 * test builds its own node and a shell of controls through ControllerFixture. A test that expects
 * a dialog registers its handler with onDialog before pressing the button that opens it, and every
 * test disposes its shell at the end.
 */
package org.talend.designer.datastewardship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.controls;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.find;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.node;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.onDialog;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.press;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.datastewardship.component.common.TDSUtil;
import org.talend.designer.datastewardship.component.controller.ChooseCampaignDialog;
import org.talend.designer.datastewardship.component.controller.generator.CampaignGenerator;
import org.talend.designer.datastewardship.component.controller.generator.GroupingCampaignGenerator;
import org.talend.designer.datastewardship.i18n.Messages;

import studio.remote.StewardshipServer;

class DataStewardshipTest {

    private static StewardshipServer server;

    @BeforeAll
    static void startService() throws IOException {
        server = new StewardshipServer();
        server.addUser("ann", "secret");
        server.addCampaign("c-merge", "Merge customers", "MERGING", 1699963200000L, "customer"); // 2023-11-14 12:00 UTC
        // The grouping campaign declares three fields: a mandatory text, a date and a decimal. The
        // refresh test expects these to become schema columns in that order.
        server.addCampaign("c-group", "Group people", "GROUPING", 1700000000000L, "person")
                .field("name", "text", true).field("born", "date", false).field("size", "decimal", false);
    }

    @AfterAll
    static void stopService() {
        server.close();
    }

    /**
     * campaignName and campaignLabel start as empty quoted strings, so whatever they hold
     * afterwards was written by the dialog.
     */
    private static Node stewardshipNode(String password) {
        return node("tDataStewardshipTaskOutput_1", "connection.url", "\"" + server.getUrl() + "\"",
                "connection.username", "\"ann\"", "connection.password", password, "campaignName", "\"\"",
                "campaignLabel", "\"\"");
    }

    @Test
    void findListsTheCampaignsAndStoresTheChosenOne() {
        Node node = stewardshipNode("\"secret\"");
        Shell shell = controls(CampaignGenerator.class, node, "campaignName");
        onDialog(ChooseCampaignDialog.class, dialog -> {
            Button ok = find(dialog, Button.class, b -> IDialogConstants.OK_LABEL.equals(b.getText())).get(0);
            Table table = find(dialog, Table.class, t -> true).get(0);
            assertEquals(2, table.getItemCount());
            // Row order from the service is not assumed; the merge row is picked by its label in
            // column 0.
            TableItem merge = table.getItem(table.getItem(0).getText(0).equals("Merge customers") ? 0 : 1);
            // Column 3 shows the campaign's creation time, formatted as year-month-day.
            assertEquals("2023-11-14", merge.getText(3));
            table.setSelection(merge);
            // In SWT, setSelection fires no event, so a Selection event naming the item is sent by
            // hand; the dialog enables OK only in response to it.
            Event select = new Event();
            select.item = merge;
            table.notifyListeners(SWT.Selection, select);
            assertTrue(ok.isEnabled());
            press(ok);
        });
        press(find(shell, Button.class, b -> Messages.getString("CampaignController.findButton.text").equals(b.getText())).get(0));

        // Both values are stored quoted: the campaign id in campaignName and its label in
        // campaignLabel.
        assertEquals("\"c-merge\"", node.getPropertyValue("campaignName"));
        assertEquals("\"Merge customers\"", node.getPropertyValue("campaignLabel"));
        ((AbstractElementPropertySectionController) shell.getData("controller"))
                .refresh(node.getElementParameter("campaignName"), false);
        // After refresh, the text field shows the label rather than the stored id.
        assertEquals("\"Merge customers\"", ((Text) find(shell, Text.class, t -> true).get(0)).getText());
        // The last request the stub received is a logout, so listing the campaigns ended by
        // closing its session.
        assertEquals("POST /api/v1/logout", server.getRequests().get(server.getRequests().size() - 1));
        shell.dispose();
    }

    @Test
    void aFailedLoginIsShownAsTheError() {
        Shell shell = controls(CampaignGenerator.class, stewardshipNode("\"wrong\""), "campaignName");
        // A one-element array lets the dialog lambda hand its text out for checks after the dialog
        // closes.
        String[] shown = new String[1];
        onDialog(MessageDialog.class, dialog -> {
            // Joins every non-empty label, so the checks below see the whole message whichever
            // label holds each part.
            shown[0] = find(dialog, Label.class, l -> l.getText().length() > 0).stream().map(Label::getText)
                    .collect(Collectors.joining("\n"));
            press(find(dialog, Button.class, b -> IDialogConstants.OK_LABEL.equals(b.getText())).get(0));
        });
        press(find(shell, Button.class, b -> Messages.getString("CampaignController.findButton.text").equals(b.getText())).get(0));

        // The shown text must begin with the localized listing-error message and go on to include
        // the HTTP status.
        assertTrue(shown[0].startsWith(Messages.getString("CampaignController.listExistingError")), shown[0]);
        assertTrue(shown[0].contains("HTTP 401"), shown[0]);
        shell.dispose();
    }

    @Test
    void groupingRefreshPutsTheCampaignFieldsInTheSchema() {
        // tMatchModel uses TDS_* property names instead of the connection.* names used for the
        // task output node.
        Node node = node("tMatchModel_1", "TDS_URL", "\"" + server.getUrl() + "\"", "TDS_USERNAME", "\"ann\"",
                "TDS_PASSWORD", "\"secret\"", "TDS_CAMPAIGN", "\"c-group\"", "TDS_LABEL", "\"Group people\"");
        // With the flag set to true, only c-group is expected in the list.
        assertEquals(List.of("c-group"), TDSUtil.getCampaignList(node, null, true).stream().map(c -> c.getName())
                .collect(Collectors.toList()));
        Shell shell = controls(GroupingCampaignGenerator.class, node, "TDS_CAMPAIGN");
        // The refresh button has no text to match on, so it is found by its tooltip.
        press(find(shell, Button.class, b -> Messages.getString("CampaignController.refreshButton.tooltip")
                .equals(b.getToolTipText())).get(0));

        List<IMetadataColumn> columns = node.getMetadataList().get(0).getListColumns();
        // The campaign fields come first in their declared order, followed by three fixed columns.
        assertEquals(List.of("name", "born", "size", "PAIR_ID", "SCORE", "ARBITRATION"),
                columns.stream().map(IMetadataColumn::getLabel).collect(Collectors.toList()));
        // The mandatory field is not nullable and is read-only. The date field maps to Date with a
        // quoted pattern, the decimal field to Double, and the fixed PAIR_ID column stays
        // editable.
        assertFalse(columns.get(0).isNullable());
        assertTrue(columns.get(0).isReadOnly());
        assertEquals("id_Date", columns.get(1).getTalendType());
        assertEquals("\"yyyy-MM-dd\"", columns.get(1).getPattern());
        assertEquals("id_Double", columns.get(2).getTalendType());
        assertFalse(columns.get(3).isReadOnly());
        shell.dispose();
    }
}
