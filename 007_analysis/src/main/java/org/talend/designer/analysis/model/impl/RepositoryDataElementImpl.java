/*
 * Adds a repository state to a lineage data element, defaulting to BUILT_IN. The setter turns null
 * into that default, and createRepState renders the state's literal either as plain text or
 * wrapped in a coloured HTML font. The reflective EMF methods handle the state feature by ID and
 * pass every other ID to DataElementImpl.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.RepositoryDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.HtmlManager;

public class RepositoryDataElementImpl extends DataElementImpl implements RepositoryDataElement {

    /**
     * Both the initial value and the value restored by eUnset. eIsSet reports the feature as unset
     * whenever the state equals it.
     */
    protected static final RepositoryState STATE_EDEFAULT = RepositoryState.BUILT_IN;
    protected RepositoryState state = STATE_EDEFAULT;

    protected RepositoryDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.REPOSITORY_DATA_ELEMENT;
    }

    public RepositoryState getState() {
        return this.state;
    }

    public void setState(RepositoryState newState) {
        RepositoryState oldState = this.state;
        // Null is replaced by the default, so the setter never stores null. Example:
        // setState(null) leaves BUILT_IN in place, and eIsSet then returns false.
        this.state = newState == null ? STATE_EDEFAULT : newState;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.REPOSITORY_DATA_ELEMENT__STATE,
                    oldState, this.state));
        }
    }

    /**
     * Returns the state's literal. When html is true, that literal is wrapped by
     * HtmlManager.calcHtmlFont in the colour from ColorHelper.getDakeColor. It returns null only
     * if the field holds null.
     */
    public String createRepState(boolean html) {

        String repStateStr = null;
        RepositoryState repState = getState();
        if (repState != null) {
            repStateStr = repState.getLiteral();
            if (html) {
                repStateStr = HtmlManager.calcHtmlFont(repStateStr, ColorHelper.getDakeColor());
            }
        }

        return repStateStr;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.REPOSITORY_DATA_ELEMENT__STATE:
            return getState();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.REPOSITORY_DATA_ELEMENT__STATE:
            // A value that is not a RepositoryState fails the cast. A null value becomes BUILT_IN
            // through the setter.
            setState((RepositoryState) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.REPOSITORY_DATA_ELEMENT__STATE:
            setState(STATE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.REPOSITORY_DATA_ELEMENT__STATE:
            // Enum constants are singletons, so an identity comparison is enough. Any state other
            // than BUILT_IN counts as set.
            return state != STATE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (state: ");
        result.append(state);
        result.append(')');
        return result.toString();
    }

} // RepositoryDataElementImpl
