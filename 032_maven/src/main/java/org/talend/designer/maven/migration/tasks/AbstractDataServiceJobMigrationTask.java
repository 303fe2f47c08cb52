package org.talend.designer.maven.migration.tasks;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.properties.Item;

/**
 * Base of the migration tasks on data service jobs: it remembers the jobs it has saved until it is cleared.
 */
public abstract class AbstractDataServiceJobMigrationTask extends AbstractJobMigrationTask {

    private final List<Item> migratedJobs = new ArrayList<Item>();

    @Override
    protected void save(Item item) throws PersistenceException {
        super.save(item);
        // Recorded only after super.save returns; a save that throws is not recorded, and saving
        // one item twice records it twice.
        migratedJobs.add(item);
    }

    public List<Item> getMigratedJobs() {
        // The live list, not a copy: callers see later saves and clears.
        return migratedJobs;
    }

    protected void clearMigratedJobs() {
        migratedJobs.clear();
    }
}
