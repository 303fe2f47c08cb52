// Stand-in for the studio host: TODO.
package org.talend.core.model.properties;

public interface ContextItem {
}
