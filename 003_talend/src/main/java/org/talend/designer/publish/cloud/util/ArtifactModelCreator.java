/*
 * Builds the Artifact model used to publish a process to the cloud. It fills identity,
 * description, metadata, icon and title through MetadataUtil, then the Java settings and a product
 * string. createFromProcessItem calls getParameters once for the default context, which becomes
 * the config. It calls it again for every context of the process, then attaches Git details in
 * addRepositoryInfo. The optional ProcessItem lets getParameters work out the job type, which
 * decides whether an extra metric_path parameter is added.
 */
package org.talend.designer.publish.cloud.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.utils.VersionUtils;
import org.talend.commons.utils.generation.JavaUtils;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.general.Project;
import org.talend.core.model.metadata.types.ContextParameterJavaTypeManager;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.services.IGitInfoService;
import org.talend.core.runtime.util.ModuleAccessHelper;
import org.talend.core.service.IResourcesDependenciesService;
import org.talend.core.services.IGITProviderService;
import org.talend.core.ui.branding.IBrandingService;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.Contexts;
import org.talend.ipaas.model.metadata.artifact.Commit;
import org.talend.ipaas.model.metadata.artifact.Context;
import org.talend.ipaas.model.metadata.artifact.Java;
import org.talend.ipaas.model.metadata.artifact.JobType;
import org.talend.ipaas.model.metadata.artifact.Parameter;
import org.talend.ipaas.model.metadata.artifact.Repository;
import org.talend.repository.ProjectManager;
import org.talend.repository.utils.EmfModelUtils;

public class ArtifactModelCreator {

    private static final Logger log = Logger.getLogger(ArtifactModelCreator.class);

    /**
     * Context parameters whose name starts with this prefix and has no further underscore after it
     * are left out of every parameter list.
     */
    private static final String CONNECTION_PARAMETER = "connection_";

    private static final String METRIC_PATH = "metric_path";

    private ArtifactModelCreator() {
        // hide default constructor
    }

    /**
     * processItem may be null, as the one-argument overload passes. Job-type detection is then
     * skipped in getParameters. IOException comes from MetadataUtil.getMetadata when the stored
     * metadata JSON cannot be read.
     */
    public static Artifact createFromProcessItem(final IProcess2 process, ProcessItem processItem) throws IOException {
        Artifact artifact = new Artifact();
        artifact.setId(MetadataUtil.getId(process));
        artifact.setGroupId(MetadataUtil.getGroupId(process));
        artifact.setName(process.getProperty().getLabel());
        artifact.setDescription(process.getProperty().getDescription());
        artifact.setMetadata(MetadataUtil.getMetadata(process));
        artifact.setIcon(MetadataUtil.getIcon(process));
        artifact.setTitle(MetadataUtil.getActionTitle(process));
        artifact.setStudioVersion(VersionUtils.getInternalVersion());
        Java javaModel = new Java();
        javaModel.setCompliance(JavaUtils.getComplianceLevel());
        javaModel.setAddOpens(ModuleAccessHelper.allowJavaInternalAcess(process.getProperty()));
        artifact.setJava(javaModel);

        IBrandingService brandingService = (IBrandingService) GlobalServiceRegister.getDefault()
                .getService(IBrandingService.class);
        // Produces "<full name> (<acronym>_<internal version>)", for example a name "X", acronym
        // "Y" and version "1.2" give "X (Y_1.2)".
        artifact.setMarketplaceProduct(brandingService.getFullProductName() + " ("
                + brandingService.getAcronym() + "_" + VersionUtils.getInternalVersion() + ")");

        // Without a default context, config and contexts both stay unset. Otherwise config repeats
        // the default context's parameters, and contexts maps each context name to its own list. A
        // later context with a duplicate name overwrites the earlier entry in the map.
        IContext context = process.getContextManager().getDefaultContext();
        if (context != null) {
            artifact.setConfig(getParameters(process, context, processItem));
            Contexts contexts = new Contexts();
            for (IContext c : process.getContextManager().getListContext()) {
                Context contextModel = new Context();
                // Marks the entry as default by comparing it with the default context through
                // sameAs.
                contextModel.setDefault(c.sameAs(context));
                contextModel.setParameters(getParameters(process, c, processItem));
                contexts.getAdditionalProperties().put(c.getName(), contextModel);
            }
            artifact.setContexts(contexts);
        }

        addRepositoryInfo(artifact, process.getProperty());

        return artifact;
    }

    /**
     * With no ProcessItem the job type stays STANDARD without the forced metric flag, so
     * metric_path is appended unless the context already defines it.
     */
    private static List<Parameter> getParameters(final IProcess2 process, final IContext context) {
        return getParameters(process, context, null);
    }

    /**
     * True only when the item contains a tRESTRequest component; getParameters uses this to
     * classify the job as DATA_SERVICE.
     */
    public static boolean isRESTService(ProcessItem processItem) {
        boolean isRestService = false;
        Object restInput = EmfModelUtils.getComponentByName(processItem, new String[] { "tRESTRequest" });

        if (restInput != null) {
            isRestService = true;
        }

        return isRestService;
    }

    /**
     * Converts each kept context parameter into a Parameter, resolving resource paths and blanking
     * secret values. It may then append a synthetic metric_path entry at the end.
     */
    private static List<Parameter> getParameters(final IProcess2 process, final IContext context, ProcessItem processItem) {
        List<Parameter> parameters = new ArrayList<>();
        boolean hasMetricPath = false;
        JobType jobType = JobType.STANDARD;
        // The checks run in order: MR item, then Storm item, then REST component. So a MR item
        // containing tRESTRequest is still BIG_DATA_BATCH.
        if (processItem != null) {
            ERepositoryObjectType itemType = ERepositoryObjectType.getItemType(processItem);
            if (ERepositoryObjectType.PROCESS_MR == itemType) {
                jobType = JobType.BIG_DATA_BATCH;
            } else if (ERepositoryObjectType.PROCESS_STORM == itemType) {
                jobType = JobType.BIG_DATA_STREAMING;
            } else if (isRESTService(processItem)) {
                jobType = JobType.DATA_SERVICE;
            }

        }
        for (IContextParameter cp : context.getContextParameterList()) {
            String name = cp.getName();
            // Skips a name only when both hold: it starts with "connection_", and no '_' follows
            // the prefix. For example "connection_host" is skipped, while "connection_db_host" and
            // "host" are kept.
            if (!name.startsWith(CONNECTION_PARAMETER) || -1 != name.indexOf('_', CONNECTION_PARAMETER.length())) {
                if (METRIC_PATH.equals(name)) {
                    hasMetricPath = true;
                }
                Parameter item = new Parameter();
                item.setName(name);
                item.setRequired(cp.isPromptNeeded());
                // Passes the nullable flag as true when the parameter is not prompted, so optional
                // parameters can get a nullable Java type.
                item.setType(ContextParameterJavaTypeManager.getTypeToGenerate(cp.getType(), !item.getRequired()));
                item.setValue(cp.getValue());
                // A resource type is matched by either its id or its label. Only non-blank values
                // are resolved, and only when the dependencies service exists; otherwise the raw
                // value stays.
                if ((JavaTypesManager.RESOURCE.getId().equals(cp.getType())
                        || JavaTypesManager.RESOURCE.getLabel().equals(cp.getType()))
                        && StringUtils.isNotBlank(cp.getValue())) {
                    IResourcesDependenciesService service = IResourcesDependenciesService.get();
                    if (service != null) {
                        item.setValue(service.getResourcePathForContext(process, cp.getValue(), true));
                    }
                }
                // Runs after resource resolution, so a password-typed or secure-sensitive
                // parameter always ends with an empty value in the artifact.
                if (JavaTypesManager.PASSWORD.equals(ContextParameterJavaTypeManager.getJavaTypeFromId(cp.getType()))
                        || ContextUtils.isSecureSensitiveParam(name)) {
                    item.setValue("");
                }
                item.setDescription(cp.getComment());
                parameters.add(item);
            }
        }
        //hasMetricPath will be true for STANDARD job type
        if (processItem != null && JobType.STANDARD == jobType) {
            hasMetricPath = true;
        }
        if (!hasMetricPath) {
            // Add Metric endpoint parameter that is not included in context parameters list.
            Parameter item = new Parameter();
            item.setName(METRIC_PATH);
            // The synthetic entry is optional, typed "String" and empty, so publishing does not
            // require a value.
            item.setRequired(false);
            item.setType(String.class.getSimpleName());
            item.setValue("");
            item.setDescription("Path for retrieving service or route endpoint metrics");
            parameters.add(item);
        }

        return parameters;
    }

    /**
     * Passes a typed null, so the artifact is built without job-type detection.
     */
    public static Artifact createFromProcessItem(final IProcess2 process) throws IOException {
        return createFromProcessItem(process, (ProcessItem) null);
    }

    /**
     * Resolves the project by technical label and falls back to the current project when the
     * lookup returns null. Repository info is set only outside CI mode and for a Git project. Both
     * Git services must be registered and getGitInfo must return a map; otherwise the artifact
     * keeps no repository.
     */
    private static void addRepositoryInfo(Artifact artifact, Property property) {
        String projectTechName = ProjectManager.getInstance().getProject(property).getTechnicalLabel();
        Project project = ProjectManager.getInstance().getProjectFromProjectTechLabel(projectTechName);
        if (project == null) {
            project = ProjectManager.getInstance().getCurrentProject();
        }

        GlobalServiceRegister serviceRegister = GlobalServiceRegister.getDefault();
        IGITProviderService gitProviderService = null;
        if (serviceRegister.isServiceRegistered(IGITProviderService.class)) {
            gitProviderService = (IGITProviderService) GlobalServiceRegister.getDefault().getService(IGITProviderService.class);
        }
        try {
            if (!ProcessorUtilities.isCIMode() && gitProviderService != null && gitProviderService.isGITProject(project)) {
                if (serviceRegister.isServiceRegistered(IGitInfoService.class)) {
                    IGitInfoService gitInfoService = (IGitInfoService) serviceRegister.getService(IGitInfoService.class);
                    Map<String, String> gitInfo = gitInfoService.getGitInfo(property);
                    if (gitInfo != null) {
                        Commit commit = new Commit();
                        commit.setAuthor(gitInfo.get("gitAuthor"));
                        commit.setId(gitInfo.get("gitCommitId"));
                        String commitDate = gitInfo.get("gitCommitDate");
                        if (commitDate != null && !commitDate.isEmpty()) {
                            // The commit date is read as epoch milliseconds. A non-numeric value
                            // throws NumberFormatException, which the catch below hands to
                            // ExceptionHandler, leaving the repository unset.
                            commit.setDate(new Date(Long.parseLong(commitDate)));
                        }

                        Repository repository = new Repository();
                        repository.setProject(project.getLabel());
                        String branchName = ProjectManager.getInstance().getMainProjectBranch(project);
                        // Drops the "branches/" prefix, for example "branches/feature1" becomes
                        // "feature1"; other names pass through unchanged, including null.
                        if (branchName != null && branchName.startsWith("branches/")) {
                            branchName = branchName.substring("branches/".length());
                        }
                        repository.setBranch(branchName);
                        repository.setCommit(commit);

                        log.info("Git author: " + commit.getAuthor() + ", Id: " + commit.getId() + ", Date: " + commit.getDate()
                                + ", Project: " + repository.getProject() + ", Branch: " + repository.getBranch());
                        artifact.setRepository(repository);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading Git details is reported here instead of propagating, so
            // artifact creation still completes.
            ExceptionHandler.process(e);
        }
    }

}
