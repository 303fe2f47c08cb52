/*
 * Immutable outcome of applying a job update: a flag, the job id and a list of error messages,
 * usually built through ok or failed.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

import java.util.List;

/**
 * What applying an update to a job gave: done, or the design errors that stopped it.
 */
public class UpdateJobResult {

    private final boolean ok;

    private final String jobId;

    private final List<String> errors;

    public UpdateJobResult(boolean ok, String jobId, List<String> errors) {
        this.ok = ok;
        this.jobId = jobId;
        // Null becomes an empty list and any given list is copied as unmodifiable, so getErrors
        // never returns null and later changes to the caller's list don't show; List.copyOf throws
        // on null elements.
        this.errors = errors == null ? List.of() : List.copyOf(errors);
    }

    public static UpdateJobResult ok(String jobId) {
        return new UpdateJobResult(true, jobId, null);
    }

    public static UpdateJobResult failed(String jobId, List<String> errors) {
        return new UpdateJobResult(false, jobId, errors);
    }

    public boolean isOk() {
        return ok;
    }

    public String getJobId() {
        return jobId;
    }

    public List<String> getErrors() {
        return errors;
    }
}
