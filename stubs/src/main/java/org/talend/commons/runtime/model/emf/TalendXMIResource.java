// Stand-in for the studio host: the XMI resource of repository items.
package org.talend.commons.runtime.model.emf;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class TalendXMIResource extends XMIResourceImpl {

    public TalendXMIResource(URI uri) {
        super(uri);
    }
}
