/*
 * Publishes a route as an OSGi .kar artifact through an inventory client. It reuses the Camel
 * export action it extends, adding a static build lock, acquired in beforeBuild and released once
 * in afterBuild. processResults takes a FeaturesModel, writes it into a temporary .kar, describes
 * it as a ROUTE/OSGI artifact and streams it to publishAction while updating the progress monitor.
 * The returned value is kept as uri.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.camel.designer.ui.wizards.actions.JavaCamelJobScriptsExportWSAction;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.publish.cloud.util.ArtifactModelCreator;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.publish.core.models.FeaturesModel;
import org.talend.designer.publish.core.utils.ZipModel;
import org.talend.designer.runprocess.IRunProcessService;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.model.metadata.artifact.JobType;
import org.talend.ipaas.model.metadata.artifact.Origin;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager;

public class PublishRouteWizardAction extends JavaCamelJobScriptsExportWSAction implements AbstractPublishWizardAction {

	/**
	 * Separate from the lock in PublishRouteMicroserviceWizardAction, so it serialises only
	 * instances of this class.
	 */
	private static final Lock BUILD_LOCK = new ReentrantLock();
	
	private String uri;

	private final String workspace;

	private final boolean exportImage;

	private final String path;

	private final InventoryClient client;
	
	/**
	 * Set by beforeBuild and cleared by the first afterBuild, so the lock is released at most once
	 * per acquisition.
	 */
	private boolean doUnlock;

	public PublishRouteWizardAction(IRepositoryNode node, String publishVersion, String workspace, boolean exportImage, InventoryClient client) {
		// Passes both the node's own version and the publish version to the superclass.
		super(node, node.getObject().getVersion(), publishVersion);
		this.workspace = workspace;
		this.exportImage = exportImage;
		this.path = node.getObject().getPath();
		this.client = client;
		setBuildProject(true);
	}

	@Override
	public void beforeBuild() {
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
		if (Boolean.valueOf(getExportChoiceMap().getOrDefault(JobScriptsManager.ExportChoice.clearPasswordContextParameters, Boolean.valueOf(false)).toString())
				&& IRunProcessService.get() != null) {
			// getExportChoiceMap here always forces clearPasswordContextParameters to true, so
			// clearing depends only on the run-process service being available.
			IRunProcessService.get().clearAllBuildCaches();
		}
	
	}

	/**
	 * Turns the given features model into a temporary .kar, uploads it with its metadata and
	 * records the returned uri; cancellation surfaces as InterruptedException and other failures
	 * as InvocationTargetException.
	 */
	protected void processResults(FeaturesModel featuresModel, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		if (monitor.isCanceled()) {
			throw new InterruptedException();
		}

		File artifactFile = null;
		try {
			ProcessItem processItem = getProcessItem();
			IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromProcessItem(processItem);

			Artifact action = ArtifactModelCreator.createFromProcessItem(process);
			// bundleVersion is an inherited field, not one of this class.
			action.setVersion(bundleVersion);
			action.setPath(path);
			action.setJobType(JobType.ROUTE);
			action.setArtifactType(ArtifactType.OSGI);

			// Created before it is filled so the finally block removes it on any later failure.
			artifactFile = File.createTempFile("route", ".kar");
			// The ZipModel is built only for its effect on artifactFile; the instance is not kept.
			new ZipModel(featuresModel, artifactFile);

			action.setOrigin(Origin.STANDALONE);

			byte[] screenshot = null;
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
			// Bytes per percent: a 200,000-byte .kar gives 2,000, so reading 50,000 bytes reports
			// 25 percent.
			final long percentSize = size / 100;

			try (
				// create fake input stream with progress monitor
				ProgressMonitorInputStream is = new ProgressMonitorInputStream(new FileInputStream(artifactFile)) {

				// previous progress
				int previous = 0;

				@Override
				protected void updateMonitor(long bytesRead) throws IOException {
					// handle "Cancel" command
					if (monitor.isCanceled()) {
						// Aborts the upload from inside the read; the catch below turns it into
						// InterruptedException because the monitor is cancelled.
						throw new IOException();
					}
					// set current count of bytes
					monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));
					int current = (int)(bytesRead / percentSize);
					monitor.worked(current - previous);
					previous = current;
				}

			}) {
				// Releases the build lock and clears caches before the network upload starts.
				afterBuild();
				// A bundle version of 0.1.0 is reported to the client as a first publish.
				boolean isFirstPublish = "0.1.0".equalsIgnoreCase(bundleVersion);
				String result = client.publishAction(action, is, screenshot != null ? new ByteArrayInputStream(screenshot) : null, image != null ? new ByteArrayInputStream(image) : null, workspace, isFirstPublish);
				uri = result;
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
			if (monitor.isCanceled()) {
				throw new InterruptedException();
			}
		} catch (InterruptedException ex) {
			throw ex;
		} catch (final Exception ex) {
				throw new InvocationTargetException(ex);
		} finally {
			if (artifactFile != null) {
				artifactFile.delete();
			}
		}
	}

	@Override
	protected Map<JobScriptsManager.ExportChoice, Object> getExportChoiceMap() {
		Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap = new EnumMap<JobScriptsManager.ExportChoice, Object>(JobScriptsManager.ExportChoice.class);
		// Starts from the superclass's choices and then forces clearPasswordContextParameters on.
		exportChoiceMap = super.getExportChoiceMap();
		exportChoiceMap.put(JobScriptsManager.ExportChoice.clearPasswordContextParameters, true);
		return exportChoiceMap;
	}
	
	@Override
	public String getUri() {
		// Null until a publish in processResults has returned.
		return uri;
	}
}
