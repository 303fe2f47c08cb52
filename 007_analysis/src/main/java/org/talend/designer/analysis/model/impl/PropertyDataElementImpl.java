package org.talend.designer.analysis.model.impl;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.swt.graphics.Image;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.runtime.image.OverlayImageProvider;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.LockInfo;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.PropertyDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.repository.model.IProxyRepositoryFactory;

public class PropertyDataElementImpl extends RepositoryDataElementImpl implements PropertyDataElement {
    /**
     * The default value of the '{@link #getNode() <em>Node</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getNode()
     * @generated
     * @ordered
     */
    protected static final Object NODE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getNode() <em>Node</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getNode()
     * @generated
     * @ordered
     */
    protected Object node = NODE_EDEFAULT;

    /**
     * The default value of the '{@link #getPropertyItem() <em>Property Item</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     * @see #getPropertyItem()
     * @generated
     * @ordered
     */
    protected static final Object PROPERTY_ITEM_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getPropertyItem() <em>Property Item</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     * @see #getPropertyItem()
     * @generated
     * @ordered
     */
    protected Object propertyItem = PROPERTY_ITEM_EDEFAULT;

    /**
     * The default value of the '{@link #getRepositoryType() <em>Repository Type</em>}' attribute. <!-- begin-user-doc
     * --> <!-- end-user-doc -->
     * 
     * @see #getRepositoryType()
     * @generated
     * @ordered
     */
    protected static final Object REPOSITORY_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getRepositoryType() <em>Repository Type</em>}' attribute. <!-- begin-user-doc
     * --> <!-- end-user-doc -->
     * 
     * @see #getRepositoryType()
     * @generated
     * @ordered
     */
    protected Object repositoryType = REPOSITORY_TYPE_EDEFAULT;

    protected PropertyDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.PROPERTY_DATA_ELEMENT;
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
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PROPERTY_DATA_ELEMENT__NODE, oldNode,
                    node));
        }
    }

    @Override
    public Object getPropertyItem() {
        return propertyItem;
    }

    @Override
    public void setPropertyItem(Object newPropertyItem) {
        Object oldPropertyItem = propertyItem;
        propertyItem = newPropertyItem;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PROPERTY_DATA_ELEMENT__PROPERTY_ITEM,
                    oldPropertyItem, propertyItem));
        }
    }

    @Override
    public Object getRepositoryType() {
        return repositoryType;
    }

    @Override
    public void setRepositoryType(Object newRepositoryType) {
        Object oldRepositoryType = repositoryType;
        repositoryType = newRepositoryType;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE,
                    oldRepositoryType, repositoryType));
        }
    }

    @Override
    public void setParameters(Object node, Object item) {
        setNode(node);
        setPropertyItem(item);
        if (item instanceof Item) {
            Item repositoryItem = (Item) item;
            setName(repositoryItem.getProperty().getLabel());
            setId(repositoryItem.getProperty().getId());
            setTitle(getName());
            setRepositoryType(ERepositoryObjectType.getItemType(repositoryItem));
            setState(RepositoryState.REPOSITORY);
            ERepositoryObjectType repType = (ERepositoryObjectType) getRepositoryType();

            Image eleImage = CoreImageProvider.getImageFromFramework(repType);
            if (eleImage == null) {
                eleImage = CoreImageProvider.getImage(repType);
            }

            IProxyRepositoryFactory factory = CoreRuntimePlugin.getInstance().getProxyRepositoryFactory();
            ERepositoryStatus status = factory.getStatus(repositoryItem);
            if (status == ERepositoryStatus.LOCK_BY_OTHER || status == ERepositoryStatus.LOCK_BY_USER) {
                eleImage = OverlayImageProvider.getImageWithStatus(eleImage, status);
            }

            setImage(eleImage);
        }
    }

    @Override
    public String getToolTipText() {
        StringBuffer sb = new StringBuffer();
        if (getRepositoryType() != null) {
            sb.append(getRepositoryType().toString());
        }

        String str = createTitle(false);
        if (str != null) {
            sb.append(":");//$NON-NLS-1$
            sb.append(" "); //$NON-NLS-1$
            sb.append(str);
            sb.append("\n"); //$NON-NLS-1$
        }

        if (getPropertyItem() != null && getPropertyItem() instanceof Item) {
            Item item = ((Item) getPropertyItem());

            ItemState state = item.getState();
            if (!"".equals(state.getPath())) {
                sb.append("Path");
                sb.append(":");//$NON-NLS-1$
                sb.append(" "); //$NON-NLS-1$
                sb.append(state.getPath());
                sb.append("\n"); //$NON-NLS-1$
            }

            LockInfo lockInfo = ProxyRepositoryFactory.getInstance().getLockInfo(item);
            if (!StringUtils.isEmpty(lockInfo.getUser())) {
                sb.append("Locker");
                sb.append(":");//$NON-NLS-1$
                sb.append(" "); //$NON-NLS-1$
                sb.append(lockInfo.getUser());
                sb.append("\n"); //$NON-NLS-1$

                sb.append("Lock Date");
                sb.append(":");//$NON-NLS-1$
                sb.append(" "); //$NON-NLS-1$
                sb.append(lockInfo.getLockedDate());
                sb.append("\n"); //$NON-NLS-1$
            }
        }
        return sb.toString();
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__NODE:
            return getNode();
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__PROPERTY_ITEM:
            return getPropertyItem();
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE:
            return getRepositoryType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__NODE:
            setNode(newValue);
            return;
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__PROPERTY_ITEM:
            setPropertyItem(newValue);
            return;
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE:
            setRepositoryType(newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__NODE:
            setNode(NODE_EDEFAULT);
            return;
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__PROPERTY_ITEM:
            setPropertyItem(PROPERTY_ITEM_EDEFAULT);
            return;
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE:
            setRepositoryType(REPOSITORY_TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__NODE:
            return NODE_EDEFAULT == null ? node != null : !NODE_EDEFAULT.equals(node);
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__PROPERTY_ITEM:
            return PROPERTY_ITEM_EDEFAULT == null ? propertyItem != null : !PROPERTY_ITEM_EDEFAULT.equals(propertyItem);
        case DatalineagePackage.PROPERTY_DATA_ELEMENT__REPOSITORY_TYPE:
            return REPOSITORY_TYPE_EDEFAULT == null ? repositoryType != null : !REPOSITORY_TYPE_EDEFAULT.equals(repositoryType);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        return super.toString();
    }

} // PropertyDataElementImpl
