/*
 * Pairs a process's name and version with a replaceable list of its data.
 */
package org.talend.designer.esb.bpm.ui.wizard.model;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.esb.bpm.core.wsdl.BPMProcessData;

/**
 * One BPM process and its data fields.
 */
public class BPMProcessModel extends BPMArtifactModel {

    private List<BPMProcessData> dataList = new ArrayList<BPMProcessData>();

    public BPMProcessModel(String name, String version) {
        super(name, version);
    }

    public List<BPMProcessData> getDataList() {
        return dataList;
    }

    public void setDataList(List<BPMProcessData> dataList) {
        // The reference is swapped, so a list obtained earlier from getDataList no longer reflects
        // the model.
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return getName() + " (" + getVersion() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
