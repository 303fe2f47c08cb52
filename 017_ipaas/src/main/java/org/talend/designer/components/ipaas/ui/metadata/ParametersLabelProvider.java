/*
 * Renders the parameters table. Column 0 shows the name, column 1 a readable label derived from
 * the name, column 2 a checkbox image for the prompt-needed flag, and column 3 the comment.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ParametersLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

    /**
     * The shell passed to the checkbox image provider when drawing column 2.
     */
    private final Shell shell;
    
    public ParametersLabelProvider(Shell shell) {
        this.shell = shell;
    }
    
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        if(2 == columnIndex){
            return CheckboxImageProvider.getImage(shell, ((ParametersTable.ContextElement)element).getContextParameter().isPromptNeeded());	
        }else{
            return null;
        }
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        ParametersTable.ContextElement contextParameter = (ParametersTable.ContextElement)element;
        switch (columnIndex) {
        case 0:
            return contextParameter.getContextParameter().getName();
        case 1:
			String ContextElementName = contextParameter.getContextParameter().getName();
        	// The matching resource prefix, or else "parameter_", is cut off by its length before
        	// underscores become spaces.
        	String ContextElementPrefix = ContextElementName.startsWith("resource_file_") ? "resource_file_" :
        									ContextElementName.startsWith("resource_directory_") ? "resource_directory_" : "parameter_";
        	// Example: "parameter_max_retry_count" becomes "max retry count" here and "Max Retry
        	// Count" after capitalising; "resource_file_input_csv" ends as "Input Csv".
        	String name = contextParameter.getContextParameter().getName().substring(ContextElementPrefix.length()).replace('_', ' ').trim();

        	// Capitalize the first letter of each word
        	StringBuilder sb = new StringBuilder(name);
        	// The i+1 bound keeps charAt(i+1) inside the string. Only letters that follow a space
        	// are uppercased; digits and other characters are left alone.
        	for (int i = 0; i+1 < sb.length(); i++) {
        		if (sb.charAt(i) == ' ' && Character.isAlphabetic(sb.charAt(i+1))) {
        			sb.setCharAt(i+1, Character.toUpperCase(sb.charAt(i+1)));
        		}
			}
        	// Capitalises the first character, which the loop skips because no space precedes it.
        	sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        	name = sb.toString();
        	return name;
        case 3:
            return contextParameter.getContextParameter().getComment();
        default:
            return null;
        }
    }

}
