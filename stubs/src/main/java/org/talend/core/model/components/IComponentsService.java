// Stand-in for the studio host: TODO.
package org.talend.core.model.components;

public interface IComponentsService {
}
