// Stand-in for the studio host: publishes a WSDL's schemas to the metadata; here it keeps the definitions it was run on.
package org.talend.repository.services.action;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class PublishMetadataRunnable implements IRunnableWithProgress {

    private static final List<Definition> PUBLISHED = new ArrayList<>();

    private final Definition definition;

    public PublishMetadataRunnable(Definition definition, Shell shell) {
        this.definition = definition;
    }

    @Override
    public void run(IProgressMonitor monitor) {
        PUBLISHED.add(definition);
    }

    public static List<Definition> getPublished() {
        return PUBLISHED;
    }
}
