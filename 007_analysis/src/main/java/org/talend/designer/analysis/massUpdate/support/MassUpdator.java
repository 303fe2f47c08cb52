/*
 * Applies a mass update to the jobs of an impact analysis. For each job of the analysis tree,
 * update visits each component element once. In valid jobs it rewrites every parameter whose value
 * refers to the source connection's id so that it refers to the target's, then saves the job item.
 * A CSV text with one line per component, marked Updated or Skipped, is built in memory and
 * written to the report file after all jobs are done. switchNode handles both stored node models
 * and nodes of an open editor.
 */
package org.talend.designer.analysis.massUpdate.support;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.analysis.massUpdate.dialog.MassUpdateUtil;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.analysis.util.MatchStatus;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.repository.model.IRepositoryNode;

/**
 * Moves the components of the valid jobs of an analysis from the source connection to the target:
 * every parameter that points at the source connection ("id" or "id - table") is pointed at the
 * target, the job is saved, and one CSV line per component is written to the report.
 */
public class MassUpdator {

    public MassUpdator() {
    }

    public void update(IProgressMonitor monitor, IRepositoryNode sourceNode, IRepositoryNode targetNode,
            RootDataElement rootElement, File reportFile) {
        // Missing input ends the update with no report and no progress.
        if (rootElement == null || sourceNode == null || targetNode == null) {
            return;
        }
        // Both nodes must hold ConnectionItems; their property ids are what parameter values are
        // matched against and replaced with.
        String sourceId = ((ConnectionItem) sourceNode.getObject().getProperty().getItem()).getProperty().getId();
        String targetId = ((ConnectionItem) targetNode.getObject().getProperty().getItem()).getProperty().getId();
        // MatchStatus.ALL asks for every displayed job, valid or not; validity is checked per job
        // below.
        List<JobDataElement> jobs = MassUpdateUtil.getAllDisplayJobDataElement(rootElement, MatchStatus.ALL);
        if (monitor != null) {
            monitor.beginTask("", jobs.size()); //$NON-NLS-1$
        }
        StringBuilder report = new StringBuilder("Job,Component,Status\n"); //$NON-NLS-1$
        for (JobDataElement job : jobs) {
            // Jobs with an invalid flag still get report lines, all marked Skipped, but are
            // neither changed nor saved.
            boolean valid = !MassUpdateUtil.hasInvalidFlag(job);
            // a node's property and its schema are two elements: the first switches the whole node
            java.util.Set<String> reported = new java.util.HashSet<>();
            for (DataElement child : job.getChildren()) {
                // Set.add returns false for a name already seen, so each component is switched and
                // reported only at its first element.
                if (child instanceof NodeDataElement && reported.add(((NodeDataElement) child).getUniqueName())) {
                    String status = "Skipped"; //$NON-NLS-1$
                    // Updated means at least one parameter value changed; a component in a valid
                    // job that never referred to the source is reported as Skipped.
                    if (valid && switchNode(((NodeDataElement) child).getNode(), sourceId, targetId) > 0) {
                        status = "Updated"; //$NON-NLS-1$
                    }
                    report.append(csv(job.getName())).append(',').append(csv(((NodeDataElement) child).getUniqueName()))
                            .append(',').append(status).append('\n');
                }
            }
            // Saved only for valid jobs whose job item is an Item. A persistence failure is
            // rethrown unchecked, which ends the loop, so later jobs are not processed and no
            // report file is written.
            if (valid && job.getJobItem() instanceof Item) {
                try {
                    ProxyRepositoryFactory.getInstance().save((Item) job.getJobItem());
                } catch (PersistenceException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (monitor != null) {
                monitor.worked(1);
            }
        }
        if (reportFile != null) {
            // PrintWriter on a File creates the file or truncates it; the report is written in
            // UTF-8 only after every job has been processed.
            try (PrintWriter writer = new PrintWriter(reportFile, StandardCharsets.UTF_8.name())) {
                writer.print(report);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (monitor != null) {
            monitor.done();
        }
    }

    /**
     * Returns how many parameter values of the node were switched.
     */
    private int switchNode(Object node, String sourceId, String targetId) {
        // Counts parameters, not components: a node with three parameters that refer to the source
        // returns 3.
        int count = 0;
        if (node instanceof NodeType) {
            for (Object o : ((NodeType) node).getElementParameter()) {
                ElementParameterType param = (ElementParameterType) o;
                String value = switchValue(param.getValue(), sourceId, targetId);
                if (value != null) {
                    param.setValue(value);
                    count++;
                }
            }
        } else if (node instanceof Node) {
            for (IElementParameter param : ((Node) node).getElementParameters()) {
                // Editor parameters with non-String values are passed as null, so they are left
                // unchanged.
                String value = switchValue(param.getValue() instanceof String ? (String) param.getValue() : null, sourceId,
                        targetId);
                if (value != null) {
                    param.setValue(value);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The value pointed at the target, or null when it does not point at the source.
     */
    private String switchValue(String value, String sourceId, String targetId) {
        // DataHelper.isSameRepoId decides whether the value refers to the source; the part of the
        // value after its repository id is kept.
        if (value == null || !DataHelper.isSameRepoId(value, sourceId)) {
            return null;
        }
        // Example: if getRepoPropertyId returns "src" for "src - customers" and targetId is "tgt",
        // the result is "tgt - customers".
        return targetId + value.substring(DataHelper.getRepoPropertyId(value).length());
    }

    private String csv(String value) {
        if (value == null) {
            return ""; //$NON-NLS-1$
        }
        // Fields holding a comma or a double quote are wrapped in quotes with inner quotes
        // doubled, so a"b,c becomes "a""b,c"; a null value becomes an empty field.
        if (value.contains(",") || value.contains("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
            return "\"" + value.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        return value;
    }
}
