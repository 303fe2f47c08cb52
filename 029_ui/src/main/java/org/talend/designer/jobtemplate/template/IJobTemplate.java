package org.talend.designer.jobtemplate.template;

import java.util.List;

/**
 * A job template: its name, the units whose components the user chooses, and the links between the units.
 */
public interface IJobTemplate {

    String getName();

    /**
     * The units come in the order of the template file, and the wizard builds its unit pages in
     * that order.
     */
    List<IComponentUnit> getComponentUnitList();

    JobTemplateConnectionManager getConnectionManager();
}
