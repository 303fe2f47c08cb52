// Stand-in for the studio host: the factory of job builds. The Maven build engine of the studio is not
// here: the handler records what it was asked and builds the job's plain artifact, its target file in the project's
// workspace folder.
package org.talend.repository.ui.wizards.exportjob.scriptsmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.process.IBuildJobHandler;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.repository.ProjectManager;

public final class BuildJobFactory {

    private BuildJobFactory() {
    }

    public static IBuildJobHandler createBuildJobHandler(ProcessItem processItem, String context, String version,
            Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap) {
        return new IBuildJobHandler() {

            private final Map<String, Object> parameters = new HashMap<>();

            @Override
            public void prepare(IProgressMonitor monitor, Map<String, Object> prepareParameters) {
                parameters.putAll(prepareParameters);
            }

            private IFile target;

            /** The plain artifact (see writeArtifact) of the build type the job's property names, in its project's target folder. */
            @Override
            public void build(IProgressMonitor monitor) throws Exception {
                String label = processItem.getProperty().getLabel();
                IFolder folder = ResourceUtils.getProject(ProjectManager.getInstance().getCurrentProject()).getFolder("target"); //$NON-NLS-1$
                folder.create(true, true, monitor);
                Map<String, String> attributes = new LinkedHashMap<>();
                attributes.put("Job-Name", label); //$NON-NLS-1$
                attributes.put("Job-Version", version); //$NON-NLS-1$
                attributes.put("Context", String.valueOf(context)); //$NON-NLS-1$
                attributes.put("Build-Type", String.valueOf(processItem.getProperty().getAdditionalProperties().get("BUILD_TYPE"))); //$NON-NLS-1$ //$NON-NLS-2$
                target = folder.getFile(label + '-' + version + ".jar"); //$NON-NLS-1$
                writeArtifact(processItem, label, attributes, exportChoiceMap, target.getLocation().toFile());
            }

            @Override
            public IFile getJobTargetFile() {
                return target;
            }
        };
    }

    /**
     * The plain artifact of a job, as the build engine is not here: a jar whose manifest carries the attributes and
     * whose entries, under the name, are the job's nodes and the export choices.
     */
    public static void writeArtifact(ProcessItem processItem, String name, Map<String, String> attributes,
            Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap, File target) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
        attributes.forEach(manifest.getMainAttributes()::putValue);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(target), manifest)) {
            StringBuilder nodes = new StringBuilder();
            if (processItem.getProcess() != null) {
                for (NodeType nodeType : processItem.getProcess().getNode()) {
                    nodes.append(nodeType.getComponentName()).append('\n');
                }
            }
            out.putNextEntry(new ZipEntry(name + "/nodes.txt")); //$NON-NLS-1$
            out.write(nodes.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder choices = new StringBuilder();
            exportChoiceMap.forEach((k, v) -> choices.append(k).append('=').append(v).append('\n'));
            out.putNextEntry(new ZipEntry(name + "/export.properties")); //$NON-NLS-1$
            out.write(choices.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
