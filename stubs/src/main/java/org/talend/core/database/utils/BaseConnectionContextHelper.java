// Stand-in for the studio host: resolves the context variables in a connection's parameter value.
package org.talend.core.database.utils;

import org.talend.core.model.process.IContext;
import org.talend.core.model.utils.ContextParameterUtils;

public final class BaseConnectionContextHelper {

    private BaseConnectionContextHelper() {
    }

    /** The value with each context variable replaced by its value in the context. */
    public static String getOriginalValue(IContext context, String value) {
        return ContextParameterUtils.parseScriptContextCode(value, context);
    }
}
