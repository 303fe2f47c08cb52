/*
 * Publishes a process item from the repository to the cloud inventory through a one-page wizard.
 * On finish it checks capabilities and gets an inventory client. It then builds a microservice or
 * plain job publish action from the page's choices, wraps it in a background PublishJob and
 * schedules it. Two static helpers serve callers elsewhere: PublishWizardPage validation uses the
 * forbidden-word check, and the other helper finds password-typed user context parameters in a
 * process and in the jobs it calls.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.wizard.Wizard;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.metadata.types.ContextParameterJavaTypeManager;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.dialog.CapabilityCheckDialog;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.runprocess.ItemCacheManager;
import org.talend.esb.microservice.ui.MavenOnlineRunner;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;

/**
 * The Artifact Publish Wizard.
 */
public class PublishWizard extends Wizard {

    private final IRepositoryNode node;

    private AbstractPublishWizardPage mainPage;

    /**
     * Matched case-insensitively as substrings anywhere in the name, so "Order-snapshot" and
     * "mySnapshotJob" are both rejected.
     */
    public static final String[] UNAUTHORIZED_WORDS = { "SNAPSHOT" };

    /**
     * Prefix of generated connection parameters; a name is treated as generated only when no
     * further underscore follows the prefix.
     */
    private static final String CONNECTION_PARAMETER = "connection_";

    private static final String METRIC_PATH = "metric_path";

    /**
     * Create the Artifact Publish Wizard.
     *
     * @param node
     */
    public PublishWizard(IRepositoryNode node) {
        this.node = node;
        // Asks the JFace wizard container to reserve a progress monitor area for this wizard.
        setNeedsProgressMonitor(true);
    }

    /**
     * Check if the string contains any unauthorized words.
     *
     * @param name
     * @return The unauthorized words that has been checked.
     */
    public static String containsUnauthorizedString(String name) {
        // Returns the first listed word found, or the empty string when none matches; callers test
        // the result with isNotBlank, so "" means the name is acceptable. A null name matches
        // nothing in commons-lang3 and also yields "".
        for (String word : UNAUTHORIZED_WORDS) {
            if (org.apache.commons.lang3.StringUtils.containsIgnoreCase(name, word)) {
                return word;
            }
        }
        return "";
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        // mainPage is only assigned here, so performFinish depends on addPages having run first,
        // which the JFace wizard lifecycle ensures.
        mainPage = new PublishWizardPage(node);
        addPage(mainPage);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        boolean enablePrometheusMetricsEndpoint = mainPage.getEnablePrometheusMetricsEndpoint();

        // A false result from the capability dialog ends finish with false, which keeps the wizard
        // open with nothing published.
        if (!CapabilityCheckDialog.open(getShell())) {
            return false;
        }

        boolean exportImage = mainPage.getExportImage();
        boolean saveAfterPublish = false;

        InventoryClient client = PluginActivator.getInventoryClient();
        // With no inventory client there is nowhere to publish, so finishing is refused and the
        // wizard stays open.
        if (client == null) {
            return false;
        }

        AbstractPublishWizardAction action;

        // The artifact type chosen on the page selects the action; only the microservice action
        // receives the Prometheus metrics flag.
        if (ArtifactType.MICROSERVICE == mainPage.getArtifactType()) {
            action = new PublishRestJobMicroserviceWizardAction(node, mainPage.getPublishVersion(), mainPage.getWorkspace(),
                    exportImage, client, enablePrometheusMetricsEndpoint);

            try {
                // The microservice action is passed through the Maven online runner before any job
                // is scheduled; an exception here is only printed, and scheduling below still goes
                // ahead.
                MavenOnlineRunner.getInstance().runInOnlineMode((PublishRestJobMicroserviceWizardAction) action,
                        new NullProgressMonitor());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            action = new PublishJobWizardAction(node, mainPage.getPublishVersion(), mainPage.getWorkspace(), exportImage,
                    client);
        }

        try {
            // The page description and the chosen action go into the background PublishJob.
            Job job = new PublishJob(mainPage.getDescription(), action);

            if (job == null) {
                return false;
            } else {
                if (saveAfterPublish) {
                    job.addJobChangeListener(new JobChangeAdapter() {

                        @Override
                        public void done(IJobChangeEvent event) {

                            final ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();
                            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                                    .getProcessFromProcessItem(processItem);

                            MetadataUtil.setWithImage(process, exportImage);

                            try {
                                processItem.setProcess(((IProcess2) process).saveXmlFile());
                                ProxyRepositoryFactory.getInstance().save(processItem);
                            } catch (Exception e) {
                                ExceptionHandler.process(e);
                            }
                        }
                    });

                }

                // A non-user job runs in the background without the Eclipse progress dialog
                // popping up.
                job.setUser(false);

                // schedule returns at once, so returning true closes the wizard while the publish
                // continues in the background.
                job.schedule();
                return true;
            }
        } catch (IOException e) {
            // If building the publish job throws IOException, its cause is reported and the wizard
            // stays open.
            ExceptionHandler.process(e.getCause());
            return false;
        }

    }

    /**
     * Check whether the process, or any job it calls through tRunJob, has a user context parameter of password type.
     */
    public static boolean containsPasswordContextParameters(IProcess2 process) {
        // A null process counts as having no password parameters.
        if (process == null) {
            return false;
        }
        List<IContext> list = process.getContextManager().getListContext();
        for (IContext context : list) {
            for (IContextParameter cp : context.getContextParameterList()) {
                String name = cp.getName();
                // Skips generated names. "connection_host" has no underscore after index 11 and is
                // skipped, "connection_db_pwd" has one and is checked, and "metric_path" is always
                // skipped.
                if ((name.startsWith(CONNECTION_PARAMETER) && -1 == name.indexOf('_', CONNECTION_PARAMETER.length()))
                        || METRIC_PATH.equals(name)) {
                    // only check user context parameter
                    continue;
                }
                // The parameter's type id is mapped to a Java type, and the first password-typed
                // user parameter in any context returns true.
                if (JavaTypesManager.PASSWORD.equals(ContextParameterJavaTypeManager.getJavaTypeFromId(cp.getType()))) {
                    return true;
                }
            }
        }
        // for child job.
        for (INode node : process.getGeneratingNodes()) {
            // Only tRunJob nodes are followed. Their PROCESS_TYPE_PROCESS value is a
            // semicolon-separated list of job IDs, so "a;;b" checks a and b and skips the empty
            // piece. Every ID uses the node's single PROCESS_TYPE_VERSION.
            String componentName = node.getComponent().getName();
            if (componentName.equals("tRunJob")) {
                IElementParameter processIdparam = node.getElementParameter("PROCESS_TYPE_PROCESS");
                String jobIds = (String) processIdparam.getValue();
                for (String jobId : jobIds.split(";")) {
                    if (StringUtils.isNotEmpty(jobId)) {
                        String version = (String) node.getElementParameter("PROCESS_TYPE_VERSION").getValue();
                        // A child is read from its stored EMF context through the item cache; an
                        // uncached item or one with no process is skipped. Only one level is
                        // searched, because the child's own tRunJob nodes are not followed.
                        ProcessItem processItem = ItemCacheManager.getProcessItem(jobId, version);
                        if (processItem != null && processItem.getProcess() != null) {
                            for (Object o : processItem.getProcess().getContext()) {
                                if (o instanceof ContextType) {
                                    ContextType context = (ContextType) o;
                                    for (Object p : context.getContextParameter()) {
                                        if (p instanceof ContextParameterType) {
                                            ContextParameterType cp = (ContextParameterType) p;
                                            String name = cp.getName();
                                            // The same generated-name exclusion as for the
                                            // parent's parameters applies here.
                                            if ((name.startsWith(CONNECTION_PARAMETER)
                                                    && -1 == name.indexOf('_', CONNECTION_PARAMETER.length()))
                                                    || METRIC_PATH.equals(name)) {
                                                // only check user context parameter
                                                continue;
                                            }
                                            if (JavaTypesManager.PASSWORD
                                                    .equals(ContextParameterJavaTypeManager.getJavaTypeFromId(cp.getType()))) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when neither the process nor any directly called child has a password user
        // parameter.
        return false;
    }

}
