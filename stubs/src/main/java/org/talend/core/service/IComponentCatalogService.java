// Stand-in for the studio host: the component catalog (a YAML description of a component).
package org.talend.core.service;

import org.talend.core.IService;

public interface IComponentCatalogService extends IService {

    String describeComponentYaml(String componentName, String paletteType);
}
