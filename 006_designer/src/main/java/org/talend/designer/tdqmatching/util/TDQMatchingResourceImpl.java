package org.talend.designer.tdqmatching.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Resource </b> associated with the package.
 * <!-- end-user-doc -->
 * @see org.talend.designer.tdqmatching.util.TDQMatchingResourceFactoryImpl
 * @generated
 */
public class TDQMatchingResourceImpl extends XMLResourceImpl {

    /**
     * Creates an instance of the resource.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param uri the URI of the new resource.
     * @generated
     */
    public TDQMatchingResourceImpl(URI uri) {
        super(uri);
    }

} // TDQMatchingResourceImpl
