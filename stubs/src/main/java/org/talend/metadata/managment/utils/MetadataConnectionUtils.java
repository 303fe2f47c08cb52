// Stand-in for the studio host: helpers on metadata connections and on choosing a context; no dialog is shown here.
package org.talend.metadata.managment.utils;

import java.util.List;

import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;

public final class MetadataConnectionUtils {

    private MetadataConnectionUtils() {
    }

    /** Whether the connection is an Oracle custom one with SSL on (its USE_SSL property). */
    public static boolean isOracleCustomSupportSSL(DatabaseConnection connection) {
        return connection != null && EDatabaseTypeName.ORACLE_CUSTOM.getXmlName().equals(connection.getDatabaseType())
                && connection.getProperties() != null && Boolean.parseBoolean(connection.getProperties().get("USE_SSL")); //$NON-NLS-1$
    }

    /** The connection ready to be read. */
    public static Connection prepareConection(DatabaseConnection connection) {
        return connection;
    }

    /** Whether a variable of the contexts asks for its value at start. */
    public static boolean isPromptNeeded(List<IContext> contexts) {
        for (IContext context : contexts) {
            for (IContextParameter parameter : context.getContextParameterList()) {
                if (parameter.isPromptNeeded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The context to run with: the default one when nothing needs asking; null when the user would have to be asked. */
    public static IContext promptConfirmLauch(List<IContext> contexts, IContext defaultContext) {
        return isPromptNeeded(contexts) ? null : defaultContext;
    }
}
