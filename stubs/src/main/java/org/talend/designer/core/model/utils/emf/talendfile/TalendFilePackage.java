// Stand-in for the studio host: the metamodel of the saved job model; only the external-data base class that
// component models extend.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.designer.core.model.utils.emf.talendfile.impl.TalendFilePackageImpl;

public interface TalendFilePackage extends EPackage {

    String eNS_URI = "platform:/resource/org.talend.model/model/TalendFile.xsd"; //$NON-NLS-1$

    TalendFilePackage eINSTANCE = TalendFilePackageImpl.init();

    EClass getAbstractExternalData();
}
