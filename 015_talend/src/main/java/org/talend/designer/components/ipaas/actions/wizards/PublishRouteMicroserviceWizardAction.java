/*
 * Builds a route microservice jar for a repository node and uploads it, with metadata, screenshot
 * and image, through an inventory client. In run, the process is loaded from the node's item and
 * described as a ROUTE/MICROSERVICE artifact. A build job handler from the
 * IESBStandaloneMicroService service then produces the jar, which is copied to a temp file and
 * streamed to publishAction while the progress monitor is updated. beforeBuild and afterBuild
 * share a static lock across instances of this class and use doUnlock to release it only once. run
 * itself calls afterBuild once the upload stream is open.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.commons.utils.io.FilesUtils;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.runtime.process.IBuildJobHandler;
import org.talend.core.service.IESBStandaloneMicroService;
import org.talend.designer.publish.cloud.util.ArtifactModelCreator;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.runprocess.IRunProcessService;
import org.talend.esb.microservice.ui.IRunningOnline;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.model.metadata.artifact.JobType;
import org.talend.ipaas.model.metadata.artifact.Origin;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager;

public class PublishRouteMicroserviceWizardAction
		implements AbstractPublishWizardAction, IRunnableWithProgress, IRunningOnline {

	/**
	 * Static, so only one instance of this class holds it at a time; PublishRouteWizardAction has
	 * its own, separate lock.
	 */
	private static final Lock BUILD_LOCK = new ReentrantLock();

	/**
	 * Holds the value returned by publishAction; stays null if run ends before that call returns
	 * or if a "Conflict" error is skipped.
	 */
	private String uri;

	private final String workspace;

	private final boolean exportImage;

	private final boolean enablePrometheusMetricsEndpoint;

	private final String path;

	private final IRepositoryNode node;

	private final String publishVersion;

	private final InventoryClient client;

	/**
	 * True only between beforeBuild and the first afterBuild, so an afterBuild without a preceding
	 * beforeBuild, or a repeated one, does not unlock a lock this instance does not hold.
	 */
	private boolean doUnlock;

	/**
	 * Same as the other constructor with the Prometheus metrics endpoint off; node must be
	 * non-null because its object path is read here.
	 */
	public PublishRouteMicroserviceWizardAction(IRepositoryNode node, String publishVersion, String workspace,
			boolean exportImage, InventoryClient client) {
		this.workspace = workspace;
		this.exportImage = exportImage;
		this.enablePrometheusMetricsEndpoint = false;
		this.path = node.getObject().getPath();
		this.node = node;
		this.publishVersion = publishVersion;
		this.client = client;
	}

	public PublishRouteMicroserviceWizardAction(IRepositoryNode node, String publishVersion, String workspace,
			boolean exportImage, boolean enablePrometheusMetricsEndpoint, InventoryClient client) {
		this.workspace = workspace;
		this.exportImage = exportImage;
		this.enablePrometheusMetricsEndpoint = enablePrometheusMetricsEndpoint;
		this.path = node.getObject().getPath();
		this.node = node;
		this.publishVersion = publishVersion;
		this.client = client;
	}

	@Override
	public void beforeBuild() {
		// Blocks until no other instance of this class holds the lock.
		BUILD_LOCK.lock();
		doUnlock = true;
	}

	@Override
	public void afterBuild() {
		if (doUnlock) {
			doUnlock = false;
			BUILD_LOCK.unlock();
		}
		// Remove useless password context information for published items
		if (Boolean.valueOf(getExportChoiceMap()
				.getOrDefault(JobScriptsManager.ExportChoice.clearPasswordContextParameters, Boolean.valueOf(false)).toString())
				&& IRunProcessService.get() != null) {
			// getExportChoiceMap always sets clearPasswordContextParameters to true, so caches are
			// cleared whenever the run-process service is available.
			IRunProcessService.get().clearAllBuildCaches();
		}
	}

	@Override
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		// Cancellation is reported as InterruptedException, which is what IRunnableWithProgress
		// callers expect.
		if (monitor.isCanceled()) {
			throw new InterruptedException();
		}

		// Assumes the node's item is a ProcessItem; any other item type fails with
		// ClassCastException before the try block.
		ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();

		File artifactFile = null;
		try {
			IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
					.getProcessFromProcessItem(processItem);

			// The artifact version is publishVersion, while the build handler below receives the
			// node's own version.
			Artifact action = ArtifactModelCreator.createFromProcessItem(process);
			action.setVersion(publishVersion);
			action.setPath(path);
			action.setJobType(JobType.ROUTE);
			action.setArtifactType(ArtifactType.MICROSERVICE);
			// Copies the process BUILD_TYPE into the artifact's MICROSERVICE_TYPE property.
			action.getAdditionalProperties().put("MICROSERVICE_TYPE",
					process.getAdditionalProperties().get("BUILD_TYPE"));

			// Created before the build so that the finally block deletes it on any later failure.
			artifactFile = File.createTempFile("routems", ".jar");
			IBuildJobHandler buildJobHandler = null;
			// Both recognised BUILD_TYPE values get the handler from the same service with the
			// same arguments.
			if ("ROUTE_MICROSERVICE".equals(process.getAdditionalProperties().get("BUILD_TYPE"))) {
				IESBStandaloneMicroService microService = (IESBStandaloneMicroService) GlobalServiceRegister.getDefault()
						.getService(IESBStandaloneMicroService.class);
				buildJobHandler = microService.createBuildJobHandler(processItem, node.getObject().getVersion(),
						processItem.getProcess().getDefaultContext(), getExportChoiceMap());
			} else if ("ROUTE_STANDALONE_MICROSERVICE"
					.equals(process.getAdditionalProperties().get("BUILD_TYPE"))) {
				IESBStandaloneMicroService standaloneMicroService = (IESBStandaloneMicroService) GlobalServiceRegister
						.getDefault().getService(IESBStandaloneMicroService.class);
				buildJobHandler = standaloneMicroService.createBuildJobHandler(processItem,
						node.getObject().getVersion(), processItem.getProcess().getDefaultContext(),
						getExportChoiceMap());
			}
			// Asks the handler to include the items and their dependencies in the build.
			Map<String, Object> prepareParams = new HashMap<String, Object>();
			prepareParams.put("option_export_items", true);
			prepareParams.put("option_export_items_dependencies", true);
			buildJobHandler.prepare(monitor, prepareParams);
			buildJobHandler.build(monitor);

			IFile targetFile = buildJobHandler.getJobTargetFile();

			// A missing build output becomes an IOException, which the outer catch wraps in
			// InvocationTargetException.
			if (targetFile == null || !targetFile.exists()) {
				throw new IOException("Cannot publish artifact: artifact file is absent");
			}

			FilesUtils.copyFile(targetFile.getLocation().toFile(), artifactFile);

			action.setOrigin(Origin.STANDALONE);

			byte[] screenshot = null;
			// A screenshot is mandatory only when exportImage is set; the image is optional and a
			// null one is passed as a null stream.
			if (exportImage) {
				screenshot = MetadataUtil.getScreenshot(process);
				if (screenshot == null) {
					throw new IOException("cannot publish artifact: requested screenshot is absent");
				}
			}

			byte[] image = MetadataUtil.getImage(process);

			// set monitor init 100 %
			monitor.beginTask("Publish to Talend Cloud", 100);
			// monitor fields
			final long size = artifactFile.length();
			// Bytes per percent of progress: a 5,000-byte jar gives 50, so after 1,250 bytes read
			// the stream reports 25 percent.
			final long percentSize = size / 100;
			try (FileInputStream fis = new FileInputStream(artifactFile);
					// create fake input stream with progress monitor
					ProgressMonitorInputStream is = new ProgressMonitorInputStream(fis) {

						// previous progress
						int previous = 0;

						@Override
						protected void updateMonitor(long bytesRead) throws IOException {

							// handle "Cancel" command
							if (monitor.isCanceled()) {
								// Throwing from inside the read aborts the upload; the catch below
								// sees the cancelled monitor and turns it into
								// InterruptedException.
								throw new IOException();
							}
							// set current count of bytes
							monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));
							// worked takes an increment, so only the change since the last call is
							// passed; the increments add up to the 100 units given to beginTask.
							int current = (int) (bytesRead / percentSize);
							monitor.worked(current - previous);
							previous = current;
						}

					}) {
				// Releases the build lock and clears caches once the jar has been copied and
				// opened, so the lock is not held during the upload.
				afterBuild();
				// Version 0.1.0, in any letter case, is flagged to the client as a first publish.
				boolean isFirstPublish = "0.1.0".equalsIgnoreCase(publishVersion);
				String result = client.publishAction(action, is, screenshot != null ? new ByteArrayInputStream(screenshot) : null, image != null ? new ByteArrayInputStream(image) : null, workspace, isFirstPublish);
				uri = result;
				// Runs only after publishAction returns without throwing.
				AbstractPublishWizardAction.notifyModified(action.getVersion(), action.getId(), getClass());
			} catch (Exception e) {
				// handle "Cancel" command
				if (monitor.isCanceled()) {
					throw new InterruptedException();
				}
				// if action was previously published then skip error
				if (e.getMessage() == null || !e.getMessage().contains("Conflict")) {
					throw e;
				}
			}
			// Catches a cancel that arrived after the upload completed.
			if (monitor.isCanceled()) {
				throw new InterruptedException();
			}
		} catch (InvocationTargetException | InterruptedException ex) {
			// Rethrown as is, so the generic catch below does not wrap them.
			throw ex;
		} catch (final Exception ex) {
			// Every other failure, including IOException, reaches the caller as
			// InvocationTargetException.
			throw new InvocationTargetException(ex);
		} finally {
			if (artifactFile != null) {
				// Deletes the temporary jar whether the publish succeeded, failed or was
				// cancelled.
				artifactFile.delete();
			}
		}
	}

	public void runOnline(IProgressMonitor monitor) throws Exception {
		// no need to implement
	}

	public void switchOffilneAfterRun() {
		// no need to implement
	}

	@Override
	public String getUri() {
		return uri;
	}

	/**
	 * Builds a fresh EnumMap on each call: job item, source code and Maven script are excluded,
	 * while meta info, context and launcher are included.
	 */
	private Map<JobScriptsManager.ExportChoice, Object> getExportChoiceMap() {
		Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap = new EnumMap<JobScriptsManager.ExportChoice, Object>(JobScriptsManager.ExportChoice.class);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.needJobItem, false);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.needSourceCode, false);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.needMavenScript, false);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.needMetaInfo, true);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.needContext, true);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.needLauncher, true);
		exportChoiceMap.put(JobScriptsManager.ExportChoice.clearPasswordContextParameters, true);
		// With metrics enabled, ESB_METRICS goes into a Properties entry and the esbMetrics choice
		// is turned on; both reach the build handler through createBuildJobHandler.
		if (enablePrometheusMetricsEndpoint) {
			Object properties = exportChoiceMap.get(JobScriptsManager.ExportChoice.properties);
			Properties prop = null;
			if (properties instanceof Properties) {
				prop = (Properties) properties;
				prop.put("ESB_METRICS", true);
			} else if (prop == null) {
				prop = new Properties();
				prop.put("ESB_METRICS", true);
			}
			exportChoiceMap.put(JobScriptsManager.ExportChoice.properties, prop);
			exportChoiceMap.put(JobScriptsManager.ExportChoice.esbMetrics, true);
		}
		return exportChoiceMap;
	}
}
