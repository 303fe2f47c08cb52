/*
 * Supplies the cell texts and the column 2 image for ParametersTable rows, all derived from each
 * row's context parameter. Column 0 shows the raw name only when it has a known prefix, and column
 * 1 turns the name into a title. Column 2 has only an image chosen from the prompt-needed flag,
 * and column 3 shows the comment.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ParametersLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

    private final Shell shell;

    /**
     * A name starting with any of these three prefixes counts as technical and appears in column
     * 0.
     */
    private List<String> technicalParameterPrefix = Arrays.asList(ParametersTable.ContextElement.PREFIX_RESOURCE_FILE,
            ParametersTable.ContextElement.PREFIX_RESOURCE_DIRECTORY, ParametersTable.ContextElement.PREFIX_PARAMETER);

    /**
     * Instantiates a new parameters label provider.
     *
     * @param shell the shell
     */
    public ParametersLabelProvider(Shell shell) {
        this.shell = shell;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // required column
        if (2 == columnIndex) {
            // Column 2 has no text; its image is chosen from the prompt-needed flag and built for
            // the table's shell.
            return CheckboxImageProvider.getImage(shell,
                    ((ParametersTable.ContextElement) element).getContextParameter().isPromptNeeded());
        }
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        ParametersTable.ContextElement contextParameter = (ParametersTable.ContextElement) element;
        switch (columnIndex) {
        case 0: // Technical Name (filtered : only displayed if contains technical parameter prefix)
            // An unprefixed name leaves column 0 blank, because null is returned.
            if (technicalParameterPrefix.stream()
                .anyMatch(s -> contextParameter.getContextParameter().getName().startsWith(s))) {
                return contextParameter.getContextParameter().getName();
            } else {
                return null;
            }
        case 1: // Display Name
            // Strip the known prefix, replace underscores by spaces and capitalize each word
            String contextElementName = contextParameter.getContextParameter().getName();
            // Picks the known prefix to strip; a name with none of them keeps its full text.
            String contextElementPrefix = contextElementName.startsWith(ParametersTable.ContextElement.PREFIX_RESOURCE_FILE)
                    ? ParametersTable.ContextElement.PREFIX_RESOURCE_FILE
                    : contextElementName.startsWith(ParametersTable.ContextElement.PREFIX_RESOURCE_DIRECTORY)
                            ? ParametersTable.ContextElement.PREFIX_RESOURCE_DIRECTORY
                            : contextElementName.startsWith(ParametersTable.ContextElement.PREFIX_PARAMETER)
                                    ? ParametersTable.ContextElement.PREFIX_PARAMETER
                                    : "";
            // After the prefix is cut, underscores become spaces and trim drops leading and
            // trailing spaces, for example from extra underscores.
            String name = contextParameter.getContextParameter().getName().substring(contextElementPrefix.length())
                    .replace('_', ' ').trim();
            StringBuilder sb = new StringBuilder(name);
            // Capitalizes each letter that follows a space. Example: parameter_max_row_count
            // becomes "max row count" after stripping and then "Max Row Count".
            for (int i = 0; i + 1 < sb.length(); i++) {
                if (sb.charAt(i) == ' ' && Character.isAlphabetic(sb.charAt(i + 1))) {
                    sb.setCharAt(i + 1, Character.toUpperCase(sb.charAt(i + 1)));
                }
            }
            // The first character has no space before it, so it is capitalized here;
            // resource_file_input_2 ends as "Input 2", since the digit after the space is left
            // unchanged. The stripped name must be non-empty for setCharAt(0) to succeed.
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
        case 3: // Description
            return contextParameter.getContextParameter().getComment();
        }
        return null;
    }

}
