// Stand-in for the studio host: the metamodel of the repository items (the job item class that other item models extend).
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.core.model.properties.impl.PropertiesPackageImpl;

public interface PropertiesPackage extends EPackage {

    String eNS_URI = "http://www.talend.org/properties"; //$NON-NLS-1$

    PropertiesPackage eINSTANCE = PropertiesPackageImpl.init();

    EClass getProcessItem();

    EClass getJobletProcessItem();
}
