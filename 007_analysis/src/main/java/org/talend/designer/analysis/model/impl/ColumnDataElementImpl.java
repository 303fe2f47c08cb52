/*
 * Models one schema column in a data-lineage view, wrapping either an IMetadataColumn or a
 * MetadataColumn together with the connection that carries it. setParameters is the entry point:
 * it stores both objects, copies the column's properties into the EMF attributes through
 * setColumnProperties, and derives name, column info and title from the connection's unique name
 * and the column label. Every public setter fires an EMF SET notification when listeners need one,
 * and eGet, eSet, eUnset and eIsSet route reflective access by feature ID to those accessors
 * before falling back to the superclass. The display methods render cached attributes, while the
 * tooltip reads live values from the wrapped column.
 */
package org.talend.designer.analysis.model.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.language.LanguageManager;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.types.JavaType;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IConnection;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.FormatManager;
import org.talend.designer.analysis.tools.HtmlManager;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Column Data Element</b></em>'. <!-- end-user-doc
 * -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getColumn <em>Column</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getConnection <em>Connection</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getOperation <em>Operation</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getExpression <em>Expression</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getColumnInfor <em>Column Infor</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#isKey <em>Key</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getTalendType <em>Talend Type</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getSourceType <em>Source Type</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#isNullable <em>Nullable</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getLength <em>Length</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getPrecision <em>Precision</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getPattern <em>Pattern</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ColumnDataElementImpl#getComment <em>Comment</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class ColumnDataElementImpl extends DataElementImpl implements ColumnDataElement {

    /**
     * The default value of the '{@link #getColumn() <em>Column</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final Object COLUMN_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getColumn() <em>Column</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected Object column = COLUMN_EDEFAULT;

    /**
     * The default value of the '{@link #getConnection() <em>Connection</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final Object CONNECTION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getConnection() <em>Connection</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected Object connection = CONNECTION_EDEFAULT;

    /**
     * The default value of the '{@link #getOperation() <em>Operation</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final ColumnOperation OPERATION_EDEFAULT = ColumnOperation.OTHER;

    /**
     * The cached value of the '{@link #getOperation() <em>Operation</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected ColumnOperation operation = OPERATION_EDEFAULT;

    /**
     * The default value of the '{@link #getExpression() <em>Expression</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected static final String EXPRESSION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getExpression() <em>Expression</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected String expression = EXPRESSION_EDEFAULT;

    /**
     * The default value of the '{@link #getColumnInfor() <em>Column Infor</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected static final String COLUMN_INFOR_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getColumnInfor() <em>Column Infor</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected String columnInfor = COLUMN_INFOR_EDEFAULT;

    /**
     * The default value of the '{@link #isKey() <em>Key</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final boolean KEY_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isKey() <em>Key</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected boolean key = KEY_EDEFAULT;

    /**
     * The default value of the '{@link #getTalendType() <em>Talend Type</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected static final String TALEND_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getTalendType() <em>Talend Type</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected String talendType = TALEND_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getSourceType() <em>Source Type</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected static final String SOURCE_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getSourceType() <em>Source Type</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected String sourceType = SOURCE_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #isNullable() <em>Nullable</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final boolean NULLABLE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isNullable() <em>Nullable</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected boolean nullable = NULLABLE_EDEFAULT;

    /**
     * The default value of the '{@link #getLength() <em>Length</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final Long LENGTH_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getLength() <em>Length</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected Long length = LENGTH_EDEFAULT;

    /**
     * The default value of the '{@link #getPrecision() <em>Precision</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected static final Long PRECISION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPrecision() <em>Precision</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     */
    protected Long precision = PRECISION_EDEFAULT;

    /**
     * The default value of the '{@link #getPattern() <em>Pattern</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final String PATTERN_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPattern() <em>Pattern</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected String pattern = PATTERN_EDEFAULT;

    /**
     * The default value of the '{@link #getComment() <em>Comment</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final String COMMENT_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getComment() <em>Comment</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected String comment = COMMENT_EDEFAULT;

    /**
     * Protected, so instances come only from subclasses or from code in the same package.
     */
    protected ColumnDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // EMF uses this class literal for reflective feature lookup, so the feature IDs handled in
        // the switches below must belong to it.
        return DatalineagePackage.Literals.COLUMN_DATA_ELEMENT;
    }

    @Override
    public Object getColumn() {
        return column;
    }

    /**
     * Accepts any object without checking its type; the helpers further down recognise only
     * IMetadataColumn and MetadataColumn and treat anything else like a null column.
     */
    @Override
    public void setColumn(Object newColumn) {
        Object oldColumn = column;
        column = newColumn;
        // The notification carries both old and new values and is sent even when they are equal;
        // the same pattern repeats in every setter below.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN, oldColumn, column));
    }

    @Override
    public Object getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Object newConnection) {
        Object oldConnection = connection;
        connection = newConnection;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__CONNECTION, oldConnection, connection));
    }

    @Override
    public ColumnOperation getOperation() {
        return operation;
    }

    @Override
    public void setOperation(ColumnOperation newOperation) {
        ColumnOperation oldOperation = operation;
        // A null argument is replaced by OTHER, so this setter never leaves operation null; only
        // setLiteralOperation can.
        operation = newOperation == null ? OPERATION_EDEFAULT : newOperation;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__OPERATION, oldOperation, operation));
    }

    @Override
    public String getExpression() {
        return expression;
    }

    @Override
    public void setExpression(String newExpression) {
        String oldExpression = expression;
        expression = newExpression;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__EXPRESSION, oldExpression, expression));
    }

    @Override
    public String getColumnInfor() {
        return columnInfor;
    }

    @Override
    public void setColumnInfor(String newColumnInfor) {
        String oldColumnInfor = columnInfor;
        columnInfor = newColumnInfor;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN_INFOR, oldColumnInfor, columnInfor));
    }

    @Override
    public boolean isKey() {
        return key;
    }

    @Override
    public void setKey(boolean newKey) {
        boolean oldKey = key;
        key = newKey;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__KEY, oldKey, key));
    }

    @Override
    public String getTalendType() {
        return talendType;
    }

    @Override
    public void setTalendType(String newTalendType) {
        String oldTalendType = talendType;
        talendType = newTalendType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__TALEND_TYPE, oldTalendType, talendType));
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(String newSourceType) {
        String oldSourceType = sourceType;
        sourceType = newSourceType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__SOURCE_TYPE, oldSourceType, sourceType));
    }

    @Override
    public boolean isNullable() {
        return nullable;
    }

    @Override
    public void setNullable(boolean newNullable) {
        boolean oldNullable = nullable;
        nullable = newNullable;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__NULLABLE, oldNullable, nullable));
    }

    @Override
    public Long getLength() {
        return length;
    }

    @Override
    public void setLength(Long newLength) {
        Long oldLength = length;
        length = newLength;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__LENGTH, oldLength, length));
    }

    @Override
    public Long getPrecision() {
        return precision;
    }

    @Override
    public void setPrecision(Long newPrecision) {
        Long oldPrecision = precision;
        precision = newPrecision;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__PRECISION, oldPrecision, precision));
    }

    @Override
    public String getPattern() {
        return pattern;
    }

    @Override
    public void setPattern(String newPattern) {
        String oldPattern = pattern;
        pattern = newPattern;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__PATTERN, oldPattern, pattern));
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String newComment) {
        String oldComment = comment;
        comment = newComment;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.COLUMN_DATA_ELEMENT__COMMENT, oldComment, comment));
    }

    @Override
    public void setParameters(Object connection, Object column) {
        // Connection and column must be stored first, because setColumnProperties and
        // getColumnLabel both read them back through getColumn().
        setConnection(connection);
        setColumn(column);
        setColumnProperties();
        StringBuffer sb = new StringBuffer();
        // Only an IConnection contributes a prefix. For unique name "row1" and column label "id",
        // the buffer ends up as "row1.id"; for any other connection object it is just "id".
        if (connection != null && connection instanceof IConnection) {
            sb.append(((IConnection) connection).getUniqueName());
            sb.append(".");
        }
        // An unrecognised or null column yields "", so the title could be "row1." or even empty.
        String columnLabel = getColumnLabel();
        sb.append(columnLabel);
        // The name is always the bare column label, never prefixed with the connection name.
        this.setName(columnLabel);
        // With a null connection, columnInfor is not touched and keeps whatever value it had
        // before; the title is still set from the buffer.
        if (connection != null) {
            this.setColumnInfor(sb.toString());
        }
        this.setTitle(sb.toString());
    }

    /**
     * Copies key, nullability, types, length, precision, pattern and comment from the wrapped column.
     */
    private void setColumnProperties() {
        // IMetadataColumn is tested first, so it wins if an object implements both types. If
        // neither type matches, nothing is copied and the attributes keep their current values.
        if (getColumn() instanceof IMetadataColumn) {
            IMetadataColumn column = (IMetadataColumn) getColumn();
            setKey(column.isKey());
            setNullable(column.isNullable());
            setTalendType(column.getTalendType());
            setSourceType(column.getType());
            // A null length from IMetadataColumn becomes 0L rather than null; because of that,
            // eIsSet reports LENGTH (and PRECISION below) as set even when the source had no
            // value. A length of 20 is stored as 20L.
            setLength(column.getLength() != null ? column.getLength().longValue() : 0);
            setPrecision(column.getPrecision() != null ? column.getPrecision().longValue() : 0);
            setPattern(column.getPattern());
            setComment(column.getComment());
        } else if (getColumn() instanceof MetadataColumn) {
            // This branch passes the column's values through without any null-to-zero conversion.
            MetadataColumn column = (MetadataColumn) getColumn();
            setKey(column.isKey());
            setNullable(column.isNullable());
            setTalendType(column.getTalendType());
            // MetadataColumn exposes its database type through getSourceType, whereas the branch
            // above reads it from getType.
            setSourceType(column.getSourceType());
            setLength(column.getLength());
            setPrecision(column.getPrecision());
            setPattern(column.getPattern());
            setComment(column.getComment());
        }
    }

    @Override
    public String getTypeString() {
        // Also used as the first row key of the tooltip table built in getToolTipText.
        return "Column";
    }

    @Override
    public String createTitle(boolean html) {
        // The html flag is ignored; the result is the title that setParameters stored, e.g.
        // "row1.id".
        return super.getTitle();
    }

    @Override
    public String createOperationString(boolean html) {
        // The operation can be null only after setLiteralOperation(null); in that case the method
        // returns null.
        if (getOperation() != null) {
            String label = getOperation().getLabel();
            if (html && getOperation() != null) {
                // In HTML mode the label is coloured with the operation's own RGB and then wrapped
                // in bold; plain mode returns the label unchanged.
                label = HtmlManager.calcHtmlBold(HtmlManager.calcHtmlFont(label, getOperation().getRGB()));
            }
            return label;
        }
        return null;
    }

    @Override
    public String createSettingString(boolean html) {
        String str = getExpression();
        // A null or empty expression yields null rather than "", so callers can tell that there is
        // no setting to show.
        if (str != null && !"".equals(str)) {
            if (html) {
                // HTML mode colours the expression with the shared column-setting colour.
                str = HtmlManager.calcHtmlFont(str, ColorHelper.getColumnSettingColor());
            }
            return str;
        }
        return null;
    }

    @Override
    public void setLiteralOperation(ColumnOperation operation) {
        // Writes the field directly, skipping the null-to-OTHER replacement in setOperation and
        // sending no change notification.
        this.operation = operation;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // The resolve and coreType flags are not used for these features; key and nullable are
        // returned autoboxed as Boolean.
        switch (featureID) {
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN:
            return getColumn();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__CONNECTION:
            return getConnection();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__OPERATION:
            return getOperation();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__EXPRESSION:
            return getExpression();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN_INFOR:
            return getColumnInfor();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__KEY:
            return isKey();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__TALEND_TYPE:
            return getTalendType();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__SOURCE_TYPE:
            return getSourceType();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__NULLABLE:
            return isNullable();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__LENGTH:
            return getLength();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PRECISION:
            return getPrecision();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PATTERN:
            return getPattern();
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COMMENT:
            return getComment();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        // Casts are unchecked here: a value of the wrong type throws ClassCastException, and a
        // null for KEY or NULLABLE throws NullPointerException when it is unboxed.
        switch (featureID) {
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN:
            setColumn(newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__CONNECTION:
            setConnection(newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__OPERATION:
            setOperation((ColumnOperation) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__EXPRESSION:
            setExpression((String) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN_INFOR:
            setColumnInfor((String) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__KEY:
            setKey((Boolean) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__TALEND_TYPE:
            setTalendType((String) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__SOURCE_TYPE:
            setSourceType((String) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__NULLABLE:
            setNullable((Boolean) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__LENGTH:
            setLength((Long) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PRECISION:
            setPrecision((Long) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PATTERN:
            setPattern((String) newValue);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COMMENT:
            setComment((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        // Each case resets through the public setter, so listeners are notified; OPERATION resets
        // to OTHER, not to null.
        switch (featureID) {
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN:
            setColumn(COLUMN_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__CONNECTION:
            setConnection(CONNECTION_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__OPERATION:
            setOperation(OPERATION_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__EXPRESSION:
            setExpression(EXPRESSION_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN_INFOR:
            setColumnInfor(COLUMN_INFOR_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__KEY:
            setKey(KEY_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__TALEND_TYPE:
            setTalendType(TALEND_TYPE_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__SOURCE_TYPE:
            setSourceType(SOURCE_TYPE_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__NULLABLE:
            setNullable(NULLABLE_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__LENGTH:
            setLength(LENGTH_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PRECISION:
            setPrecision(PRECISION_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PATTERN:
            setPattern(PATTERN_EDEFAULT);
            return;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COMMENT:
            setComment(COMMENT_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        // A feature counts as set when it differs from its default. Since every object default is
        // null, that means non-null; operation is compared by identity against OTHER.
        switch (featureID) {
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN:
            return COLUMN_EDEFAULT == null ? column != null : !COLUMN_EDEFAULT.equals(column);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__CONNECTION:
            return CONNECTION_EDEFAULT == null ? connection != null : !CONNECTION_EDEFAULT.equals(connection);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__OPERATION:
            return operation != OPERATION_EDEFAULT;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__EXPRESSION:
            return EXPRESSION_EDEFAULT == null ? expression != null : !EXPRESSION_EDEFAULT.equals(expression);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COLUMN_INFOR:
            return COLUMN_INFOR_EDEFAULT == null ? columnInfor != null : !COLUMN_INFOR_EDEFAULT.equals(columnInfor);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__KEY:
            return key != KEY_EDEFAULT;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__TALEND_TYPE:
            return TALEND_TYPE_EDEFAULT == null ? talendType != null : !TALEND_TYPE_EDEFAULT.equals(talendType);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__SOURCE_TYPE:
            return SOURCE_TYPE_EDEFAULT == null ? sourceType != null : !SOURCE_TYPE_EDEFAULT.equals(sourceType);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__NULLABLE:
            return nullable != NULLABLE_EDEFAULT;
        case DatalineagePackage.COLUMN_DATA_ELEMENT__LENGTH:
            return LENGTH_EDEFAULT == null ? length != null : !LENGTH_EDEFAULT.equals(length);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PRECISION:
            return PRECISION_EDEFAULT == null ? precision != null : !PRECISION_EDEFAULT.equals(precision);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__PATTERN:
            return PATTERN_EDEFAULT == null ? pattern != null : !PATTERN_EDEFAULT.equals(pattern);
        case DatalineagePackage.COLUMN_DATA_ELEMENT__COMMENT:
            return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * get the tool tip text
     * 
     * @return tool tip text
     */
    @Override
    public String getToolTipText() {
        // Without a wrapped column the superclass tooltip is used. Otherwise every value below is
        // read live from the column, not from the attributes cached by setColumnProperties.
        if (getColumn() == null) {
            return super.getToolTipText();
        }
        // LinkedHashMap keeps insertion order, so the rows appear as Column, Key, Type, Nullable,
        // Length, Precision, Pattern, Comment.
        Map<String, Object> columnInfo = new LinkedHashMap<String, Object>();
        columnInfo.put(getTypeString(), getColumnLabel());
        columnInfo.put("Key", getBooleanValue(getColumnKey()));
        String talendType = getColumnTalendType();
        // In Java mode the stored type id is replaced by the Java type's display label; if the
        // lookup returns null or throws, the raw id is shown instead.
        if (LanguageManager.getCurrentLanguage() == ECodeLanguage.JAVA) {
            try {
                JavaType javaType = JavaTypesManager.getJavaTypeFromId(talendType);
                if (javaType != null) {
                    talendType = javaType.getLabel();
                }
            } catch (Exception e) {
            }
        }
        columnInfo.put("Type", talendType);
        columnInfo.put("Nullable", getBooleanValue(getColumnNullable()));
        // Length and precision show "N/A" when the column reports no value; a MetadataColumn
        // always yields a number here.
        columnInfo.put("Length", getIntValue(getColumnLength()));
        columnInfo.put("Precision", getIntValue(getColumnPrecision()));
        columnInfo.put("Pattern", getColumnPattern());
        columnInfo.put("Comment", getColumnComment());

        return FormatManager.formatHorizontalTable(columnInfo, 1);
    }

    /**
     * Renders flags as "Yes" or "No" for the tooltip table.
     */
    private String getBooleanValue(boolean b) {
        if (b) {
            return "Yes";
        }
        return "No";
    }

    /**
     * Maps a missing value to "N/A" so that table cells are never empty for numeric fields.
     */
    private String getIntValue(Integer i) {
        if (i == null) {
            return "N/A";
        }
        return Integer.toString(i);
    }

    /**
     * Returns "" for a null or unrecognised column; setParameters relies on this to build name and
     * title without a null check.
     */
    private String getColumnLabel() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).getLabel();
            } else if (getColumn() instanceof MetadataColumn) {
                return ((MetadataColumn) getColumn()).getLabel();
            }
        }
        return "";
    }

    /**
     * Falls back to false, and therefore "No" in the tooltip, when the column type is not
     * recognised.
     */
    private boolean getColumnKey() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).isKey();
            } else if (getColumn() instanceof MetadataColumn) {
                return ((MetadataColumn) getColumn()).isKey();
            }
        }
        return false;
    }

    private boolean getColumnNullable() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).isNullable();
            } else if (getColumn() instanceof MetadataColumn) {
                return ((MetadataColumn) getColumn()).isNullable();
            }
        }
        return false;
    }

    /**
     * Returns the raw type id, which getToolTipText may translate into a Java type label.
     */
    private String getColumnTalendType() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).getTalendType();
            } else if (getColumn() instanceof MetadataColumn) {
                return ((MetadataColumn) getColumn()).getTalendType();
            }
        }
        return "";
    }

    /**
     * For IMetadataColumn the Integer is returned as is and may be null. The MetadataColumn value
     * is narrowed with intValue, so lengths outside the int range wrap around.
     */
    private Integer getColumnLength() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).getLength();
            } else if (getColumn() instanceof MetadataColumn) {
                return new Long(((MetadataColumn) getColumn()).getLength()).intValue();
            }
        }
        return null;
    }

    /**
     * Same conversion as getColumnLength: it may be null for IMetadataColumn and is narrowed to
     * int for MetadataColumn.
     */
    private Integer getColumnPrecision() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).getPrecision();
            } else if (getColumn() instanceof MetadataColumn) {
                return new Long(((MetadataColumn) getColumn()).getPrecision()).intValue();
            }
        }
        return null;
    }

    /**
     * Unrecognised column types give "" here, while a recognised column's own getPattern result is
     * passed on unchanged.
     */
    private String getColumnPattern() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).getPattern();
            } else if (getColumn() instanceof MetadataColumn) {
                return ((MetadataColumn) getColumn()).getPattern();
            }
        }
        return "";
    }

    private String getColumnComment() {
        if (getColumn() != null) {
            if (getColumn() instanceof IMetadataColumn) {
                return ((IMetadataColumn) getColumn()).getComment();
            } else if (getColumn() instanceof MetadataColumn) {
                return ((MetadataColumn) getColumn()).getComment();
            }
        }
        return "";
    }

} // ColumnDataElementImpl
