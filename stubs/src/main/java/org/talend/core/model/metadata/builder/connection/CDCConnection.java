// Stand-in for the studio host: the CDC settings of a database connection.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface CDCConnection extends EObject {

    EList<CDCType> getCdcTypes();
}
