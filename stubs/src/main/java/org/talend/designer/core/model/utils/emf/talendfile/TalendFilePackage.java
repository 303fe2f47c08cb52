// Stand-in for the studio host: the metamodel of the saved job model: the external-data base class that component
// models extend, and the job's classes (looked up by name).
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.designer.core.model.utils.emf.talendfile.impl.TalendFilePackageImpl;

public interface TalendFilePackage extends EPackage {

    String eNS_URI = "platform:/resource/org.talend.model/model/TalendFile.xsd"; //$NON-NLS-1$

    TalendFilePackage eINSTANCE = TalendFilePackageImpl.init();

    EClass getAbstractExternalData();

    EClass getProcessType();

    EClass getNodeType();

    /** The number of features of ProcessType, which the classes extending it count their own from. */
    int PROCESS_TYPE_FEATURE_COUNT = 18;

    /** The number of features of NodeType. */
    int NODE_TYPE_FEATURE_COUNT = 8;
}
