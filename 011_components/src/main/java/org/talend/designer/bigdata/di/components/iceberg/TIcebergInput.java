/*
 * Reads the settings for reading an Iceberg table: a table name or an SQL query, plus optional
 * time travel by date-time or snapshot id, with schema, output and connection access coming from
 * the implemented interfaces.
 */
package org.talend.designer.bigdata.di.components.iceberg;

import org.talend.core.model.utils.NodeUtil;
import org.talend.designer.bigdata.di.components.DesignerDIComponent;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

public class TIcebergInput implements DesignerDIComponent.WithOneOutput,
        DesignerDIComponent.WithSchema, DesignerDIComponent.WithConnection {

    protected final CodeGeneratorArgument codeGeneratorArgument;

    public TIcebergInput(CodeGeneratorArgument arg) {
        this.codeGeneratorArgument = arg;
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    public String sqlQuery() {
        // Query text is passed through NodeUtil.replaceCRLFInMEMO_SQL before it is returned.
        return NodeUtil.replaceCRLFInMEMO_SQL(getParameter("__SQL_QUERY__", ""));
    }

    public String table() {
        return getParameter("__TABLE__", "");
    }

    public boolean useSqlQuery() {
        return getBooleanParameter("__USE_SQL_QUERY__", false);
    }

    public boolean readDateTime() {
        return getBooleanParameter("__READ_DATETIME__", false);
    }

    public String dateTime() {
        return getParameter("__DATETIME__", "");
    }

    public boolean readSnapshotId() {
        return getBooleanParameter("__READ_SNAPSHOT_ID__", false);
    }

    public String snapshotId() {
        String snapshotId = getParameter("__SNAPSHOT_ID__", "0L");
        // A value made only of digits gets an L suffix so it reads as a Java long literal: "12345"
        // becomes "12345L". The default "0L", an empty value and any expression such as a context
        // variable come back unchanged.
        return !snapshotId.isEmpty() && snapshotId.chars().allMatch(Character::isDigit) ? snapshotId +"L" : snapshotId;
    }

    public boolean useTimeTravel() {
        return getBooleanParameter("__USE_TIME_TRAVEL__", false);
    }

}
