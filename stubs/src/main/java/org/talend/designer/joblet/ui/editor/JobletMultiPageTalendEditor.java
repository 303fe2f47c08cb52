// Stand-in for the studio host: TODO.
package org.talend.designer.joblet.ui.editor;

public class JobletMultiPageTalendEditor {
}
