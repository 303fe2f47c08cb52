/*
 * A template as read from its file: a fixed name plus a unit list and a connection manager that
 * start empty and are filled in place through their getters, the units in file order.
 */
package org.talend.designer.jobtemplate.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A job template read from its template file.
 */
public class JobTemplate implements IJobTemplate {

    private final String name;

    private final List<IComponentUnit> componentUnitList = new ArrayList<>();

    private final JobTemplateConnectionManager connectionManager = new JobTemplateConnectionManager();

    public JobTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<IComponentUnit> getComponentUnitList() {
        return componentUnitList;
    }

    public JobTemplateConnectionManager getConnectionManager() {
        return connectionManager;
    }
}
