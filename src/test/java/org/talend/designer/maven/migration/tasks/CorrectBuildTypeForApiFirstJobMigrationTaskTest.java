/*
 * Tests the migration task that gives jobs with API-first components the microservice build type,
 * and the utility it uses. Each job is a process item whose nodes carry only component names. The
 * task is taken from the studio's registered migration tasks and run on such a job. The checks
 * cover its result, the BUILD_TYPE property, its list of migrated jobs and its report records,
 * including a failed save with the repository read-only.
 */
package org.talend.designer.maven.migration.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.maven.utils.ApiFirstBuildTypeUtils;
import org.talend.migration.IMigrationTask.ExecutionResult;
import org.talend.migration.MigrationReportRecorder;

import studio.host.Studio;

class CorrectBuildTypeForApiFirstJobMigrationTaskTest {

    /**
     * One test makes the shared repository read-only; it is reset after each test so the others
     * can save.
     */
    @AfterEach
    void reset() {
        ProxyRepositoryFactory.getInstance().setReadOnly(false);
    }

    private static CorrectBuildTypeForApiFirstJobMigrationTask task() {
        return (CorrectBuildTypeForApiFirstJobMigrationTask) Studio.start().getExtensions("studio.host.migrationTask")
                .stream().filter(t -> t instanceof CorrectBuildTypeForApiFirstJobMigrationTask).findFirst().get();
    }

    /**
     * Each node has only its component name set.
     */
    private static ProcessItem job(String... components) {
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        for (String component : components) {
            NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
            node.setComponentName(component);
            process.getNode().add(node);
        }
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        item.setProperty(PropertiesFactory.eINSTANCE.createProperty());
        item.setProcess(process);
        return item;
    }

    @Test
    void apiFirstJobsGetTheMicroserviceBuildType() {
        CorrectBuildTypeForApiFirstJobMigrationTask task = task();
        ProcessItem item = job("tLogRow", "tAPIOperation");
        item.getProperty().getAdditionalProperties().put("BUILD_TYPE", "STANDALONE");

        // tAPIOperation makes the job API first, so STANDALONE is replaced; the item is listed as
        // migrated and the last report record holds the old and new values.
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, task.execute(item));
        assertEquals("REST_STANDALONE_MS", item.getProperty().getAdditionalProperties().get("BUILD_TYPE"));
        assertTrue(task.getMigratedJobs().contains(item));
        MigrationReportRecorder record = task.getReportRecords().get(task.getReportRecords().size() - 1);
        assertEquals("STANDALONE", record.getOldValue());
        assertEquals("REST_STANDALONE_MS", record.getNewValue());

        // On a second run the type is already set, so nothing is done, and a job with no API-first
        // component is left alone too.
        assertEquals(ExecutionResult.NOTHING_TO_DO, task.execute(item));
        assertEquals(ExecutionResult.NOTHING_TO_DO, task.execute(job("tLogRow")));
        // clear resets the task's migrated jobs so a later run starts fresh.
        task.clear();
        assertTrue(task.getMigratedJobs().isEmpty());
    }

    @Test
    void aFailedSaveRestoresTheOldBuildType() {
        // A read-only repository makes the save fail, and the task then puts back the old state:
        // no BUILD_TYPE where there was none, and OSGI where it was set.
        ProxyRepositoryFactory.getInstance().setReadOnly(true);
        ProcessItem absent = job("tAPIContract");
        ProcessItem set = job("tAPIOperationResponse");
        set.getProperty().getAdditionalProperties().put("BUILD_TYPE", "OSGI");

        assertEquals(ExecutionResult.FAILURE, task().execute(absent));
        assertFalse(absent.getProperty().getAdditionalProperties().containsKey("BUILD_TYPE"));
        assertEquals(ExecutionResult.FAILURE, task().execute(set));
        assertEquals("OSGI", set.getProperty().getAdditionalProperties().get("BUILD_TYPE"));
    }

    @Test
    void utilityNormalizesOnlyApiFirstJobs() {
        ProcessItem apiFirst = job("tAPIContract");
        // tAPIContract counts as API first: the first call sets the type and returns true, and the
        // second finds it set and returns false.
        assertTrue(ApiFirstBuildTypeUtils.normalizeBuildType(apiFirst));
        assertEquals("REST_STANDALONE_MS", apiFirst.getProperty().getAdditionalProperties().get("BUILD_TYPE"));
        assertFalse(ApiFirstBuildTypeUtils.normalizeBuildType(apiFirst));

        ProcessItem rest = job("tRESTRequest");
        // tRESTRequest is not an API-first component, so no type is set; a null item has no
        // API-first component.
        assertFalse(ApiFirstBuildTypeUtils.normalizeBuildType(rest));
        assertNull(rest.getProperty().getAdditionalProperties().get("BUILD_TYPE"));
        assertFalse(ApiFirstBuildTypeUtils.hasApiFirstComponent(null));
    }
}
