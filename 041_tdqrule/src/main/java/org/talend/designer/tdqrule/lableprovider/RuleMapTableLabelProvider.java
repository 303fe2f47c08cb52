/*
 * Supplies the displayed text of one rule mapping table column from a RuleRecord's rulekey map,
 * using the same column keys as the edit support. The input-column cell shows the label of the
 * metadata column at the stored index.
 */
package org.talend.designer.tdqrule.lableprovider;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;
import org.talend.designer.tdqrule.utils.DqRuleConstant;

public class RuleMapTableLabelProvider extends ColumnLabelProvider {

    private String columnName = null;

    private List<IMetadataColumn> metadataColumns = null;

    public RuleMapTableLabelProvider(String columnName, List<IMetadataColumn> metadataColumns) {
        this.columnName = columnName;
        this.metadataColumns = metadataColumns;
    }

    @Override
    public String getText(Object element) {
        if (element == null) {
            return StringUtils.EMPTY;
        }

        RuleRecord record = (RuleRecord) element;
        if (DqRuleConstant.COLUMN_VARIABLENAME.equals(this.columnName)) {
            // Assumes the variable name entry is present; a missing entry would throw here.
            return record.getRulekey().get(DqRuleConstant.COLUMN_VARIABLENAME).toString();
        }
        if (DqRuleConstant.COLUMN_INPUT_PARAMETER.equals(this.columnName)) {
            Object parameterObject = record.getRulekey().get(DqRuleConstant.COLUMN_INPUT_PARAMETER);
            return parameterObject == null ? StringUtils.EMPTY : parameterObject.toString();
        }

        // An index of -1 or less means no input column has been mapped, and an index beyond the
        // list also yields blank text through getColumnNameByIndex.
        Integer columnIndex = Integer.valueOf(record.getRulekey().get(DqRuleConstant.COLUMN_INPUT_INDEX).toString());
        if (columnIndex > -1) {
            return getColumnNameByIndex(columnIndex);
        }

        return StringUtils.EMPTY;

    }

    private String getColumnNameByIndex(Integer colIndex) {
        String columnName = StringUtils.EMPTY;
        if (metadataColumns.size() > colIndex) {
            columnName = metadataColumns.get(colIndex).getLabel();
        }
        return columnName;
    }

}
