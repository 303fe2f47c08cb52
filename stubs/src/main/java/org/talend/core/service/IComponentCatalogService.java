// Stand-in for the studio host: TODO.
package org.talend.core.service;

public interface IComponentCatalogService {
}
