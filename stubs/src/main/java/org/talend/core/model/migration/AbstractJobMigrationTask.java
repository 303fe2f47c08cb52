// Stand-in for the studio host: the base of migration tasks that change job items.
package org.talend.core.model.migration;

import org.talend.core.model.general.Project;
import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.migration.IMigrationTask;
import org.talend.migration.MigrationReportRecorder;
import java.util.Date;
import org.talend.core.model.repository.ERepositoryObjectType;

public abstract class AbstractJobMigrationTask implements IMigrationTask {

    private final List<MigrationReportRecorder> reportRecords = new ArrayList<>();

    private String description;

    public abstract ExecutionResult execute(Item item);

    @Override
    public String getId() {
        return getClass().getName();
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    protected ProcessType getProcessType(Item item) {
        if (item instanceof ProcessItem) {
            return ((ProcessItem) item).getProcess();
        }
        return null;
    }

    protected void save(Item item) throws PersistenceException {
        ProxyRepositoryFactory.getInstance().save(item, true);
    }

    protected void generateReportRecord(MigrationReportRecorder recorder) {
        reportRecords.add(recorder);
    }

    public List<MigrationReportRecorder> getReportRecords() {
        return reportRecords;
    }

    @Override
    public void clear() {
        reportRecords.clear();
    }

    /** The project open in the studio. */
    public Project getProject() {
        return ProxyRepositoryFactory.getInstance().getCurrentProject();
    }

    /** The kinds of items the task runs on: jobs. */
    public List<ERepositoryObjectType> getTypes() {
        return List.of(ERepositoryObjectType.PROCESS);
    }

    /** When the task runs among the others; a task names its own date. */
    public Date getOrder() {
        return null;
    }
}
