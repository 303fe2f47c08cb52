/*
 * Lets the generated-documentation content provider build its tree for joblets by naming
 * JOBLET_DOC as the top node type.
 */
package org.talend.designer.joblet.ui.viewer.content;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.documentation.repository.content.AbstractGeneratedDocContentProvider;

public class JobletsDocContentProvider extends AbstractGeneratedDocContentProvider {

    @Override
    protected ERepositoryObjectType getTopLevelNodeType() {
        return ERepositoryObjectType.JOBLET_DOC;
    }

}
