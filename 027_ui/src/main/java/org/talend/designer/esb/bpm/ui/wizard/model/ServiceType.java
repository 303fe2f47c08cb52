package org.talend.designer.esb.bpm.ui.wizard.model;

/**
 * How the imported process is published.
 */
public enum ServiceType {
    /**
     * SOAP jobs need an operation node; REST jobs use an endpoint and URI pattern.
     */
    SOAP,
    REST
}
