// Stand-in for the studio host: a job editor.
package org.talend.designer.core;

import org.talend.core.model.process.IProcess2;

public interface IMultiPageTalendEditor {

    IProcess2 getProcess();
}
