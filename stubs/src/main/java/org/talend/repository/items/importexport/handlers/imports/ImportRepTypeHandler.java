// Stand-in for the studio host: the base of the import handlers of a repository type.
package org.talend.repository.items.importexport.handlers.imports;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.repository.items.importexport.handlers.model.ImportItem;
import org.talend.repository.items.importexport.manager.ResourcesManager;

public abstract class ImportRepTypeHandler {

    /** Whether the handler imports the item. */
    public abstract boolean valid(ImportItem importItem);

    /** Copies the files that go with the item; the base has none of its own. */
    protected boolean copyReferenceFiles(ResourcesManager resManager, ImportItem importItem) throws IOException {
        return true;
    }

    protected Resource createItemResource(URI pathUri) {
        return new XMIResourceImpl(pathUri);
    }
}
