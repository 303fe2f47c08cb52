/*
 * Contract for a big-data process: the configuration component name, the component category and
 * category provider, the data process, and creation of process parameters.
 */
package org.talend.designer.bigdata.common;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;

public interface IBigDataProcess {

    public String getConfigurationComponentName();

    public EComponentCategory getComponentCategory();

    public ComponentCategory getComponentCategoryProvider();

    public BigDataDataProcess getOrCreateDataProcess();

    /* create some needed parameters for process */
    public void createProcessParameters();

}
