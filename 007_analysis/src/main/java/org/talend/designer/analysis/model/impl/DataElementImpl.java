/*
 * Models one node of a tree of lineage elements on top of EMF. Each node holds display attributes,
 * a containment list of children and a separate parent reference, and addChildren keeps the two in
 * step by adding the child first and then pointing it back at this node. The analysis item and job
 * item are not read from the node itself unless it is a RootDataElement or JobDataElement;
 * otherwise the lookup climbs the parent chain until such a node answers. Setters send EMF SET
 * notifications only when listeners are attached, and the reflective eGet, eSet, eUnset and eIsSet
 * switches route each feature ID to those same accessors. dispose walks the subtree depth-first
 * and releases the SWT images that are flagged for disposal.
 */
package org.talend.designer.analysis.model.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.swt.graphics.Image;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.tools.HtmlManager;

/**
 * An implementation of the model object '<em><b>Data Element</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getTitle <em>Title</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getImage <em>Image</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getChildren <em>Children</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getParent <em>Parent</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getAnalysisItem <em>Analysis Item</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getJobItem <em>Job Item</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#isNeedDisposeImage <em>Need Dispose Image</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#isEnableHover <em>Enable Hover</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getName <em>Name</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getId <em>Id</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.DataElementImpl#getAliasName <em>Alias Name</em>}</li>
 * </ul>
 * </p>
 */
public class DataElementImpl extends EObjectImpl implements DataElement {

    /**
     * The default value of the '{@link #getTitle() <em>Title</em>}' attribute.
     * @see #getTitle()
     */
    protected static final String TITLE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getTitle() <em>Title</em>}' attribute.
     * @see #getTitle()
     */
    protected String title = TITLE_EDEFAULT;

    /**
     * The default value of the '{@link #getImage() <em>Image</em>}' attribute.
     * @see #getImage()
     */
    protected static final Object IMAGE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getImage() <em>Image</em>}' attribute.
     * @see #getImage()
     */
    protected Object image = IMAGE_EDEFAULT;

    /**
     * The cached value of the '{@link #getChildren() <em>Children</em>}' containment reference list.
     * @see #getChildren()
     */
    protected EList<DataElement> children;

    /**
     * The cached value of the '{@link #getParent() <em>Parent</em>}' reference.
     * @see #getParent()
     */
    protected DataElement parent;

    /**
     * The default value of the '{@link #getAnalysisItem() <em>Analysis Item</em>}' attribute.
     * @see #getAnalysisItem()
     */
    protected static final Object ANALYSIS_ITEM_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getAnalysisItem() <em>Analysis Item</em>}' attribute.
     * @see #getAnalysisItem()
     */
    protected Object analysisItem = ANALYSIS_ITEM_EDEFAULT;

    /**
     * The default value of the '{@link #getJobItem() <em>Job Item</em>}' attribute.
     * @see #getJobItem()
     */
    protected static final Object JOB_ITEM_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJobItem() <em>Job Item</em>}' attribute.
     * @see #getJobItem()
     */
    protected Object jobItem = JOB_ITEM_EDEFAULT;

    /**
     * The default value of the '{@link #isNeedDisposeImage() <em>Need Dispose Image</em>}' attribute.
     * @see #isNeedDisposeImage()
     */
    protected static final boolean NEED_DISPOSE_IMAGE_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isNeedDisposeImage() <em>Need Dispose Image</em>}' attribute.
     * @see #isNeedDisposeImage()
     */
    protected boolean needDisposeImage = NEED_DISPOSE_IMAGE_EDEFAULT;

    /**
     * The default value of the '{@link #isEnableHover() <em>Enable Hover</em>}' attribute.
     * @see #isEnableHover()
     */
    protected static final boolean ENABLE_HOVER_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isEnableHover() <em>Enable Hover</em>}' attribute.
     * @see #isEnableHover()
     */
    protected boolean enableHover = ENABLE_HOVER_EDEFAULT;

    /**
     * The default value of the '{@link #getName() <em>Name</em>}' attribute.
     * @see #getName()
     */
    protected static final String NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
     * @see #getName()
     */
    protected String name = NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getId() <em>Id</em>}' attribute.
     * @see #getId()
     */
    protected static final String ID_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
     * @see #getId()
     */
    protected String id = ID_EDEFAULT;

    /**
     * The default value of the '{@link #getAliasName() <em>Alias Name</em>}' attribute.
     * @see #getAliasName()
     */
    protected static final String ALIAS_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getAliasName() <em>Alias Name</em>}' attribute.
     * @see #getAliasName()
     */
    protected String aliasName = ALIAS_NAME_EDEFAULT;

    /**
     * Extra per-node values kept outside the EMF features: eGet, eSet, eUnset and eIsSet never
     * touch this map, so changes to it send no notifications. getProperties hands out this same
     * map instance for callers to mutate.
     */
    protected Map<String, Object> properties = new HashMap<>();

    /**
     * Protected so instances come from DatalineageFactoryImpl.createDataElement, which is in the
     * same package, or from subclasses.
     */
    protected DataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // EMF reads the feature IDs used by the switches below from this EClass, so it must match
        // the DATA_ELEMENT__ constants.
        return DatalineagePackage.Literals.DATA_ELEMENT;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String newTitle) {
        // The old value is captured before assignment so the notification can carry both old and
        // new values. The eNotificationRequired check skips building the notification when no
        // adapter is attached.
        String oldTitle = title;
        title = newTitle;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__TITLE, oldTitle, title));
    }

    @Override
    public Object getImage() {
        return image;
    }

    @Override
    public void setImage(Object newImage) {
        Object oldImage = image;
        image = newImage;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__IMAGE, oldImage, image));
    }

    @Override
    public EList<DataElement> getChildren() {
        // The list is created lazily, so an untouched leaf allocates nothing and eIsSet can report
        // children as unset from a null field. Because the list is a containment list owned by
        // this node, adding an element makes this node its EMF container.
        if (children == null) {
            children = new EObjectContainmentEList<DataElement>(DataElement.class, this, DatalineagePackage.DATA_ELEMENT__CHILDREN);
        }
        return children;
    }

    @Override
    public DataElement getParent() {
        // A proxy parent is swapped for the resolved object. A RESOLVE notification is sent only
        // when resolution produced a different object; an unresolvable proxy stays as it is and is
        // returned.
        if (parent != null && parent.eIsProxy()) {
            InternalEObject oldParent = (InternalEObject) parent;
            parent = (DataElement) eResolveProxy(oldParent);
            if (parent != oldParent) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, DatalineagePackage.DATA_ELEMENT__PARENT, oldParent, parent));
            }
        }
        return parent;
    }

    /**
     * Returns the stored reference without proxy resolution; eGet uses it when called with resolve
     * set to false.
     */
    public DataElement basicGetParent() {
        return parent;
    }

    @Override
    public void setParent(DataElement newParent) {
        // Only this side is updated: newParent's children list is not changed, so use addChildren
        // on the parent to link both directions.
        DataElement oldParent = parent;
        parent = newParent;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__PARENT, oldParent, parent));
    }

    /**
     * Only the root element holds the analysis item; other elements ask their parent.
     */
    @Override
    public Object getAnalysisItem() {
        // The lookup goes through getParent, so proxies are resolved on the way up. For example, a
        // column under a node under a job under a root climbs three levels and returns the root's
        // field. If the chain ends without a RootDataElement, the result is null.
        if (this instanceof RootDataElement) {
            return analysisItem;
        } else {
            DataElement parentElement = getParent();
            if (parentElement != null) {
                return parentElement.getAnalysisItem();
            } else {
                return null;
            }
        }
    }

    @Override
    public void setAnalysisItem(Object newAnalysisItem) {
        // The field is stored on any element, but getAnalysisItem only reads it on a
        // RootDataElement, and eIsSet checks this field rather than the inherited value.
        Object oldAnalysisItem = analysisItem;
        analysisItem = newAnalysisItem;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__ANALYSIS_ITEM, oldAnalysisItem, analysisItem));
    }

    /**
     * Only a job element holds the job item; other elements ask their parent.
     */
    @Override
    public Object getJobItem() {
        // The nearest JobDataElement ancestor answers. An element with no job ancestor gets null
        // even if its root has a job item stored, because the root is not a JobDataElement unless
        // it also implements that type.
        if (this instanceof JobDataElement) {
            return jobItem;
        } else {
            DataElement parentElement = getParent();
            if (parentElement != null) {
                return parentElement.getJobItem();
            } else {
                return null;
            }
        }
    }

    @Override
    public void setJobItem(Object newJobItem) {
        // As with the analysis item, the stored value is only visible through getJobItem when this
        // element is a JobDataElement.
        Object oldJobItem = jobItem;
        jobItem = newJobItem;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__JOB_ITEM, oldJobItem, jobItem));
    }

    @Override
    public boolean isNeedDisposeImage() {
        return needDisposeImage;
    }

    @Override
    public void setNeedDisposeImage(boolean newNeedDisposeImage) {
        boolean oldNeedDisposeImage = needDisposeImage;
        needDisposeImage = newNeedDisposeImage;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__NEED_DISPOSE_IMAGE, oldNeedDisposeImage, needDisposeImage));
    }

    @Override
    public boolean isEnableHover() {
        return enableHover;
    }

    @Override
    public void setEnableHover(boolean newEnableHover) {
        boolean oldEnableHover = enableHover;
        enableHover = newEnableHover;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__ENABLE_HOVER, oldEnableHover, enableHover));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        String oldName = name;
        name = newName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__NAME, oldName, name));
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String newId) {
        String oldId = id;
        id = newId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__ID, oldId, id));
    }

    @Override
    public String getAliasName() {
        return aliasName;
    }

    @Override
    public void setAliasName(String newAliasName) {
        String oldAliasName = aliasName;
        aliasName = newAliasName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.DATA_ELEMENT__ALIAS_NAME, oldAliasName, aliasName));
    }

    @Override
    public void addChildren(DataElement dataElement) {
        // A null argument is ignored. The child is placed in the containment list before its
        // parent reference is set, and setParent then fires its own SET notification on the child.
        if (dataElement != null) {
            this.getChildren().add(dataElement);
            dataElement.setParent(this);
        }
    }

    @Override
    public void addChildren(EList<DataElement> dataElements) {
        if (dataElements != null) {
            // Each element goes through the single-element overload, so null entries are skipped
            // and every added child gets its parent set.
            for (DataElement de : dataElements) {
                this.addChildren(de);
            }
        }
    }

    @Override
    public void addChildren(int index, DataElement dataElement) {
        if (dataElement != null) {
            // A negative index is passed straight to the list, which rejects it with an
            // IndexOutOfBoundsException before setParent runs. An index past the end appends
            // instead: with three children, index 10 puts the new child fourth. An index equal to
            // the size takes the last branch and also appends.
            if (index < 0) {
                this.getChildren().add(index, dataElement);
            } else if (index > this.getChildren().size()) {
                this.getChildren().add(dataElement);
            } else {
                this.getChildren().add(index, dataElement);
            }
            dataElement.setParent(this);
        }
    }

    @Override
    public String getToolTipText() {
        // The tooltip is the raw title, without the type prefix or alias that createTitle and
        // createAliasString add.
        return this.getTitle();
    }

    @Override
    public String createTitle(boolean html) {
        // Builds "type title": for a type string "Column" and title "id" without HTML, the result
        // is "Column id". With the base getTypeString returning null, only the title is used, and
        // the result is "" when the title is null too.
        StringBuffer sb = new StringBuffer();
        String typeString = this.createTypeString(html);
        if (typeString != null) {
            sb.append(typeString);
            sb.append(" ");
        }
        if (this.getTitle() != null) {
            sb.append(this.getTitle());
        }
        return sb.toString();
    }

    @Override
    public String createTypeString(boolean html) {
        // Returns null whenever getTypeString does; in this class that is always, unless a
        // subclass overrides getTypeString. With html true, the type is passed through
        // HtmlManager.calcHtmlBold.
        String typeString = this.getTypeString();
        if (typeString != null) {
            if (html) {
                typeString = HtmlManager.calcHtmlBold(typeString);
            }
            return typeString;
        }
        return null;
    }

    @Override
    public String createAliasString(boolean html) {
        // The local variable shadows the field. Without HTML the alias is returned unchanged, so
        // "a1" gives "a1"; with HTML it is italicised through HtmlManager and wrapped in square
        // brackets. A null alias yields null in both modes.
        String aliasName = this.getAliasName();
        if (aliasName != null) {
            if (html) {
                aliasName = "[" + HtmlManager.calcHtmlItalic(aliasName) + "]";
            }
            return aliasName;
        }
        return null;
    }

    @Override
    public String getTypeString() {
        return null;
    }

    @Override
    public void dispose() {
        // Only images flagged by needDisposeImage are released, so images that are not flagged are
        // left alone. Non-Image values and images already disposed are skipped.
        if (this.isNeedDisposeImage()) {
            Object imageValue = this.getImage();
            if (imageValue instanceof Image) {
                Image image = ((Image) imageValue);
                if (!image.isDisposed()) {
                    image.dispose();
                }
            }
        }
        // Recursion reaches every descendant. On a leaf, getChildren creates an empty list, so the
        // loop simply does nothing.
        for (DataElement child : this.getChildren()) {
            child.dispose();
        }
    }

    @Override
    public void sortChildren(Object comparator) {
        // Anything that is not a Comparator, including null, leaves the order unchanged. The cast
        // is unchecked, so a comparator written for another type fails with ClassCastException
        // inside the sort.
        if (comparator != null && comparator instanceof Comparator) {
            // Sorting runs on a copy. The list is then cleared and refilled in sorted order; the
            // children's parent references are not touched by this.
            List<DataElement> sortedChildren = new ArrayList<DataElement>(this.getChildren());
            Collections.sort(sortedChildren, (Comparator<DataElement>) comparator);
            this.getChildren().clear();
            this.getChildren().addAll(sortedChildren);
        }
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // EMF calls this when a child leaves this containment, for example when it is added to
        // another node's children. basicRemove drops it from the list without triggering a second
        // inverse callback.
        switch (featureID) {
        case DatalineagePackage.DATA_ELEMENT__CHILDREN:
            return ((InternalEList<?>) getChildren()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // The parent feature honours the resolve flag through basicGetParent. The analysis and job
        // item features return the inherited values from the parent chain, not the local fields.
        switch (featureID) {
        case DatalineagePackage.DATA_ELEMENT__TITLE:
            return getTitle();
        case DatalineagePackage.DATA_ELEMENT__IMAGE:
            return getImage();
        case DatalineagePackage.DATA_ELEMENT__CHILDREN:
            return getChildren();
        case DatalineagePackage.DATA_ELEMENT__PARENT:
            if (resolve)
                return getParent();
            return basicGetParent();
        case DatalineagePackage.DATA_ELEMENT__ANALYSIS_ITEM:
            return getAnalysisItem();
        case DatalineagePackage.DATA_ELEMENT__JOB_ITEM:
            return getJobItem();
        case DatalineagePackage.DATA_ELEMENT__NEED_DISPOSE_IMAGE:
            return isNeedDisposeImage();
        case DatalineagePackage.DATA_ELEMENT__ENABLE_HOVER:
            return isEnableHover();
        case DatalineagePackage.DATA_ELEMENT__NAME:
            return getName();
        case DatalineagePackage.DATA_ELEMENT__ID:
            return getId();
        case DatalineagePackage.DATA_ELEMENT__ALIAS_NAME:
            return getAliasName();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        // Wrong value types fail with ClassCastException. A null passed for either boolean feature
        // fails when the Boolean is unboxed.
        switch (featureID) {
        case DatalineagePackage.DATA_ELEMENT__TITLE:
            setTitle((String) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__IMAGE:
            setImage(newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__CHILDREN:
            // This replaces the whole child list through the containment list, but unlike
            // addChildren it does not set each new child's parent reference.
            getChildren().clear();
            getChildren().addAll((Collection<? extends DataElement>) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__PARENT:
            setParent((DataElement) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__ANALYSIS_ITEM:
            setAnalysisItem(newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__JOB_ITEM:
            setJobItem(newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__NEED_DISPOSE_IMAGE:
            setNeedDisposeImage((Boolean) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__ENABLE_HOVER:
            setEnableHover((Boolean) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__NAME:
            setName((String) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__ID:
            setId((String) newValue);
            return;
        case DatalineagePackage.DATA_ELEMENT__ALIAS_NAME:
            setAliasName((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        // Each feature is reset through its setter, so listeners still receive SET notifications,
        // and the parent is reset to null without resolving it.
        switch (featureID) {
        case DatalineagePackage.DATA_ELEMENT__TITLE:
            setTitle(TITLE_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__IMAGE:
            setImage(IMAGE_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__CHILDREN:
            getChildren().clear();
            return;
        case DatalineagePackage.DATA_ELEMENT__PARENT:
            setParent((DataElement) null);
            return;
        case DatalineagePackage.DATA_ELEMENT__ANALYSIS_ITEM:
            setAnalysisItem(ANALYSIS_ITEM_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__JOB_ITEM:
            setJobItem(JOB_ITEM_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__NEED_DISPOSE_IMAGE:
            setNeedDisposeImage(NEED_DISPOSE_IMAGE_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__ENABLE_HOVER:
            setEnableHover(ENABLE_HOVER_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__NAME:
            setName(NAME_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__ID:
            setId(ID_EDEFAULT);
            return;
        case DatalineagePackage.DATA_ELEMENT__ALIAS_NAME:
            setAliasName(ALIAS_NAME_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        // A feature counts as set when it differs from its default: any non-null value for the
        // null defaults, true for the two booleans, and a non-empty list for children. The
        // analysis and job items are judged by the local fields, not by the inherited values that
        // eGet returns.
        switch (featureID) {
        case DatalineagePackage.DATA_ELEMENT__TITLE:
            return TITLE_EDEFAULT == null ? title != null : !TITLE_EDEFAULT.equals(title);
        case DatalineagePackage.DATA_ELEMENT__IMAGE:
            return IMAGE_EDEFAULT == null ? image != null : !IMAGE_EDEFAULT.equals(image);
        case DatalineagePackage.DATA_ELEMENT__CHILDREN:
            return children != null && !children.isEmpty();
        case DatalineagePackage.DATA_ELEMENT__PARENT:
            return parent != null;
        case DatalineagePackage.DATA_ELEMENT__ANALYSIS_ITEM:
            return ANALYSIS_ITEM_EDEFAULT == null ? analysisItem != null : !ANALYSIS_ITEM_EDEFAULT.equals(analysisItem);
        case DatalineagePackage.DATA_ELEMENT__JOB_ITEM:
            return JOB_ITEM_EDEFAULT == null ? jobItem != null : !JOB_ITEM_EDEFAULT.equals(jobItem);
        case DatalineagePackage.DATA_ELEMENT__NEED_DISPOSE_IMAGE:
            return needDisposeImage != NEED_DISPOSE_IMAGE_EDEFAULT;
        case DatalineagePackage.DATA_ELEMENT__ENABLE_HOVER:
            return enableHover != ENABLE_HOVER_EDEFAULT;
        case DatalineagePackage.DATA_ELEMENT__NAME:
            return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
        case DatalineagePackage.DATA_ELEMENT__ID:
            return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
        case DatalineagePackage.DATA_ELEMENT__ALIAS_NAME:
            return ALIAS_NAME_EDEFAULT == null ? aliasName != null : !ALIAS_NAME_EDEFAULT.equals(aliasName);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // Returns the title as is, so it can be null, and string concatenation then shows "null".
        return getTitle();
    }

    @Override
    public Map<String, Object> getProperties() {
        // The same map instance on every call; callers add to and read from it directly.
        return properties;
    }

} //DataElementImpl
