/*
 * Shows every change captured for a CDC-attached table, outside XStreams mode. doRun schedules a
 * user job that does four things in order. It checks that the linked database answers and lists
 * tables, builds a CDC manager, and on AS/400 first shows the RUNCDC FTP script. Finally it reads
 * the changes and opens ViewAllChangesWizard or an error dialog. The job reads the inherited item
 * and table fields and linkDBCItem. Every dialog goes through Display.syncExec, because the job
 * runs off the UI thread.
 */
package org.talend.designer.cdc.action;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.database.ExtractMetaDataFromDataBase;
import org.talend.core.model.metadata.builder.database.ExtractMetaDataUtils;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.AS400CDCManager;
import org.talend.designer.cdc.manager.CDCConstants;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.manager.CDCManagerFactory;
import org.talend.designer.cdc.ui.ViewAllChangesWizard;
import org.talend.designer.cdc.util.CDCUtils;
import org.talend.metadata.managment.repository.ManagerConnection;
import org.talend.repository.model.RepositoryNode;
import org.talend.sqlbuilder.sqlcontrol.SQLResult;

public class ViewAllChangesAction extends AbstractCDCCreateAction {

    private DatabaseConnectionItem linkDBCItem;

    public ViewAllChangesAction() {
        super();
        setText(Messages.getString("ViewAllChangesAction.viewChanges")); //$NON-NLS-1$
    }

    @Override
    protected boolean checkTableStatus(MetadataTable table) {
        if (table != null && !xStreamMode) {
            String tableType = table.getTableType();
            boolean is = CDCConstants.TABLE.equals(tableType);
            if (table.isAttachedCDC() && is) {
                return true;
            }
            return false;
        }
        return false;
    }

    protected void doRun() {
        linkDBCItem = getLinkedItem();
        // Returns without feedback if the linked item, the inherited type or the table is missing,
        // so the job is never created.
        if (linkDBCItem == null || type == null || table == null) {
            return;
        }
        Job job = new Job(Messages.getString("ViewAllChangesAction.retrieveAllChanges")) { //$NON-NLS-1$
            @Override
            protected IStatus run(final IProgressMonitor monitor) {
                monitor.beginTask(Messages.getString("ViewAllChangesAction.retrieveAllChanges"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                ManagerConnection managerConnection = new ManagerConnection();
                // A true result means the connection check failed; the job then skips the wizard
                // and shows the retrieval error instead.
                boolean skipStep = checkConnectStatus(managerConnection, linkDBCItem);
                CDCManager manager = CDCManagerFactory.createCDCManager(linkDBCItem,
                        CDCUtils.isConnectionInLogMode(ViewAllChangesAction.this.getConnection()));
                manager.setCDCTable(table);
                manager.setAssistConnItem(item);
                SQLResult r = null;
                try {
                    // For AS/400 the RUNCDC FTP script is shown before reading changes. syncExec
                    // blocks this job until the dialogs close, so changes are read only after the
                    // user has had the chance to run the command.
                    if (manager instanceof AS400CDCManager) {
                        final AS400CDCManager as400Manager = (AS400CDCManager) manager;
                        String cmd = as400Manager.generateRunCDCCmd(table);
                        Display.getDefault().syncExec(new Runnable() {

                            @Override
                            public void run() {
                                as400Manager.executeFtpCmd(cmd);
                            }

                        });
                    }
                    // Any exception here, including one from the AS/400 step, sets skipStep, so
                    // the user sees the error dialog rather than an empty wizard.
                    r = manager.getAllChanges(table, 10000);
                } catch (Exception e) {
                    skipStep = true;
                }

                // Copied into a final local so the anonymous Runnable below can capture it.
                final SQLResult allChanges = r;
                // If the user cancelled, no dialog is shown and the job still finishes normally.
                if (!monitor.isCanceled()) {
                    try {
                        if (!skipStep) {
                            Display.getDefault().syncExec(new Runnable() {

                                @Override
                                public void run() {
                                    ViewAllChangesWizard wizard = new ViewAllChangesWizard(PlatformUI.getWorkbench(), true,
                                            false, linkDBCItem, item, table, allChanges);
                                    WizardDialog wizardDialog = new WizardDialog(PlatformUI.getWorkbench()
                                            .getActiveWorkbenchWindow().getShell(), wizard);
                                    handleWizard(node, wizardDialog);
                                }
                            });
                        } else {
                            Display.getDefault().syncExec(new Runnable() {

                                @Override
                                public void run() {
                                    MessageDialog.openError(DisplayUtils.getDefaultShell(false),
                                            Messages.getString("ViewAllChangesAction.allChanges"),
                                            Messages.getString("ViewAllChangesAction.retrieveCdcFailure"));
                                }

                            });
                        }
                    } catch (Exception e) {
                        ExceptionHandler.process(e);
                    }
                }
                monitor.done();
                // The job always reports OK; failures reach the user only through the error
                // dialog.
                return Status.OK_STATUS;
            }
        };
        // Marked as a user job so Eclipse shows its progress to the user instead of running it
        // silently in the background.
        job.setUser(true);
        job.schedule();
    }

    /**
     * Returns true when the step should be skipped. That happens if ManagerConnection rejects the
     * converted connection, if table lookup throws one of the caught exceptions (the list stays
     * null), or if no table names come back. The shared metadata connection is closed on every
     * path before returning.
     */
    public boolean checkConnectStatus(ManagerConnection managerConnection, DatabaseConnectionItem connectionItem) {
        boolean skipStep = false;
        managerConnection.check(ConvertionHelper.convert(connectionItem.getConnection()), new boolean[0]);
        if (managerConnection.getIsValide()) {
            List<String> itemTableName = null;
            try {
                IMetadataConnection iMetadataConnection = ConvertionHelper.convert(connectionItem.getConnection());
                // Copies the additional parameters of the underlying DatabaseConnection into the
                // converted metadata connection before the table lookup uses it.
                if (iMetadataConnection != null) {
                    Object currentObject = iMetadataConnection.getCurrentConnection();
                    if (currentObject != null && currentObject instanceof DatabaseConnection) {
                        DatabaseConnection conn = (DatabaseConnection) currentObject;
                        iMetadataConnection.setAdditionalParams(ConvertionHelper.convertAdditionalParameters(conn));
                    }
                }
                itemTableName = ExtractMetaDataFromDataBase.returnTablesFormConnection(iMetadataConnection,
                        new int[] { 5 });
            } catch (ClassNotFoundException e) {
                CommonExceptionHandler.process(e);
            } catch (InstantiationException e) {
                CommonExceptionHandler.process(e);
            } catch (IllegalAccessException e) {
                CommonExceptionHandler.process(e);
            } catch (SQLException e) {
                CommonExceptionHandler.process(e);
            }

            if (itemTableName == null || itemTableName.isEmpty()) {
                skipStep = true;
            }
        } else {
            skipStep = true;
        }
        // Runs for both the valid and the invalid branch, so the connection opened by the check is
        // always closed.
        ExtractMetaDataUtils.getInstance().closeConnection(true);
        return skipStep;
    }

    private void handleWizard(RepositoryNode node, WizardDialog wizardDialog) {
        // The page size is set before create so the pages are built at 600 by 395; open then
        // blocks until the wizard closes.
        wizardDialog.setPageSize(600, 395);
        wizardDialog.create();
        wizardDialog.open();
    }
}
