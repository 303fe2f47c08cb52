/*
 * Lineage tree node for one schema column. It holds the column and connection objects it came from
 * and a ColumnOperation for how the column is used. It also carries an expression and metadata:
 * key flag, Talend and source types, nullability, length, precision, pattern and comment.
 */
package org.talend.designer.analysis.model;

public interface ColumnDataElement extends DataElement {

    Object getColumn();

    void setColumn(Object value);

    Object getConnection();

    void setConnection(Object value);

    ColumnOperation getOperation();

    void setOperation(ColumnOperation value);

    String getExpression();

    void setExpression(String value);

    String getColumnInfor();

    void setColumnInfor(String value);

    boolean isKey();

    void setKey(boolean value);

    String getTalendType();

    void setTalendType(String value);

    String getSourceType();

    void setSourceType(String value);

    boolean isNullable();

    void setNullable(boolean value);

    /**
     * Length and precision are boxed Long, so null is a possible value distinct from zero.
     */
    Long getLength();

    void setLength(Long value);

    Long getPrecision();

    void setPrecision(Long value);

    String getPattern();

    void setPattern(String value);

    String getComment();

    void setComment(String value);

    /**
     * Two untyped objects fill the element at once; which objects are accepted is left to the
     * implementation.
     */
    void setParameters(Object param1, Object param2);

    String createOperationString(boolean isColumn);
    
    String createSettingString(boolean isColumn);
    
    /**
     * Takes a ColumnOperation, whose get(String) matches its literal text such as "Read", not its
     * name "READ".
     */
    void setLiteralOperation(ColumnOperation operation);
}
