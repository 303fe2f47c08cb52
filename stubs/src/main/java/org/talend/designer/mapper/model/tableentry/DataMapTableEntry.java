// Stand-in for the studio host's tMap: an entry of a mapper table; it says whether the AI assistant changed it.
package org.talend.designer.mapper.model.tableentry;

import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;

public class DataMapTableEntry implements ITableEntry {

    private final IDataMapTable parent;

    private String name;

    private String expression;

    private boolean aiModified;

    private boolean problem;

    public DataMapTableEntry(IDataMapTable parent, String name, String expression) {
        this.parent = parent;
        this.name = name;
        this.expression = expression;
    }

    public IDataMapTable getParent() { return parent; }

    public String getParentName() { return parent.getName(); }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getExpression() { return expression; }

    public void setExpression(String expression) { this.expression = expression; }

    public boolean isAIModified() { return aiModified; }

    public void setAIModified(boolean aiModified) { this.aiModified = aiModified; }

    public boolean hasProblem() { return problem; }

    public void setProblem(boolean problem) { this.problem = problem; }
}
