// Stand-in for the studio host: one CDC of a database connection: the id of the CDC connection it is linked to.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.ecore.EObject;

public interface CDCType extends EObject {

    String getLinkDB();

    void setLinkDB(String value);
}
