// Stand-in for the studio host's tMap editor: marks the entries whose expression refers to a column no input has.
package org.talend.designer.mapper.managers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.model.tableentry.DataMapTableEntry;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;

public class ProblemsManager {

    private static final Pattern REFERENCE = Pattern.compile("\\b(\\w+)\\.(\\w+)\\b"); //$NON-NLS-1$

    private final MapperManager mapperManager;

    ProblemsManager(MapperManager mapperManager) {
        this.mapperManager = mapperManager;
    }

    /** Whether an entry of the view has a problem. */
    public boolean checkProblemsForAllEntries(DataMapTableView view, boolean forceRefreshData) {
        boolean found = false;
        for (IColumnEntry entry : view.getDataMapTable().getColumnEntries()) {
            String expression = entry.getExpression();
            int references = 0;
            if (expression != null) {
                Matcher matcher = REFERENCE.matcher(expression);
                while (matcher.find()) {
                    references++;
                }
            }
            boolean problem = mapperManager.getUiManager().findReferencedEntries(expression).size() < references;
            if (entry instanceof DataMapTableEntry) {
                ((DataMapTableEntry) entry).setProblem(problem);
            }
            found |= problem;
        }
        return found;
    }
}
