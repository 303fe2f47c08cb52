/*
 * Publishes a data service to the cloud inventory as an OSGi SOAP artifact. The inherited export
 * builds the service into a features model between beforeBuild and afterBuild, which take and
 * release a lock shared by all instances. processFeature then zips that model into a temporary
 * .kar file and uploads it with metadata from createFromProcessItem. That metadata merges the
 * context parameters of every job in the inherited nodes list into one config list and a
 * per-context map, blanking password and sensitive values, and adds Git commit details when the
 * project uses Git. The URI returned by the upload is kept for getUri.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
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
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.services.IGitInfoService;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.runtime.util.ModuleAccessHelper;
import org.talend.core.services.IGITProviderService;
import org.talend.core.ui.branding.IBrandingService;
import org.talend.designer.maven.utils.PomIdsHelper;
import org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardAction;
import org.talend.designer.publish.core.models.FeaturesModel;
import org.talend.designer.publish.core.utils.ZipModel;
import org.talend.designer.runprocess.IRunProcessService;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.Contexts;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.model.metadata.artifact.Commit;
import org.talend.ipaas.model.metadata.artifact.Context;
import org.talend.ipaas.model.metadata.artifact.Java;
import org.talend.ipaas.model.metadata.artifact.JobType;
import org.talend.ipaas.model.metadata.artifact.Origin;
import org.talend.ipaas.model.metadata.artifact.Parameter;
import org.talend.ipaas.model.metadata.artifact.Repository;
import org.talend.ipaas.model.metadata.artifact.ServiceType;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.ui.action.ExportServiceAction;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

@SuppressWarnings("restriction")
public class PublishServiceWizardAction extends ExportServiceAction implements AbstractPublishWizardAction {

    private static final Logger log =  Logger.getLogger(PublishServiceWizardAction.class);
    
    /**
     * Static, so every instance shares it and only one build at a time runs between beforeBuild
     * and afterBuild.
     */
    private static final Lock BUILD_LOCK = new ReentrantLock();
    
    /**
     * Prefix of context parameters that getParameters drops when no further underscore follows it.
     */
    private static final String CONNECTION_PARAMETER = "connection_";
    
    /**
     * Parameter name that getParameters adds to a job's parameters, with an empty value, when that
     * job's default context lacks it.
     */
    private static final String METRIC_PATH = "metric_path";
    
	/**
	 * Result returned by the inventory client on upload; stays null until an upload finishes, and
	 * also when a conflict is ignored.
	 */
	private String uri;

	private final String workspace;

	private final String path;

	private final InventoryClient client;

	/**
	 * True only while this instance holds BUILD_LOCK; afterBuild can run more than once, since
	 * processFeature calls it before uploading, and this flag keeps it from unlocking a lock it no
	 * longer holds, which ReentrantLock rejects with IllegalMonitorStateException.
	 */
	private boolean doUnlock;

	private IRepositoryNode node;

	private String publishVersion;

	/**
	 * The temporary directory must exist before super runs, hence the static getTempDir;
	 * initExportChoiceMap comes last because it reads node and publishVersion, which must already
	 * be assigned.
	 */
	public PublishServiceWizardAction(IRepositoryNode node, String publishVersion, String workspace, boolean exportImage,
			InventoryClient client) throws InvocationTargetException {
		super((ServiceItem) node.getObject().getProperty().getItem(), getTempDir(), null);
		this.workspace = workspace;
		this.path = node.getObject().getPath();
		this.client = client;
		this.node = node;
		this.publishVersion = publishVersion;
		initExportChoiceMap(); 
	}

	@Override
	public void beforeBuild() {
		//lock for build
		BUILD_LOCK.lock();
		doUnlock = true;
	}

	@Override
	public void afterBuild() {
		if (doUnlock) {
			doUnlock = false;
			BUILD_LOCK.unlock();
		}
		// clear cache.
		if(Boolean.valueOf(exportChoiceMap.getOrDefault(ExportChoice.clearPasswordContextParameters, false).toString())) {
			if (IRunProcessService.get() != null) {
				IRunProcessService.get().clearAllBuildCaches();
			}
		}
	}

	/**
	 * Builds the artifact metadata, writes the features model into a temporary .kar and streams it
	 * to the inventory while reporting progress in percent steps; the temporary file is deleted in
	 * the finally block whatever the outcome.
	 */
	@Override
	protected void processFeature(FeaturesModel featuresModel) throws IOException {

		File artifactFile = null;
		IProgressMonitor monitor = new NullProgressMonitor();

		try {
			//metadata
		    final Artifact artifact = createFromProcessItem();
		    artifact.setVersion(publishVersion);
		    artifact.setPath(path);
		    artifact.setJobType(JobType.DATA_SERVICE);
		    artifact.setArtifactType(ArtifactType.OSGI);
		    artifact.setServiceType(ServiceType.SOAP);

			//archive
			artifactFile = File.createTempFile("dataservice", ".kar");
			new ZipModel(featuresModel, artifactFile);
			artifact.setOrigin(Origin.STANDALONE);

			//images
			byte[] screenshot = null;
			byte[] image = null;

			monitor.beginTask("Publish to Talend Cloud", 100);
			final long size = artifactFile.length();
			// Bytes per one percent of progress; for a 5,000-byte archive this is 50, so after
			// 1,250 bytes read the monitor stands at 25 units.
			final long percentSize = size / 100;
			try {
				try (ProgressMonitorInputStream is = new ProgressMonitorInputStream(new FileInputStream(artifactFile)) {
					int previous = 0;

					@Override
					protected void updateMonitor(long bytesRead) throws IOException {
						if (monitor.isCanceled()) {
							throw new IOException();
						} else {
							monitor.subTask(
									MessageFormat.format("{0} of {1} bytes", new Object[] { bytesRead, size }));
							// worked takes increments, not totals, so only the difference from the
							// last reported percent is passed on.
							int current = (int) (bytesRead / percentSize);
							monitor.worked(current - previous);
							previous = current;
						}
					}
				}) {
					// release the build lock and clear the build caches before uploading
					afterBuild();
					// Only the exact version 0.1.0, case ignored, sets the first-publish flag; any
					// other version such as 0.2.0 passes false.
					boolean isFirstPublish = "0.1.0".equalsIgnoreCase(publishVersion);
					String result = client.publishAction(artifact, is,
							screenshot != null ? new ByteArrayInputStream(screenshot) : null,
							image != null ? new ByteArrayInputStream(image) : null, workspace, isFirstPublish);
                                        uri = result;

					AbstractPublishWizardAction.notifyModified(artifact.getVersion(), artifact.getId(), this.getClass());
				}
			}
			catch (final IOException e) {
				// IOExceptions, including the one updateMonitor throws on cancel, pass through
				// unchanged rather than being wrapped.
				throw e;
			} catch (Exception e) {
				// a conflict is ignored
				if (e.getMessage() == null || !e.getMessage().contains("Conflict")) {
					throw new IOException(e.getMessage(), e);
				}
			}
		} finally {
			if (artifactFile != null) {
				artifactFile.delete();
			}
		}
	}

	@Override
	protected void processFinalResult(String destinationPath) throws IOException {
		//nothing to do
	}
	@Override
	public String getUri() {
		return uri;
	}

	/**
	 * Id and name come from the node label, and groupId from its path with slashes turned into
	 * dots, so path a/b gives a.b. Config holds the default-context parameters of all jobs, the
	 * first occurrence of a name winning. Contexts maps each distinct context name to copies of
	 * those parameters, valued from the first job that defines both the context and the parameter.
	 * The default context's values are then copied back into config.
	 */
	public Artifact createFromProcessItem() throws IOException {
		Artifact action = new Artifact();
		action.setId(node.getObject().getLabel());
		action.setGroupId(node.getObject().getPath().replace('/', '.'));
		action.setName(node.getObject().getLabel());
		action.setStudioVersion(VersionUtils.getInternalVersion());
		Java java = new Java();
		java.setCompliance(JavaUtils.getComplianceLevel());
		java.setAddOpens(ModuleAccessHelper.allowJavaInternalAcess(node.getObject().getProperty()));
		action.setJava(java);
		
		IBrandingService brandingService = GlobalServiceRegister.getDefault().getService(IBrandingService.class);
		action.setMarketplaceProduct(brandingService.getFullProductName() + " (" + brandingService.getAcronym() + "_"
				+ VersionUtils.getInternalVersion() + ")");

		List<Parameter> allParameters = new ArrayList<>();
		Contexts contexts = new Contexts();
		for(IRepositoryViewObject jobNode : nodes) {//collect the default context parameters of each job
			ProcessItem processItem = (ProcessItem) jobNode.getProperty().getItem();
			IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
					.getProcessFromProcessItem(processItem);
			IContext context = process.getContextManager().getDefaultContext();
			allParameters.addAll(getParameters(context));
		}
		// removeDuplicates keeps the first parameter seen per name, so when two jobs share a name
		// the earlier job in nodes sets its type, required flag and value.
		action.setConfig(removeDuplicates(allParameters));

		Set<String> contextIds = new HashSet<>();
		String defaultContextId = "";
		Map<String, Context> contextFromId = new HashMap<>();
		for(IRepositoryViewObject jobNode : nodes) {
			ProcessItem processItem = (ProcessItem) jobNode.getProperty().getItem();
			IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromProcessItem(processItem);
			IContext context = process.getContextManager().getDefaultContext();
			for (IContext c : process.getContextManager().getListContext()) {
				// A context name is registered once, by the first job that lists it; the default
				// flag goes only to the first name matching its own job's default context, because
				// defaultContextId stops being empty after that.
				if (!contextIds.contains(c.getName())) {
					contextIds.add(c.getName());
					Context contextModel = new Context();
					if (c.sameAs(context) && "".equals(defaultContextId)) {
						defaultContextId = c.getName();
						contextModel.setDefault(true);
					}
					// Each context gets fresh copies without values, so filling values per context
					// below does not change the shared config entries.
					contextModel.setParameters(createParametersWithoutValues(action.getConfig()));
					contextFromId.put(c.getName(), contextModel);
				}
			}
		}
		for (String key : contextFromId.keySet()) {
			for (Parameter p : contextFromId.get(key).getParameters()) {
				// A parameter with no match for this context in any job stays without a value.
				updateParameterValuesFor(p, key);
			}
		}
		for (String key : contextFromId.keySet()) {
			contexts.getAdditionalProperties().put(key, contextFromId.get(key));
		}
		//update all parameters default values
		if (!"".equals(defaultContextId)) {
			Context defaultContext = contexts.getAdditionalProperties().get(defaultContextId);
			for (Parameter p : defaultContext.getParameters()) {
				for (Parameter pToUpdate : action.getConfig()) {
					if (pToUpdate.getName().equals(p.getName())){
						pToUpdate.setValue(p.getValue());
						break;
					}
				}
			}
		}
		action.setContexts(contexts);

		addRepositoryInfo(action, node.getObject().getProperty());
		return action;
	}
	
	
	/**
	 * Scans jobs in nodes order and stops after the first job whose context named contextId holds
	 * a parameter named like p; password-typed or sensitive parameters get an empty value instead
	 * of their stored one.
	 */
	private void updateParameterValuesFor(Parameter p, String contextId) {
		boolean found  = false;
		for(IRepositoryViewObject jobNode : nodes) {
			ProcessItem processItem = (ProcessItem) jobNode.getProperty().getItem();
			IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
					.getProcessFromProcessItem(processItem);
			for (IContext c : process.getContextManager().getListContext()) {
				if (contextId.equals(c.getName())) {
					 for (IContextParameter cp : c.getContextParameterList()) {
						if (cp.getName().equals(p.getName())) {
							if (JavaTypesManager.PASSWORD.equals(ContextParameterJavaTypeManager.getJavaTypeFromId(cp.getType()))
									|| ContextUtils.isSecureSensitiveParam(cp.getName())) {
								p.setValue("");
							} else {
								p.setValue(cp.getValue());
							}
							found = true;
							break;
						}
					}
				}
			}
			if (found) {
				return;
			}
		}
	}

	/**
	 * Copies name, required flag, type and description but not the value, so each context starts
	 * from the shape of config with values unset.
	 */
	private List<Parameter> createParametersWithoutValues(List<Parameter> config) {
		List<Parameter> parametersWithoutValue = new ArrayList<>();
		for (Parameter p : config) {
			String name = p.getName();
			Parameter pclone = new Parameter();
			pclone.setName(name);
			pclone.setRequired(p.getRequired());
			pclone.setType(p.getType());
			pclone.setDescription(p.getDescription());
			parametersWithoutValue.add(pclone);
		}
		return parametersWithoutValue;
	}

	private List<Parameter> removeDuplicates(List<Parameter> allParameters) {
		List<Parameter> result = new ArrayList<>();
		Set<String> parameterIds = new HashSet<>();
		for (Parameter p : allParameters) {
			if (!parameterIds.contains(p.getName())) {
				parameterIds.add(p.getName());
				result.add(p);
			}
		}
		return result;
	}

	private List<Parameter> getParameters(IContext context) {
		List<Parameter> parameters = new ArrayList<>();

		boolean hasMetricPath = false;
		for (IContextParameter cp : context.getContextParameterList()) {
			String name = cp.getName();
			//skip connection parameters that have no further underscore in their name
			if(name.startsWith(CONNECTION_PARAMETER) && -1 == name.indexOf('_', CONNECTION_PARAMETER.length())) {
				continue;
			}
			if (METRIC_PATH.equals(name)) {
				hasMetricPath = true;
			}
			Parameter p = new Parameter();
			p.setName(name);
			// A parameter is required when the context prompts for it, and its type is generated
			// as nullable only when it is not required.
			p.setRequired(cp.isPromptNeeded());
			p.setType(ContextParameterJavaTypeManager.getTypeToGenerate(cp.getType(), !p.getRequired()));
			// Password-typed parameters and names ContextUtils marks as sensitive are published
			// with an empty value, so their stored value is not part of the metadata.
			if (JavaTypesManager.PASSWORD.equals(ContextParameterJavaTypeManager.getJavaTypeFromId(cp.getType()))
					|| ContextUtils.isSecureSensitiveParam(cp.getName())) {
				p.setValue("");
			} else {
				p.setValue(cp.getValue());
			}
			p.setDescription(cp.getComment());
			parameters.add(p);
		}
		if (!hasMetricPath) {
			Parameter p = new Parameter();
			p.setName(METRIC_PATH);
			p.setRequired(false);
			p.setType(String.class.getSimpleName());
			p.setValue("");
			p.setDescription("Path for retrieving service or route endpoint metrics");
			parameters.add(p);
		}
		return parameters;
	}

	/**
	 * Static because the constructor calls it inside super(...) before the instance exists; the
	 * IOException is wrapped since the constructor only declares InvocationTargetException, and
	 * the null prefix leaves the name to Files.
	 */
	private static String getTempDir() throws InvocationTargetException {
		try {
			return Files.createTempDirectory(null).toString();
		} catch (final IOException e) {
			throw new InvocationTargetException(e);
		}
	}
    
    /**
     * The inherited map may be null, so it is created on demand before two entries are set:
     * clearing of password context parameters and a bundle version derived from the item property
     * and publishVersion.
     */
    private void initExportChoiceMap() {
        if (exportChoiceMap == null) {
            exportChoiceMap = new HashMap<ExportChoice, Object>();
        }
        exportChoiceMap.put(ExportChoice.clearPasswordContextParameters, true);
        exportChoiceMap.put(ExportChoice.bundleVersion,
                PomIdsHelper.getNotIteratedBundleVersion(
                		node.getObject().getProperty().getItem().getProperty(), publishVersion));
    }
	
	/**
	 * Repository info is added only outside CI mode, for a Git project, and when both Git services
	 * are registered; any exception goes to ExceptionHandler, so publishing continues without it.
	 * The project falls back to the current one when lookup by technical label returns null.
	 */
	private void addRepositoryInfo(Artifact artifact, Property property) {
		//get the infos
		String projectTechName = ProjectManager.getInstance().getProject(property).getTechnicalLabel();
		Project project = ProjectManager.getInstance().getProjectFromProjectTechLabel(projectTechName);
		if(project == null){
			project = ProjectManager.getInstance().getCurrentProject();
		}
		GlobalServiceRegister serviceRegister = GlobalServiceRegister.getDefault();
		IGITProviderService gitProviderService = null;
		if(serviceRegister.isServiceRegistered(IGITProviderService.class)){
			gitProviderService = GlobalServiceRegister.getDefault().getService(IGITProviderService.class);
		}
		try {
			if (!ProcessorUtilities.isCIMode() && gitProviderService != null && gitProviderService.isGITProject(project)) {
				if (serviceRegister.isServiceRegistered(IGitInfoService.class)) {
					IGitInfoService gitInfoService = serviceRegister.getService(IGitInfoService.class);
					Map<String, String> gitInfo = gitInfoService.getGitInfo(property);
					if (gitInfo != null) {
						//ids
						Commit commit = new Commit();
						commit.setAuthor(gitInfo.get("gitAuthor"));
						commit.setId(gitInfo.get("gitCommitId"));
						String commitDate = gitInfo.get("gitCommitDate");
						log.info("GIT_COMMIT_DATE: " + commitDate);
						if(commitDate != null && !commitDate.isEmpty()){
							// The commit date is read as epoch milliseconds; an empty or absent
							// value leaves the date unset.
							commit.setDate(new Date(Long.parseLong(commitDate)));
						}
						//name
						Repository repository = new Repository();
						repository.setProject(project.getLabel());
						String branchName = ProjectManager.getInstance().getMainProjectBranch(project);
						// Strips the branches/ prefix, so branches/dev becomes dev; other names
						// pass unchanged.
						if(branchName != null && branchName.startsWith("branches/")){
							branchName = branchName.substring("branches/".length());
						}
						repository.setBranch(branchName);
						repository.setCommit(commit);
						//set the repository value in the artifact
						log.info("Git author: " + commit.getAuthor() + ", Id: " + commit.getId() + ", Date: " + commit.getDate()
								+ ", Project: " + repository.getProject() + ", Branch: " + repository.getBranch());
						artifact.setRepository(repository);
					}
				}
			}
		} catch (Exception e) {
			ExceptionHandler.process(e);
		}
	}

}
