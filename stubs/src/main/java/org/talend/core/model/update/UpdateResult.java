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
}
