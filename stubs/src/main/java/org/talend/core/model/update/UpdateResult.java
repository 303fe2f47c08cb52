// Stand-in for the studio host: one change to propagate to a job: its kind, what it does, its object and a remark.
package org.talend.core.model.update;

public abstract class UpdateResult {

    private IUpdateItemType updateType;

    private EUpdateResult resultType;

    private Object parameter;

    private String remark;

    private boolean readOnly;

    private boolean fromItem;

    private Object job;

    public void setResult(IUpdateItemType updateType, EUpdateResult resultType, Object parameter, String remark) {
        this.updateType = updateType;
        this.resultType = resultType;
        this.parameter = parameter;
        this.remark = remark;
    }

    public void setResult(IUpdateItemType updateType, EUpdateResult resultType, Object parameter, String remark, boolean readOnly) {
        setResult(updateType, resultType, parameter, remark);
        this.readOnly = readOnly;
    }

    public IUpdateItemType getUpdateType() { return updateType; }

    public EUpdateResult getResultType() { return resultType; }

    public Object getParameter() { return parameter; }

    public String getRemark() { return remark; }

    public boolean isReadOnly() { return readOnly; }

    public boolean isFromItem() { return fromItem; }

    public void setFromItem(boolean fromItem) { this.fromItem = fromItem; }

    public Object getJob() { return job; }

    public void setJob(Object job) { this.job = job; }

    private boolean joblet;

    private boolean checked = true;

    public boolean isJoblet() {
        return joblet;
    }

    public void setJoblet(boolean joblet) {
        this.joblet = joblet;
    }

    /** Whether the user keeps the result checked in the update dialog. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The object the result is about; the check results carry it. */
    public Object getUpdateObject() {
        return null;
    }
}
