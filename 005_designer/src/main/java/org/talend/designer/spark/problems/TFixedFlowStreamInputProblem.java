/*
 * Validates the field separator of tFixedFlowStreamInput nodes in structured streaming jobs. The
 * separator parameter comes from inline content or from the context setting, whichever is enabled
 * first. check reports an unset or blank value, and also a quoted empty literal when the first
 * schema has more than one column. The package-visible static helpers expose the column count and
 * empty-separator tests outside check.
 */
package org.talend.designer.spark.problems;

import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.i18n.Messages;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;

/**
 * Checks the field separator of {@code tFixedFlowStreamInput} components: it must be set, and it must
 * not be an empty string when the schema has more than one column.
 */
public class TFixedFlowStreamInputProblem implements NodeProblem {

    private static final String COMPONENT_NAME = "tFixedFlowStreamInput";

    @Override
    public boolean needsCheck(Node node) {
        ComponentCategory category = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType());
        return ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM == category
                && COMPONENT_NAME.equals(node.getComponent().getName());
    }

    @Override
    public void check(Node node) {
        // When neither the inline content mode nor the context mode is enabled, there is no
        // separator to validate.
        IElementParameter parameter = fieldSeparatorParameter(node);
        if (parameter == null) {
            return;
        }

        String value = parameter.getValue() == null ? null : parameter.getValue().toString();
        // A missing or zero-length value is reported as an empty parameter, and the quoted-literal
        // test below is skipped.
        if (value == null || value.isEmpty()) {
            Problems.add(Problem.ProblemStatus.ERROR, node,
                    Messages.getString("Node.parameterEmpty", parameter.getDisplayName()));
            return;
        }

        // A quoted empty separator is only an error for two or more columns; with a single column,
        // "" is accepted.
        if (hasMultipleColumns(node) && isEmptyString(value)) {
            Problems.add(Problem.ProblemStatus.ERROR, node,
                    Messages.getString("Node.tFixedFlowStreamInput.emptyFieldSeparator"));
        }
    }

    /**
     * Only the first metadata table is inspected. A null or empty list, or a schema with 0 or 1
     * columns, gives false.
     */
    static boolean hasMultipleColumns(Node node) {
        List<IMetadataTable> metadataTables = node.getMetadataList();
        return metadataTables != null
                && !metadataTables.isEmpty()
                && metadataTables.get(0).getListColumns().size() > 1;
    }

    /**
     * Applies the same quoted-empty test as check but ignores the column count. It returns false
     * when no separator mode is enabled or the value is null.
     */
    static boolean hasEmptyFieldSeparator(Node node) {
        IElementParameter parameter = fieldSeparatorParameter(node);
        if (parameter == null) {
            return false;
        }
        String value = parameter.getValue() == null ? null : parameter.getValue().toString();
        return value != null && isEmptyString(value);
    }

    /**
     * Surrounding whitespace is trimmed first, so a value of ' "" ' (spaces around two quote
     * marks) counts as empty.
     */
    private static boolean isEmptyString(String value) {
        return "\"\"".equals(value.trim());
    }

    private static IElementParameter fieldSeparatorParameter(Node node) {
        // Inline content is tested first, so when both modes are enabled, FIELDSEPARATOR is the
        // one used.
        if (isEnabled(node, "USE_INLINECONTENT")) {
            return node.getElementParameter("FIELDSEPARATOR");
        }
        if (isEnabled(node, "USE_CONTEXT")) {
            return node.getElementParameter("CONTEXTFIELDSEPARATOR");
        }
        return null;
    }

    private static boolean isEnabled(Node node, String parameterName) {
        IElementParameter parameter = node.getElementParameter(parameterName);
        // Only a Boolean TRUE value enables a mode; a String "true" or a null value does not.
        return parameter != null && Boolean.TRUE.equals(parameter.getValue());
    }
}
