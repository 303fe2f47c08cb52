// Stand-in for the studio host: the service of the component kit (TaCoKit) components.
package org.talend.core.service;

import java.util.stream.Stream;

import org.talend.core.IService;
import org.talend.core.model.components.IComponent;

public interface ITaCoKitDependencyService extends IService {

    boolean hasTaCoKitComponents(Stream<IComponent> components);
}
