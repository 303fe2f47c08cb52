// Stand-in for the studio host: TODO.
package org.talend.core.ui.editor;

public class JobEditorInput {
}
