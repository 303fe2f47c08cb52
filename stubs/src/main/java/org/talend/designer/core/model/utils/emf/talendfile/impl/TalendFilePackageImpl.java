// Stand-in for the studio host: the registered metamodel of the saved job model (the external-data base class).
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;

public class TalendFilePackageImpl extends EPackageImpl implements TalendFilePackage {

    private EClass abstractExternalDataEClass;

    private TalendFilePackageImpl() {
        super(eNS_URI, new EFactoryImpl() {
        });
    }

    public static TalendFilePackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof TalendFilePackage) {
            return (TalendFilePackage) registered;
        }
        TalendFilePackageImpl thePackage = new TalendFilePackageImpl();
        thePackage.setName("talendfile"); //$NON-NLS-1$
        thePackage.setNsPrefix("TalendFile"); //$NON-NLS-1$
        thePackage.setNsURI(eNS_URI);
        thePackage.abstractExternalDataEClass = thePackage.createEClass(0);
        thePackage.initEClass(thePackage.abstractExternalDataEClass, AbstractExternalData.class, "AbstractExternalData", //$NON-NLS-1$
                IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        thePackage.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    public EClass getAbstractExternalData() {
        return abstractExternalDataEClass;
    }
}
