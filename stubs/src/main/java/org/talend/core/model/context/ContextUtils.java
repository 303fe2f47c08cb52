// Stand-in for the studio host: TODO.
package org.talend.core.model.context;

public class ContextUtils {
}
