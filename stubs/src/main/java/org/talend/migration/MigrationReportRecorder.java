// Stand-in for the studio host: one line of the migration report.
package org.talend.migration;

import org.talend.core.model.properties.Item;

public class MigrationReportRecorder {

    public enum MigrationOperationType {
        ADD,
        MODIFY,
        DELETE
    }

    private final IMigrationTask task;

    private final MigrationOperationType operationType;

    private final Item item;

    private final Object node;

    private final String paramName;

    private final String oldValue;

    private final String newValue;

    public MigrationReportRecorder(IMigrationTask task, MigrationOperationType operationType, Item item, Object node,
            String paramName, String oldValue, String newValue) {
        this.task = task;
        this.operationType = operationType;
        this.item = item;
        this.node = node;
        this.paramName = paramName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public IMigrationTask getTask() {
        return task;
    }

    public MigrationOperationType getOperationType() {
        return operationType;
    }

    public Item getItem() {
        return item;
    }

    public Object getNode() {
        return node;
    }

    public String getParamName() {
        return paramName;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    private String message;

    /** A record that tells something to check about the item. */
    public MigrationReportRecorder(IMigrationTask task, Item item, String message) {
        this(task, null, item, null, null, null, null);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
