/*
 * Carries the outcome of a job update: ok records the job id of a success, and failed records a
 * list of JobUpdateError entries. Each factory fills only its own fields, so jobId stays null on a
 * failure and errors stays null on a success. Each JobUpdateError holds a node id, a parameter
 * name, a code, a message and two boolean flags, all readable and settable through plain
 * accessors.
 */
package org.talend.designer.bigdata.assist.extension.job.tool.model;

import java.util.List;

public class UpdateBDJobResult {

    private boolean success;

    private String jobId;

    private List<JobUpdateError> errors;

    public static UpdateBDJobResult ok(final String jobId) {
        // errors is left null, so callers must not assume a list on success.
        final UpdateBDJobResult result = new UpdateBDJobResult();
        result.success = true;
        result.jobId = jobId;
        return result;
    }

    public static UpdateBDJobResult failed(final List<JobUpdateError> errors) {
        // jobId is left null; the caller's list is stored as given, so later changes to it show
        // through getErrors.
        final UpdateBDJobResult result = new UpdateBDJobResult();
        result.success = false;
        result.errors = errors;
        return result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }

    public String getJobId() {
        return this.jobId;
    }

    public void setJobId(final String jobId) {
        this.jobId = jobId;
    }

    public List<JobUpdateError> getErrors() {
        return this.errors;
    }

    public void setErrors(final List<JobUpdateError> errors) {
        this.errors = errors;
    }

    public static class JobUpdateError {

        private String nodeId;

        private String param;

        private String code;

        private String message;

        private boolean requiresTopologyChange;

        private boolean retryWithDeltaOnly;

        /**
         * Leaves all strings null and both flags false until the setters are called.
         */
        public JobUpdateError() {
        }

        /**
         * Stores every argument as given, with no checks on null or empty values.
         */
        public JobUpdateError(final String nodeId, final String param, final String code, final String message, final boolean requiresTopologyChange, final boolean retryWithDeltaOnly) {
            this.nodeId = nodeId;
            this.param = param;
            this.code = code;
            this.message = message;
            this.requiresTopologyChange = requiresTopologyChange;
            this.retryWithDeltaOnly = retryWithDeltaOnly;
        }

        public String getNodeId() {
            return this.nodeId;
        }

        public void setNodeId(final String nodeId) {
            this.nodeId = nodeId;
        }

        public String getParam() {
            return this.param;
        }

        public void setParam(final String param) {
            this.param = param;
        }

        public String getCode() {
            return this.code;
        }

        public void setCode(final String code) {
            this.code = code;
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(final String message) {
            this.message = message;
        }

        public boolean isRequiresTopologyChange() {
            return this.requiresTopologyChange;
        }

        public void setRequiresTopologyChange(final boolean requiresTopologyChange) {
            this.requiresTopologyChange = requiresTopologyChange;
        }

        public boolean isRetryWithDeltaOnly() {
            return this.retryWithDeltaOnly;
        }

        public void setRetryWithDeltaOnly(final boolean retryWithDeltaOnly) {
            this.retryWithDeltaOnly = retryWithDeltaOnly;
        }
    }
}
