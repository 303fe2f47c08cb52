package org.talend.designer.analysis.model.impl;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.commons.ui.runtime.image.ImageUtils;
import org.talend.core.model.components.ComponentUtilities;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.INode;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.HtmlManager;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public class NodeDataElementImpl extends DataElementImpl implements NodeDataElement {
    /**
     * The default value of the '{@link #getNode() <em>Node</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getNode()
     * @generated
     * @ordered
     */
    protected static final Object NODE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getNode() <em>Node</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getNode()
     * @generated
     * @ordered
     */
    protected Object node = NODE_EDEFAULT;

    /**
     * The default value of the '{@link #getUniqueName() <em>Unique Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUniqueName()
     * @generated
     * @ordered
     */
    protected static final String UNIQUE_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getUniqueName() <em>Unique Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUniqueName()
     * @generated
     * @ordered
     */
    protected String uniqueName = UNIQUE_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getLabel() <em>Label</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLabel()
     * @generated
     * @ordered
     */
    protected static final String LABEL_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getLabel() <em>Label</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLabel()
     * @generated
     * @ordered
     */
    protected String label = LABEL_EDEFAULT;

    /**
     * The cached value of the '{@link #getColumns() <em>Columns</em>}' containment reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getColumns()
     * @generated
     * @ordered
     */
    protected EList<ColumnDataElement> columns;

    protected NodeDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.NODE_DATA_ELEMENT;
    }

    @Override
    public Object getNode() {
        return node;
    }

    @Override
    public void setNode(Object newNode) {
        Object oldNode = node;
        node = newNode;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.NODE_DATA_ELEMENT__NODE, oldNode, node));
        }
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public void setUniqueName(String newUniqueName) {
        String oldUniqueName = uniqueName;
        uniqueName = newUniqueName;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.NODE_DATA_ELEMENT__UNIQUE_NAME, oldUniqueName, uniqueName));
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String newLabel) {
        String oldLabel = label;
        label = newLabel;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.NODE_DATA_ELEMENT__LABEL, oldLabel, label));
        }
    }

    @Override
    public EList<ColumnDataElement> getColumns() {
        if (columns == null) {
            columns = new EObjectContainmentEList<ColumnDataElement>(ColumnDataElement.class, this, DatalineagePackage.NODE_DATA_ELEMENT__COLUMNS);
        }
        return columns;
    }

    @Override
    public void setParameters(Object node) {
        setNode(node);
        IComponent component = null;
        if (node instanceof INode) {
            INode iNode = (INode) node;
            component = iNode.getComponent();
            setUniqueName(iNode.getUniqueName());

            String nodeLabel = iNode.getLabel();
            String nodeLabelNotQuotes = TalendQuoteUtils.removeQuotesIfExist(nodeLabel);
            if (StringUtils.isEmpty(nodeLabelNotQuotes)) {
                nodeLabel = DataHelper.parseNodeNameLabel(iNode);
                if (!StringUtils.isEmpty(nodeLabel)) {
                    nodeLabelNotQuotes = TalendQuoteUtils.removeQuotesIfExist(nodeLabel);
                }
            }
            setLabel(nodeLabelNotQuotes);
        } else if (node instanceof NodeType) {
            NodeType nodeType = (NodeType) node;
            if (nodeType.getComponentName() != null) {
                component = ComponentsFactoryProvider.getInstance().get(nodeType.getComponentName());
            }
            setUniqueName(ComponentUtilities.getNodeUniqueName(nodeType));
            String componentName = ((NodeType) node).getComponentName();
            if (componentName != null && componentName.startsWith("tELT")) { //$NON-NLS-1$
                setLabel(ComponentUtilities.getNodePropertyValue(nodeType, "ELT_TABLE_NAME")); //$NON-NLS-1$
            } else {
                setLabel(ComponentUtilities.getNodePropertyValue(nodeType, EParameterName.LABEL.getName()));
            }
        }
        setTitle(getUniqueName());
        if (component != null) {
            setImage(CoreImageProvider.getComponentIcon(component, ImageUtils.ICON_SIZE.ICON_16));
        }
    }

    @Override
    public void addColumnElement(ColumnDataElement columnElement) {
        if (columnElement != null) {
            columnElement.setEnableHover(true);
            this.getColumns().add(columnElement);
        }
    }

    @Override
    public String createLabelString(boolean html) {
        if (this.getLabel() != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("("); //$NON-NLS-1$

            StringBuffer mid = new StringBuffer();
            mid.append("Label"); //$NON-NLS-1$
            mid.append(":"); //$NON-NLS-1$
            mid.append(" "); //$NON-NLS-1$
            mid.append(this.getLabel());

            if (html) {
                sb.append(HtmlManager.calcHtmlFont(mid.toString(), ColorHelper.getRedColor()));
            } else {
                sb.append(mid.toString());
            }
            sb.append(")"); //$NON-NLS-1$
            return sb.toString();
        }
        return null;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
        case DatalineagePackage.NODE_DATA_ELEMENT__COLUMNS:
            return ((InternalEList<?>) getColumns()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public String getTypeString() {
        return "Node"; //$NON-NLS-1$
    }

    @Override
    public String createTitle(boolean html) {
        StringBuffer sb = new StringBuffer();
        if (this.getTitle() != null) {
            sb.append(getTitle());
        }
        return sb.toString();
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.NODE_DATA_ELEMENT__NODE:
            return getNode();
        case DatalineagePackage.NODE_DATA_ELEMENT__UNIQUE_NAME:
            return getUniqueName();
        case DatalineagePackage.NODE_DATA_ELEMENT__LABEL:
            return getLabel();
        case DatalineagePackage.NODE_DATA_ELEMENT__COLUMNS:
            return getColumns();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.NODE_DATA_ELEMENT__NODE:
            setNode(newValue);
            return;
        case DatalineagePackage.NODE_DATA_ELEMENT__UNIQUE_NAME:
            setUniqueName((String) newValue);
            return;
        case DatalineagePackage.NODE_DATA_ELEMENT__LABEL:
            setLabel((String) newValue);
            return;
        case DatalineagePackage.NODE_DATA_ELEMENT__COLUMNS:
            getColumns().clear();
            getColumns().addAll((Collection<? extends ColumnDataElement>) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.NODE_DATA_ELEMENT__NODE:
            setNode(NODE_EDEFAULT);
            return;
        case DatalineagePackage.NODE_DATA_ELEMENT__UNIQUE_NAME:
            setUniqueName(UNIQUE_NAME_EDEFAULT);
            return;
        case DatalineagePackage.NODE_DATA_ELEMENT__LABEL:
            setLabel(LABEL_EDEFAULT);
            return;
        case DatalineagePackage.NODE_DATA_ELEMENT__COLUMNS:
            getColumns().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.NODE_DATA_ELEMENT__NODE:
            return NODE_EDEFAULT == null ? node != null : !NODE_EDEFAULT.equals(node);
        case DatalineagePackage.NODE_DATA_ELEMENT__UNIQUE_NAME:
            return UNIQUE_NAME_EDEFAULT == null ? uniqueName != null : !UNIQUE_NAME_EDEFAULT.equals(uniqueName);
        case DatalineagePackage.NODE_DATA_ELEMENT__LABEL:
            return LABEL_EDEFAULT == null ? label != null : !LABEL_EDEFAULT.equals(label);
        case DatalineagePackage.NODE_DATA_ELEMENT__COLUMNS:
            return columns != null && !columns.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        return super.toString();
    }

} // NodeDataElementImpl
