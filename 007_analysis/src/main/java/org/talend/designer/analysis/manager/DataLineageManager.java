package org.talend.designer.analysis.manager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.PlatformUI;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.job.JobComparator;
import org.talend.designer.analysis.util.DataHelper;

/**
 * Entry point of the impact analysis: builds the lineage tree of a repository object over the jobs
 * that use it, and the shared helpers of the tree and its figures.
 */
public final class DataLineageManager {

    private DataLineageManager() {
    }

    /**
     * Adds the child only when it found something, that is when it has children itself.
     */
    public static void checkAndAddChildren(DataElement parent, DataElement child) {
        // A null parent or child is ignored silently. A job or node that matched nothing is
        // dropped from the tree.
        if (parent != null && child != null && !child.getChildren().isEmpty()) {
            parent.addChildren(child);
        }
    }

    /**
     * The same rule applies here, but the child is inserted at the given position of the parent's
     * children.
     */
    public static void checkAndAddChildren(DataElement parent, DataElement child, int index) {
        if (parent != null && child != null && !child.getChildren().isEmpty()) {
            parent.addChildren(index, child);
        }
    }

    /**
     * What a component does with the columns that pass through it: input components read them,
     * output components write them, mapping and aggregating components set them.
     */
    public static ColumnOperation retrieveColumnOperation(IComponent component) {
        // A null component or name counts as OTHER.
        if (component == null || component.getName() == null) {
            return ColumnOperation.OTHER;
        }
        String name = component.getName();
        // This is a case-sensitive substring test, and the order of the tests decides. For
        // example, "tFileInputDelimited" gives READ, and a name holding both "Map" and "Output"
        // gives WRITE.
        if (name.contains("Input")) { //$NON-NLS-1$
            return ColumnOperation.READ;
        }
        if (name.contains("Output")) { //$NON-NLS-1$
            return ColumnOperation.WRITE;
        }
        if (name.contains("Map") || name.contains("Aggregate")) { //$NON-NLS-1$ //$NON-NLS-2$
            return ColumnOperation.SET;
        }
        return ColumnOperation.OTHER;
    }

    /**
     * A grid of the given columns, with no margins and little spacing, for the lineage figures.
     */
    public static GridLayout createFigureLayout(int cols) {
        // The second argument (false) means the columns do not get equal widths.
        GridLayout layout = new GridLayout(cols, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 2;
        layout.verticalSpacing = 2;
        return layout;
    }

    /**
     * Analyses where the element (a connection, one of its tables or queries, or a column of a
     * table) is used in the given jobs. A job open in an editor is read from the editor, others
     * from the stored item. The jobs that use it become the children of the returned root.
     */
    public static RootDataElement analysis(ConnectionItem connItem, EObject element, EObject column, boolean reversible,
            boolean withOpenedProcesses, List<IRepositoryViewObject> objects, boolean massUpdate, ConnectionItem targetConnItem,
            IProgressMonitor monitor) {
        RootDataElement root = DatalineageFactory.eINSTANCE.createRootDataElement();
        // A null connection or job list yields an empty root and does no work.
        if (connItem == null || objects == null) {
            return root;
        }
        String id = connItem.getProperty().getId();
        ERepositoryObjectType objectType = ERepositoryObjectType.METADATA_CONNECTIONS;
        // A non-null column selects the table type even when element is the connection itself.
        if (element instanceof MetadataTable || column != null) {
            objectType = ERepositoryObjectType.METADATA_CON_TABLE;
        } else if (element instanceof Query) {
            objectType = ERepositoryObjectType.METADATA_CON_QUERY;
        }
        // a table or query of the connection is referred to as "connection id - name"
        if (element instanceof MetadataTable || element instanceof Query) {
            // For example, id "abc" and table label "orders" give "abc - orders".
            id = id + " - " + ((AbstractMetadataObject) element).getLabel(); //$NON-NLS-1$
        }
        // The open editors are gathered once, before the loop, and every job is matched against
        // that same list.
        List<IProcess2> opened = new ArrayList<IProcess2>();
        // open editors exist only in a running workbench
        if (withOpenedProcesses && PlatformUI.isWorkbenchRunning()) {
            for (IProcess2 process : DataHelper.getOpenedProcesses()) {
                opened.add(process);
            }
        }
        if (monitor != null) {
            // The task has one unit per object, and every object is counted, whether it matched or
            // not.
            monitor.beginTask("", objects.size()); //$NON-NLS-1$
        }
        for (IRepositoryViewObject object : objects) {
            // On cancel, the jobs found so far are still sorted and returned.
            if (monitor != null && monitor.isCanceled()) {
                break;
            }
            Item jobItem = object.getProperty().getItem();
            IProcess2 openedProcess = null;
            for (IProcess2 process : opened) {
                // An open process is matched to a job by property id; the first match wins.
                if (process.getProperty() != null && process.getProperty().getId() != null
                        && process.getProperty().getId().equals(object.getProperty().getId())) {
                    openedProcess = process;
                    break;
                }
            }
            JobDataElement jobElement = DatalineageFactory.eINSTANCE.createJobDataElement();
            ERepositoryObjectType processType = object.getRepositoryObjectType();
            ProcessAnalysisManager manager;
            // An open job is analysed from its editor, so its unsaved state counts. Only this
            // manager receives "reversible".
            if (openedProcess != null) {
                jobElement.setParameters(openedProcess);
                manager = new OpenedProcessAnalysisManager(jobElement, openedProcess, processType, connItem, element, column,
                        id, objectType, reversible, massUpdate);
            } else {
                jobElement.setParameters(jobItem);
                manager = new ItemProcessAnalysisManager(jobElement, jobItem, processType, connItem, element, column, id,
                        objectType, massUpdate);
            }
            // The target connection may be null when this is no mass update.
            manager.setTargetConneItem(targetConnItem);
            if (manager.analysis()) {
                jobElement.setAnalysisItem(object);
                // A job is kept only when analysis() returns true and it has children.
                checkAndAddChildren(root, jobElement);
            }
            if (monitor != null) {
                monitor.worked(1);
            }
        }
        // The sort runs after all jobs are added, so the result order does not depend on the order
        // of objects.
        root.sortChildren(new JobComparator<DataElement>());
        if (monitor != null) {
            monitor.done();
        }
        return root;
    }
}
