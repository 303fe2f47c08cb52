/*
 * Reads connection and campaign settings from a component's parameters, resolving context
 * variables and stripping quotes, and builds an authenticated client only when all three
 * credentials are non-blank. That client feeds two paths. getCampaignList logs in, turns the
 * server's campaign maps into CampaignSummary objects and logs out in every case.
 * getRefreshCommands fetches one campaign's fields and wraps the replacement of the node's schema
 * in an undoable command. Every method is static and no state is kept between calls.
 */
package org.talend.designer.datastewardship.component.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.datastewardship.client.CampaignDetail;
import org.talend.datastewardship.client.TDSClient;
import org.talend.datastewardship.client.TDSClientImpl;
import org.talend.designer.core.ui.editor.cmd.ChangeMetadataCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.datastewardship.i18n.Messages;

public class TDSUtil {

    /**
     * Get original value of a parameter.
     */
    public static String getOriginalValue(String value, IContext context) {
        // Context expressions are evaluated against the given context before quotes are removed;
        // with a null context the text is only unquoted, so a context reference comes back as
        // written.
        if (context != null && ContextParameterUtils.isContainContextParam(value)) {
            return TalendTextUtils.removeQuotes(ContextParameterUtils.parseScriptContextCode(value, context));
        } else {
            return TalendTextUtils.removeQuotes(value);
        }
    }

    /**
     * Get parameter from propery page.
     */
    public static String getParameter(IElement elem, IContext context, String paramName) {
        IElementParameter paramElem = elem.getElementParameter(paramName);
        // Returns null when the parameter is absent or its value is null; otherwise the value is
        // trimmed, context-resolved and unquoted, e.g. a stored value of "admin" in quotes yields
        // admin.
        if (paramElem != null && paramElem.getValue() != null) {
            return getOriginalValue((String.valueOf(paramElem.getValue())).trim(), context);
        } else {
            return null;
        }
    }

    /**
     * Format a date to expected format.
     */
    public static String formatDate(long value) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared; the
        // millisecond value is printed as year-month-day in the JVM default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(value));
    }

    /**
     * Builds a client from the connection.* parameters and returns null unless URL, username and
     * password all resolve to non-blank strings, so callers must check for null before use.
     */
    public static TDSClient getConnection(IElement elem, IContext context) {
        TDSClientImpl impl = null;
        String url = getParameter(elem, context, TDSConstants.PARAM_URL);
        String username = getParameter(elem, context, TDSConstants.PARAM_USERNAME);
        String password = getParameter(elem, context, TDSConstants.PARAM_PASSWORD);
        if (url != null && username != null && password != null && !url.trim().isEmpty() && !username.trim().isEmpty()
                && !password.trim().isEmpty()) {
            impl = new TDSClientImpl(url, username, password).initAuthentication();
        }
        return impl;
    }

    /**
     * For the get connection of DQ components
     */
    public static TDSClient getConnectionForDQComponents(IElement elem, IContext context) {
        TDSClientImpl impl = null;
        String url = getParameter(elem, context, TDSConstants.TDS_URL);
        String username = getParameter(elem, context, TDSConstants.TDS_USERNAME);
        String password = getParameter(elem, context, TDSConstants.TDS_PASSWORD);
        if (url != null && username != null && password != null && !url.trim().isEmpty() && !username.trim().isEmpty()
                && !password.trim().isEmpty()) {
            impl = new TDSClientImpl(url, username, password).initAuthentication();
        }
        return impl;
    }

    /**
     * Encode a parameter using UTF-8.
     */
    public static String encode(String param) throws IOException {
        try {
            // Form-style encoding as done by URLEncoder, e.g. "a b&c" becomes "a+b%26c"; an
            // UnsupportedEncodingException is wrapped so callers only deal with IOException.
            return URLEncoder.encode(param, Consts.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IOException("Parameter can't be encoded: " + param, e);
        }
    }


    /**
     * Create command to change schema model.
     *
     * @return the commands used to refresh schema
     */
    public static List<Command> getRefreshCommands(IElement elem, IContext context) throws IOException {
        List<Command> commands = new ArrayList<>();

        // Missing credentials fail here with an IOException instead of a null client further on;
        // the campaign name is then read from TDS_CAMPAIGN and its field list fetched from the
        // server.
        TDSClient tdsClient = getConnectionForDQComponents(elem, context);
        if (tdsClient == null) {
            throw new IOException(Messages.getString("CampaignController.openExistingError"));
        }
        String campaignName = getParameter(elem, context, TDSConstants.TDS_CAMPAIGN);

        CampaignDetail campaignDetail = tdsClient.fetchCampaignDetail(campaignName);

        // The cast requires elem to be a Node; a node without a SCHEMA_TYPE parameter gets no
        // command, and the returned list is then empty.
        final Node node = (Node) elem;
        final IElementParameter schemaType = node.getElementParameterFromField(EParameterFieldType.SCHEMA_TYPE);
        if (schemaType != null) {
            final IMetadataTable oldMetadata;
            // When the node has no metadata yet, an empty table is added to it right away, outside
            // any command, so that addition stays even if the returned command is never run.
            if (!node.getMetadataList().isEmpty()) {
                oldMetadata = node.getMetadataList().get(0);
            } else {
                oldMetadata = new MetadataTable();
                node.getMetadataList().add(oldMetadata);
            }
            // Prepare the new IMetaDataTable instance
            final IMetadataTable newMetadata = oldMetadata.clone();
            newMetadata.getListColumns().clear();
            newMetadata.getListColumns().addAll(getNormalColumns(campaignDetail));
            
            // Add extra columns for tMatchModel
            if (node.getUniqueName().contains("tMatchModel")) {
                // A node whose unique name contains tMatchModel, e.g. tMatchModel_1, also gets
                // PAIR_ID, SCORE and ARBITRATION appended after the campaign fields.
                newMetadata.getListColumns().addAll(getMetadataColumnsForMatchModel());
            }
            // Update the property values of "SCHEMA_TYPE" and schema
            // table
            Command schemaCommand = new Command() {

                // Built when the wrapper is created, so the old and new tables are fixed at that
                // moment; execute and undo both delegate to this one instance.
                ChangeMetadataCommand command = new ChangeMetadataCommand(node, schemaType, oldMetadata, newMetadata);

                public void execute() {
                    command.execute(true);
                }

                public void undo() {
                    command.undo();
                }

            };
            commands.add(schemaCommand);
        }

        return commands;
    }

    /**
     * Turns each campaign field into a read-only column in the order the server returns them; a
     * column is nullable exactly when its field is not mandatory.
     */
    private static List<IMetadataColumn> getNormalColumns(CampaignDetail campaignDetail) {
        List<IMetadataColumn> columns = new ArrayList<>();

        for (CampaignDetail.RecordField field : campaignDetail.getFields()) {
            IMetadataColumn column = new MetadataColumn();
            column.setLabel(field.getName());
            column.setTalendType(getTalendType(field.getType()));

            // Add default pattern for date type
            if ("date".equals(field.getType())) {
                // Date fields get a quoted yyyy-MM-dd pattern, the same format that formatDate
                // produces.
                column.setPattern(TalendTextUtils.addQuotes("yyyy-MM-dd"));
            }

            column.setNullable(!field.isMandatory());
            column.setReadOnly(true);

            columns.add(column);
        }
        return columns;
    }

    /**
     * Maps a server field type name to a column type id. For example, "timestamp" and "time" both
     * give the Long id, and any other name, including null, falls back to the String id.
     */
    public static String getTalendType(String type) {
        if ("integer".equals(type)) {
            return JavaTypesManager.INTEGER.getId();
        } else if ("decimal".equals(type)) {
            return JavaTypesManager.DOUBLE.getId();
        } else if ("date".equals(type)) {
            return JavaTypesManager.DATE.getId();
        } else if ("timestamp".equals(type)) {
            return JavaTypesManager.LONG.getId();
        } else if ("boolean".equals(type)) {
            return JavaTypesManager.BOOLEAN.getId();
        } else if ("time".equals(type)) {
            // TODO no TIME type in Talend type system
            return JavaTypesManager.LONG.getId();
        }
        return JavaTypesManager.STRING.getId();
    }

    /**
     * The three match-model columns are nullable and editable, unlike the read-only campaign
     * columns.
     */
    private static List<IMetadataColumn> getMetadataColumnsForMatchModel() {
        List<IMetadataColumn> columns = new ArrayList<>();
        
        IMetadataColumn pairIdColumn = new MetadataColumn();
        pairIdColumn.setLabel("PAIR_ID");
        pairIdColumn.setTalendType(JavaTypesManager.STRING.getId());
        pairIdColumn.setNullable(true);
        pairIdColumn.setReadOnly(false);
        columns.add(pairIdColumn);

        IMetadataColumn scoreColumn = new MetadataColumn();
        scoreColumn.setLabel("SCORE");
        scoreColumn.setTalendType(JavaTypesManager.DOUBLE.getId());
        scoreColumn.setNullable(true);
        scoreColumn.setReadOnly(false);
        columns.add(scoreColumn);
        
        IMetadataColumn labelColumn = new MetadataColumn();
        labelColumn.setLabel("ARBITRATION");
        labelColumn.setTalendType(JavaTypesManager.STRING.getId());
        labelColumn.setNullable(true);
        labelColumn.setReadOnly(false);
        columns.add(labelColumn);

        return columns;
    }
    
    /**
     * Get the campaign list
     */
    public static List<CampaignSummary> getCampaignList(IElement elem, IContext defaultContext, boolean isGroupingOnly) {
        TDSClient tdsClient;
        // The grouping-only path reads the TDS_* parameters and keeps only campaigns whose
        // taskType is GROUPING; otherwise the connection.* parameters are used and every campaign
        // is kept.
        if(isGroupingOnly) {
            tdsClient = TDSUtil.getConnectionForDQComponents(elem, defaultContext);
        } else {
            tdsClient = TDSUtil.getConnection(elem, defaultContext);
        }
        if (tdsClient == null) {
            throw new IllegalArgumentException(Messages.getString("CampaignController.openExistingError"));
        }
        List<CampaignSummary> campaigns = new ArrayList<>();
        try {
            // Login comes before getCampaigns on the same client, and the logout in the finally
            // block runs on success and after an IOException alike.
            tdsClient.login();
            List<Map<String, Object>> campaignsList = tdsClient.getCampaigns(true);
            for (Map<String, Object> map : campaignsList) {
                CampaignSummary campaign = new CampaignSummary();
                campaign.setType((String) map.get("taskType"));
                if(isGroupingOnly) {
                    if(!StringUtils.equals("GROUPING", campaign.getType())) {
                        continue;
                    }
                } 
                campaign.setName((String) map.get("name"));
                campaign.setLabel((String) map.get("label"));
                // creationDate is cast to Long as a millisecond value and shown as yyyy-MM-dd
                // through formatDate.
                campaign.setCreationDate(TDSUtil.formatDate((Long) map.get("creationDate")));
                campaign.setSchema((String) map.get("recordStructureName"));
                campaigns.add(campaign);
            }
            return campaigns;
        } catch (IOException e) {
            // The IOException is rethrown as IllegalArgumentException carrying the localized
            // message, a line break and the exception text; CampaignController shows that message
            // in an error dialog.
            StringBuilder sb = new StringBuilder(Messages.getString("CampaignController.listExistingError"));
            sb.append(System.lineSeparator()).append(e);
            throw new IllegalArgumentException(sb.toString(), e);
        } finally {
            tdsClient.logout();
        }

    }
}
