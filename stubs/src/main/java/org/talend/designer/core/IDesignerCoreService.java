// Stand-in for the studio host: TODO.
package org.talend.designer.core;

public interface IDesignerCoreService {
}
