package org.talend.designer.publish.di.manager;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.repository.model.RepositoryNode;

/**
 * Reads the job of a repository node for the export: its item and its contexts.
 */
public class ExportJobManger {

    private final RepositoryNode node;

    public ExportJobManger(RepositoryNode node) {
        this.node = node;
    }

    /**
     * The job item of the node; null when the node holds no job.
     */
    public ProcessItem getProcessItem() {
        // Each link is checked so a node without a job gives null instead of failing.
        if (node == null || node.getObject() == null || node.getObject().getProperty() == null) {
            return null;
        }
        Item item = node.getObject().getProperty().getItem();
        // Items that are not jobs give null.
        return item instanceof ProcessItem ? (ProcessItem) item : null;
    }

    /**
     * The names of the job's contexts, in the job's order.
     */
    public List<String> getJobContexts() {
        List<String> names = new ArrayList<String>();
        for (ContextType context : getContexts()) {
            names.add(context.getName());
        }
        return names;
    }

    /**
     * The parameters of the named context; an empty list when the job has no such context.
     */
    public List<ContextParameterType> getJobContextValues(String contextName) {
        for (ContextType context : getContexts()) {
            // Contexts with a null name never match; when names repeat, the first match wins.
            if (context.getName() != null && context.getName().equals(contextName)) {
                // A new list, so changes by the caller do not touch the job's list; the parameter
                // objects themselves are shared.
                return new ArrayList<ContextParameterType>(context.getContextParameter());
            }
        }
        return new ArrayList<ContextParameterType>();
    }

    private List<ContextType> getContexts() {
        ProcessItem item = getProcessItem();
        if (item == null || item.getProcess() == null) {
            // No job or no process gives an empty list.
            return new ArrayList<ContextType>();
        }
        return item.getProcess().getContext();
    }
}
