// Stand-in for the studio host: puts back the staged changes of a restored assistant session.
package org.talend.studio.ai.assistant.extension.register;

import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;

public interface IRestorer {

    boolean canRestore(IModelConnection connection);

    void restore(IAssistantTaskSession session, IModelConnection connection);
}
