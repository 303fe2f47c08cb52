/*
 * CDC manager for AS/400 connections. It builds SQL that reads captured rows from the CDC library,
 * and builds FTP scripts that run CL commands on the server through "quote rcmd". The scripts are
 * shown in dialogs so the user can execute them step by step. The CDC library is the database of
 * this manager's connection. The source library is the SID of the assist connection item, so
 * setAssistConnItem must run before getLib, validManager or generateRunCDCCmd give useful results.
 */
package org.talend.designer.cdc.manager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.ui.ExecuteCommandByStepDialog;
import org.talend.designer.cdc.ui.ShowAS400CommandDialog;

import orgomg.cwm.objectmodel.core.TaggedValue;

public class AS400CDCManager extends CDCManagerForTemplate {

    /**
     * Final line of every generated script; it closes the FTP session.
     */
    public static final String CMD_QUITE = "quit\n"; //$NON-NLS-1$

    public AS400CDCManager(DatabaseConnectionItem connectionItem) {
        super(connectionItem);
    }

    @Override
    protected String getAssistSchema() {
        // The empty string means no assist schema is used on AS/400.
        return CDCConstants.EMPTY;
    }

    @Override
    public String getCDCSchema() {
        return CDCConstants.EMPTY;
    }

    protected String getCDCLib() {
        // The CDC library is the database name of this manager's own metadata connection.
        return getIMetadataConnection().getDatabase();
    }

    protected String getLib() {
        // Falls back to EMPTY when there is no assist item or its SID is null or empty.
        String database = CDCConstants.EMPTY;
        if (getAssistConnItem() != null) {
            database = ((DatabaseConnection) getAssistConnItem().getConnection()).getSID();
        }
        if (database == null || "".equals(database)) { //$NON-NLS-1$
            return CDCConstants.EMPTY;
        }
        return database;
    }

    @Override
    protected boolean forbidGeneratingCDCView() {
        // Returning true tells the base class not to generate a CDC view for AS/400.
        return true;
    }

    @Override
    public boolean validManager(boolean showIfError) {
        String cdcLib = getCDCLib();
        boolean valid = cdcLib != null && !cdcLib.equalsIgnoreCase(getLib());
        if (!valid && showIfError) {
            Display display = Display.getCurrent();
            // Display.getCurrent is null off the UI thread, so the default display is used
            // instead.
            if (display == null) {
                display = Display.getDefault();
            }
            Shell shell = null;
            if (display != null) {
                shell = display.getActiveShell();
            }
            cdcLib = cdcLib == null ? CDCConstants.EMPTY : cdcLib;
            MessageDialog.openError(shell, Messages.getString("AS400CDCManager.Error"), //$NON-NLS-1$
                    Messages.getString("AS400CDCManager.sameDatasourceInfor", cdcLib.toUpperCase())); //$NON-NLS-1$
        }

        return valid;
    }

    @Override
    protected String getAllChangesSql(MetadataTable table) {
        String sql;
        // The SYSTEM_TABLE_NAME tagged value is used in place of the source name when present. For
        // library CDCLIB and system name ORDERS, the SQL is "SELECT * FROM CDCLIB." followed by
        // whatever checkFieldAndAddDBQuote returns for ORDERS.
        TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
        if (tv != null) {
            sql = "SELECT * FROM " + getCDCLib() + "." + getTemplateManager().checkFieldAndAddDBQuote(tv.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            sql = "SELECT * FROM " + getCDCLib() + "." + getTemplateManager().checkFieldAndAddDBQuote(table.getSourceName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return sql;
    }

    @Override
    public String getTNameWithoutSchema(String table, String tableType) {
        // Names of TABLE type are returned unchanged; every other type is left to the base class.
        if (CDCConstants.TABLE.equals(tableType)) {
            return table;
        }
        return super.getTNameWithoutSchema(table, tableType);
    }

    /**
     * Shared by all instances; when true, retrieveResult prints the captured process output.
     */
    private static boolean debug = false;

    /**
     * Reset to false at each executeFtpCmd call and set to true only when the step-by-step dialog
     * was opened.
     */
    private boolean execCmd = false;

    /**
     * Prefixes the script with "open host" and "user name password" lines for display. The
     * password is masked, so "abc" shows as "***", and a null user name or password shows as
     * empty.
     */
    private String generateAllComment(String cmd) {
        String host = getIMetadataConnection().getServerName();
        String userName = getIMetadataConnection().getUsername();
        String password = getIMetadataConnection().getPassword();

        StringBuffer batCmd = new StringBuffer();
        batCmd.append("open"); //$NON-NLS-1$
        batCmd.append(" "); //$NON-NLS-1$
        batCmd.append(host);
        batCmd.append("\n");
        batCmd.append("user "); //$NON-NLS-1$
        batCmd.append(userName == null ? CDCConstants.EMPTY : userName);
        batCmd.append(" "); //$NON-NLS-1$
        batCmd.append(password == null ? CDCConstants.EMPTY : replacePassword(password));
        batCmd.append("\n");
        batCmd.append(cmd);

        return batCmd.toString();
    }

    private String replacePassword(String password) {
        StringBuffer pass = new StringBuffer();
        for (int i = 0; i < password.length(); i++) {
            pass.append("*");
        }
        return pass.toString();
    }

    /**
     * Returns true on every path. An empty or null script shows no dialog. Otherwise the masked
     * script is shown, and if the user chooses step execution, ExecuteCommandByStepDialog receives
     * the unmasked script without the login header. Both dialogs are SWT windows, so this must run
     * on the UI thread.
     */
    public boolean executeFtpCmd(final String cmd) {
        execCmd = false;

        if (cmd == null || "".equals(cmd)) { //$NON-NLS-1$
            return true;
        }
        ShowAS400CommandDialog commandDialog = new ShowAS400CommandDialog(DisplayUtils.getDefaultShell(false),
                generateAllComment(cmd), getIMetadataConnection());
        commandDialog.open();
        if (commandDialog.isExecuteByStep()) {
            final ExecuteCommandByStepDialog stepDialog = new ExecuteCommandByStepDialog(DisplayUtils.getDefaultShell(false),
                    cmd, getIMetadataConnection());
            stepDialog.open();
            execCmd = true;
            return execCmd;
        }
        return true;
    }

    public String generateCreateTSubCmd() {
        try {
            // Finds the bundled fitcdc.savf save file and converts its URL to a local file path
            // for the FTP put.
            Bundle b = Platform.getBundle("org.talend.designer.cdc");
            URL propertyFileUrl = FileLocator.toFileURL(FileLocator.find(b, new Path("/resource/fitcdc.savf"), null));
            String savfFile = new File(propertyFileUrl.getFile()).getAbsolutePath();
            StringBuffer cmd = new StringBuffer();
            // create
            cmd.append("quote rcmd \"crtsavf qgpl/instfitcdc\"");
            cmd.append("\n");
            cmd.append("quote rcmd \"clrsavf qgpl/instfitcdc\"");
            cmd.append("\n");
            cmd.append("bin");
            cmd.append("\n");

            cmd.append("cd qgpl");
            cmd.append("\n");
            // put
            cmd.append("put");
            cmd.append(" ");
            cmd.append("\"" + savfFile + "\"");
            cmd.append(" ");
            cmd.append("instfitcdc");
            cmd.append("\n");
            // restore
            String cdcLib = getCDCLib();
            // Restores the library saved in the save file into the CDC library. CHGCMD then points
            // RUNCDC at program F2CD00 and the current library in that same CDC library, and the
            // temporary save file is deleted.
            cmd.append("quote rcmd \"rstlib savlib(fitcdc) dev(*savf) savf(qgpl/instfitcdc) RSTLIB(");
            cmd.append(cdcLib);
            cmd.append(")\"");
            cmd.append("\n");
            // change command
            cmd.append("quote rcmd \"CHGCMD CMD(");
            cmd.append(cdcLib);
            cmd.append("/RUNCDC) PGM(");
            cmd.append(cdcLib);
            cmd.append("/F2CD00) CURLIB(");
            cmd.append(cdcLib);
            cmd.append(")\"");
            cmd.append("\n");
            // delete
            cmd.append("quote rcmd \"dltf qgpl/instfitcdc\"");
            cmd.append("\n");
            // quit
            cmd.append(CMD_QUITE);

            return cmd.toString();
        } catch (IOException e) {
            // If the resource cannot be located, the script is only the quit line.
            return CMD_QUITE;
        }
    }

    /**
     * For CDC library CDCLIB, source library SRCLIB and table ORDERS, the script is "cd CDCLIB",
     * then quote rcmd "CDCLIB/RUNCDC FILE(SRCLIB/ORDERS) LIBOUT(CDCLIB) MODE(*DETACHED)
     * MBROPT(*ADD)", then quit. A null table gives just the quit line.
     */
    public String generateRunCDCCmd(MetadataTable table) {
        StringBuffer cmd = new StringBuffer();
        if (table != null) {
            String database = getLib();

            String cdcLib = getCDCLib();
            String sourceName;
            // The system table name wins over the source name, matching getAllChangesSql.
            TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                sourceName = tv.getValue();
            } else {
                sourceName = table.getSourceName();
            }

            cmd.append("cd ");
            cmd.append(cdcLib);
            cmd.append("\n");
            cmd.append("quote rcmd \"");
            cmd.append(cdcLib);
            cmd.append("/RUNCDC FILE(");
            cmd.append(database);
            cmd.append("/");
            cmd.append(sourceName);
            cmd.append(") LIBOUT(");
            cmd.append(cdcLib);
            cmd.append(") MODE(*DETACHED) MBROPT(*ADD)\"");
            cmd.append("\n");
        }
        cmd.append(CMD_QUITE);
        return cmd.toString();
    }

    private boolean generateFtpBatFile(File batFile, String cmd) throws IOException {
        String host = getIMetadataConnection().getServerName();
        String userName = getIMetadataConnection().getUsername();
        String password = getIMetadataConnection().getPassword();

        StringBuffer batCmd = new StringBuffer();
        batCmd.append("open"); //$NON-NLS-1$
        batCmd.append(" "); //$NON-NLS-1$
        batCmd.append(host);
        batCmd.append("\n");
        batCmd.append("user "); //$NON-NLS-1$
        batCmd.append(userName == null ? CDCConstants.EMPTY : userName);
        batCmd.append(" "); //$NON-NLS-1$
        batCmd.append(password == null ? CDCConstants.EMPTY : password);
        batCmd.append("\n");
        batCmd.append(cmd);

        FileWriter fw = null;
        try {
            fw = new FileWriter(batFile);
            fw.write(batCmd.toString());
            fw.flush();
        } finally {
            if (fw != null) {
                fw.close();
            }
        }

        return true;
    }

    private File getTmpFtpBatFile() {
        // Placed in the JVM working directory under the fixed name AS400cdc.ftp.
        return new File(System.getProperty("user.dir") + File.separator + "AS400cdc.ftp");
    }

    /**
     * Drains stderr and stdout on separate threads so the process cannot stall on a full pipe,
     * then waits for it to exit.
     */
    private void retrieveResult(Process process) {
        final StringBuffer errorMessage = new StringBuffer();
        final StringBuffer resultMessage = new StringBuffer();
        createResultThread(process.getErrorStream(), errorMessage).start();
        createResultThread(process.getInputStream(), resultMessage).start();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            ExceptionHandler.process(e);
        }
        if (debug) {
            String error = errorMessage.toString();
            if (!"".equals(error)) {
                System.out.println("------------error--------------");
                System.out.println(error);
            }
            System.out.println("------------result--------------");
            System.out.println(resultMessage.toString());
        }
    }

    /**
     * The thread is returned unstarted; the caller starts it. StringBuffer is synchronized, so
     * another thread can read the text it collects.
     */
    private Thread createResultThread(final InputStream input, final StringBuffer result) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    BufferedInputStream outStreamProcess = new BufferedInputStream(input);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = outStreamProcess.read(buffer, 0, buffer.length)) != -1) {
                        // Each chunk of up to 1024 bytes is decoded with the platform default
                        // charset.
                        result.append(new String(buffer, 0, count));
                    }
                    outStreamProcess.close();
                } catch (IOException ioe) {
                    ExceptionHandler.process(ioe);
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                        ExceptionHandler.process(e);
                    }
                }
            }

        };

        return thread;
    }

    @Override
    public String getSchemaForDB(DatabaseConnection conn) {
        // Returns null for a null connection; otherwise the SID is passed through
        // getTrueParamValue.
        if (conn != null) {
            return getTrueParamValue(conn, conn.getSID());
        }
        return null;
    }
}
