/*
 * Edits one column of the rule mapping table, chosen by the label passed in, reading and writing
 * the RuleRecord's rulekey map. The variable-name column is read-only, and the parameter column
 * accepts free text only for Dynamic input columns. Any other column picks an input column from a
 * combo of metadata column labels. A pick copies that column's label, types and pattern into the
 * record, then refreshes the whole row.
 */
package org.talend.designer.tdqrule.editsupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;
import org.talend.designer.tdqrule.utils.DqRuleConstant;
import org.talend.designer.tdqrule.utils.DqRuleHelper;

public class RuleMapTableEditSupport extends EditingSupport {

    /**
     * Selects the branch in every editing method; any label other than the variable-name or
     * parameter keys means the input-column selector.
     */
    private String columnLabel = null;

    /**
     * A stored InputColumnIndex is a position in this list, and combo items are built in list
     * order, so a combo selection index maps straight to an entry.
     */
    private List<IMetadataColumn> metadataColumns = null;

    public RuleMapTableEditSupport(ColumnViewer viewer, String columnLabel, List<IMetadataColumn> metadataColumns) {
        super(viewer);
        this.columnLabel = columnLabel;
        this.metadataColumns = metadataColumns;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        if (element == null) {
            return new TextCellEditor((Composite) this.getViewer().getControl());
        }
        if (DqRuleConstant.COLUMN_VARIABLENAME.equals(this.columnLabel)) {
            return new TextCellEditor((Composite) this.getViewer().getControl());
        }
        if (DqRuleConstant.COLUMN_INPUT_PARAMETER.equals(this.columnLabel)) {
            return new TextCellEditor((Composite) this.getViewer().getControl());

        }
        // ComboBoxCellEditor works with Integer selection indexes, which is why getValue returns
        // an Integer and setValue receives one.
        return new ComboBoxCellEditor((Composite) this.getViewer().getControl(), getColumnNames());
    }

    private String[] getColumnNames() {
        List<String> columnNames = new ArrayList<String>();
        for (IMetadataColumn metadataColumn : metadataColumns) {
            columnNames.add(metadataColumn.getLabel());
        }
        return columnNames.toArray(new String[0]);
    }

    @Override
    protected boolean canEdit(Object element) {
        RuleRecord record = (RuleRecord) element;
        if (DqRuleConstant.COLUMN_VARIABLENAME.equals(this.columnLabel)) {
            return false;
        }
        if (DqRuleConstant.COLUMN_INPUT_PARAMETER.equals(this.columnLabel)) {
            // Gated on the data type, not the parameter: the cell opens only for a Dynamic input
            // column and stays read-only while no data type is set.
            Object inputParameterValue = record.getRulekey().get(DqRuleConstant.COLUMN_INPUT_DATA_TYPE);
            if (inputParameterValue == null) {
                return false;
            } else {
                return inputParameterValue.equals(DqRuleConstant.DYNAMIC_TYPE_NAME);
            }
        }

        return true;
    }

    @Override
    protected Object getValue(Object element) {
        RuleRecord record = (RuleRecord) element;
        if (DqRuleConstant.COLUMN_VARIABLENAME.equals(this.columnLabel)) {
            return record.getRulekey().get(DqRuleConstant.COLUMN_VARIABLENAME).toString();
        }
        if (DqRuleConstant.COLUMN_INPUT_PARAMETER.equals(this.columnLabel)) {
            Object inputParameterValue = record.getRulekey().get(DqRuleConstant.COLUMN_INPUT_PARAMETER);
            // Null or empty is shown as two quote characters, and setValue turns that same text
            // back into null after stripping quotes, so an untouched empty value round-trips
            // unchanged.
            if (inputParameterValue == null || inputParameterValue.toString().isEmpty()) {
                return "\"\"";
            } else {
                return inputParameterValue;
            }
        }
        // Parsed from the stored entry's string form into the Integer the combo expects.
        return Integer.valueOf(record.getRulekey().get(DqRuleConstant.COLUMN_INPUT_INDEX).toString());

    }

    @Override
    protected void setValue(Object element, Object value) {
        RuleRecord record = (RuleRecord) element;
        if (DqRuleConstant.COLUMN_VARIABLENAME.equals(this.columnLabel)) {
            record.getRulekey().put(DqRuleConstant.COLUMN_VARIABLENAME, value);

        } else if (DqRuleConstant.COLUMN_INPUT_PARAMETER.equals(this.columnLabel)) {
            // Quotes are removed only for the emptiness test; a non-empty value such as "abc" with
            // its quotes is stored with the quotes kept.
            if (value == null || value.toString().replaceAll("\"", "").isEmpty()) {
                value = null;
            }
            record.getRulekey().put(DqRuleConstant.COLUMN_INPUT_PARAMETER, value);
            getViewer().update(element, null);

        } else {
            Integer columnIndex = Integer.valueOf(value.toString());
            // The combo reports -1 when no item is selected, and then nothing is written.
            if (columnIndex > -1) {
                record.getRulekey().put(DqRuleConstant.COLUMN_INPUT_INDEX, value);
                record.getRulekey().put(DqRuleConstant.COLUMN_INPUT, getColumnNameByIndex(Integer.valueOf(value.toString())));
                record.getRulekey().put(DqRuleConstant.COLUMN_INPUT_ORIGINAL_TYPE,
                        getColumnOriginalTypeByIndex(Integer.valueOf(value.toString())));
                // Written before the Dynamic check further down, which reads this entry back from
                // the map.
                record.getRulekey().put(DqRuleConstant.COLUMN_INPUT_DATA_TYPE,
                        getColumnDataTypeByIndex(Integer.valueOf(value.toString())));
                record.getRulekey().put(DqRuleConstant.COLUMN_INPUT_ORIGINAL_TYPE_PATTERN,
                        getColumnPatternByIndex(Integer.valueOf(value.toString())));
                // the column parameter only applies to dynamic columns
                if (!record.getRulekey().get(DqRuleConstant.COLUMN_INPUT_DATA_TYPE).equals(DqRuleConstant.DYNAMIC_TYPE_NAME)) {
                    // Cleared to an empty string, while the parameter editor stores null for
                    // empty; the label provider shows both as blank.
                    record.getRulekey().put(DqRuleConstant.COLUMN_INPUT_PARAMETER, "");
                }
                getViewer().update(element, null);
            }
        }
    }

    private Object getColumnPatternByIndex(Integer colIndex) {
        String columnPattern = "";
        // Indexes past the end of the list give an empty pattern; negative indexes never reach
        // here because setValue filters them.
        if (metadataColumns.size() > colIndex) {
            return metadataColumns.get(colIndex).getPattern();
        }
        return columnPattern;
    }

    private Object getColumnDataTypeByIndex(Integer colIndex) {
        String columnType = "";
        if (metadataColumns.size() > colIndex) {
            String talendType = metadataColumns.get(colIndex).getTalendType();
            columnType = DqRuleHelper.convert2DataType(talendType);
        }
        return columnType;
    }

    private String getColumnNameByIndex(Integer colIndex) {
        String columnName = "";
        if (metadataColumns.size() > colIndex) {
            columnName = metadataColumns.get(colIndex).getLabel();
        }
        return columnName;
    }

    private String getColumnOriginalTypeByIndex(Integer colIndex) {
        String columnType = "";
        if (metadataColumns.size() > colIndex) {
            try {
                // Records the class name from the Java type's nullable class instead of the raw
                // Talend type id, which the data-type entry converts separately.
                columnType = JavaTypesManager.getJavaTypeFromId(metadataColumns.get(colIndex).getTalendType()).getNullableClass()
                        .getName();
            } catch (IllegalArgumentException e) {
                // unknown talend type: keep the empty type
            }
        }
        return columnType;
    }

}
