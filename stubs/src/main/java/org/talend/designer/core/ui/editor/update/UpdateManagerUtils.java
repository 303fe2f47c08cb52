// Stand-in for the studio host: runs updates on the open jobs; the jobs open in the editor are those registered here.
package org.talend.designer.core.ui.editor.update;

import java.util.ArrayList;
import java.util.List;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.update.UpdateResult;

public final class UpdateManagerUtils {

    private static final List<IProcess2> OPENED = new ArrayList<>();

    private static final List<UpdateResult> EXECUTED = new ArrayList<>();

    private UpdateManagerUtils() {
    }

    /** The jobs open in the editor. */
    public static List<IProcess2> getOpenedProcess() {
        return OPENED;
    }

    /** Runs the updates: each is recorded as done. */
    public static boolean executeUpdates(List<UpdateResult> results, boolean updateAllJobs) {
        // Ignores updateAllJobs and applies nothing, only recording the results; the studio
        // applies each change to its job.
        EXECUTED.addAll(results);
        return !results.isEmpty();
    }

    public static boolean executeUpdates(List<UpdateResult> results, IProcess2 process) {
        for (UpdateResult result : results) {
            if (result.getJob() == null) {
                result.setJob(process);
            }
        }
        return executeUpdates(results, false);
    }

    /** The updates run so far. */
    public static List<UpdateResult> getExecutedUpdates() {
        return EXECUTED;
    }

    public static IMetadataTable getNewInputTableForConnection(List<IMetadataTable> tables, String connector) {
        return findTable(tables, connector);
    }

    public static IMetadataTable getNewOutputTableForConnection(List<IMetadataTable> tables, String connector) {
        return findTable(tables, connector);
    }

    private static IMetadataTable findTable(List<IMetadataTable> tables, String connector) {
        for (IMetadataTable table : tables) {
            if (connector == null || connector.equals(table.getAttachedConnector()) || connector.equals(table.getTableName())) {
                return table;
            }
        }
        return null;
    }

    /** The parameter whose context (connector) is that one. */
    public static IElementParameter getElemParam(List<? extends IElementParameter> params, String connector) {
        for (IElementParameter param : params) {
            if (param.getFieldType() == EParameterFieldType.SCHEMA_TYPE && (connector == null || connector.equals(param.getContext()))) {
                return param;
            }
        }
        return null;
    }
}
