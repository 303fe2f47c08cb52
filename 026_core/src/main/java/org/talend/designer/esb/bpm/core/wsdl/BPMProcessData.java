package org.talend.designer.esb.bpm.core.wsdl;

/**
 * One data of a BPM process: its name, its Talend type and the XSD type it takes in the WSDL.
 */
public class BPMProcessData {

    private final String name;

    private final String talendType;

    /**
     * Null until set.
     */
    private String wsdlType;

    /**
     * Starts true, so every data is part of the service until its row is unchecked in the data
     * table.
     */
    private boolean enabled = true;

    public BPMProcessData(String name, String talendType) {
        this.name = name;
        this.talendType = talendType;
    }

    public String getName() {
        return name;
    }

    public String getTalendType() {
        return talendType;
    }

    public String getWsdlType() {
        return wsdlType;
    }

    public void setWsdlType(String wsdlType) {
        this.wsdlType = wsdlType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
