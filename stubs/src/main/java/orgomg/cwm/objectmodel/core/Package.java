// Stand-in for the studio host: a package of a model (the catalogs and schemas of a database connection).
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.ecore.EObject;

public interface Package extends EObject {

    String getName();
}
