/*
 * Bound to the standard delete-line command so the memo code editor can delete a line without
 * reaching outside the part of the document shown in its projection viewer. It maps the caret from
 * widget to document coordinates and finds its line. If that line holds the end of the visible
 * region, only its text is cleared; any other line is removed together with its delimiter. It does
 * nothing unless the editor's viewer is a ProjectionViewer with a document and a visible region.
 */
package org.talend.designer.core.ui.editor.properties.controllers.java;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.custom.StyledText;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.core.ui.editor.properties.controllers.java.editor.MemoCodeCompilationUnitEditor;

public class DeleteLineGuardAction extends Action {

    private final MemoCodeCompilationUnitEditor fEditor;

    public DeleteLineGuardAction(MemoCodeCompilationUnitEditor editor) {
        this.fEditor = editor;
        // Registering this command id lets the action take the place of the editor's built-in
        // delete-line handling.
        setActionDefinitionId("org.eclipse.ui.edit.text.delete.line"); //$NON-NLS-1$
    }

    @Override
    public void run() {
        ISourceViewer sview = fEditor.getViewer();
        if (!(sview instanceof ProjectionViewer)) {
            return;
        }

        ProjectionViewer pv = (ProjectionViewer) sview;

        try {
            ProjectionViewer viewer = (ProjectionViewer) sview;
            IDocument doc = viewer.getDocument();
            if (doc == null) {
                return;
            }

            IRegion visible = pv.getVisibleRegion();
            if (visible == null) {
                return;
            }

            StyledText textWidget = viewer.getTextWidget();
            int widgetOffset = textWidget.getCaretOffset();
            int modelOffset = pv.widgetOffset2ModelOffset(widgetOffset);
            // A negative result means the caret offset has no match in the document, for example
            // inside folded text, so the action does nothing.
            if (modelOffset < 0) {
                return;
            }

            int line = doc.getLineOfOffset(modelOffset);
            IRegion lineInfo = doc.getLineInformation(line);

            String lineDelimiter = doc.getLineDelimiter(line);
            // The last line of a document has no delimiter and gets a length of 0 here.
            int delimiterLength = (lineDelimiter != null) ? lineDelimiter.length() : 0;

            int visibleStart = visible.getOffset();
            int visibleEnd = visibleStart + visible.getLength();

            // This is the line holding the first offset past the visible region. For example,
            // offset 100 and length 50 give visibleEnd 150, and the line containing offset 150
            // counts as the last line.
            int lastRealLine = doc.getLineOfOffset(visibleEnd);

            // On that line the delimiter is kept, because removing it would join text past the
            // region's end onto the visible part. An empty line is left as it is.
            if (line == lastRealLine) {
                if (lineInfo.getLength() > 0) {
                    doc.replace(lineInfo.getOffset(), lineInfo.getLength(), ""); // $NON-NLS-1$
                }
                return;
            } else {
                int deleteOffset = lineInfo.getOffset();
                // For example, a 12-character line ending in "\n" loses 13 characters, so the
                // following line moves up into its place.
                int deleteLength = lineInfo.getLength() + delimiterLength;

                doc.replace(deleteOffset, deleteLength, ""); // $NON-NLS-1$
            }

        } catch (Exception e) {
            // Errors from the document, such as bad-location exceptions, are passed to the shared
            // handler instead of reaching the command framework.
            ExceptionHandler.process(e);
        }
    }
}
