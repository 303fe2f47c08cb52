package org.talend.designer.joblet.model;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;
import org.talend.designer.joblet.model.impl.JobletPackageImpl;

/**
 * Metadata for the joblet model: classifier IDs, per-class feature IDs, metaobject accessors and the Literals
 * constants. A joblet process is a saved job (ProcessType) and a joblet node a saved node (NodeType): their inherited
 * features come first, and each class numbers its own features from the feature count of the class it extends.
 */
public interface JobletPackage extends EPackage {

    String eNAME = "joblet"; //$NON-NLS-1$

    String eNS_URI = "platform:/plugin/org.talend.designer.joblet/model/joblet.ecore"; //$NON-NLS-1$

    String eNS_PREFIX = "joblet"; //$NON-NLS-1$

    JobletPackage eINSTANCE = JobletPackageImpl.init();

    /**
     * Classifier IDs follow the creation order in JobletPackageImpl.createPackageContents, and
     * JobletFactoryImpl.create switches on them.
     */
    int JOBLET_PROCESS = 0;

    /**
     * Own feature IDs are numbered after the inherited ones. If ProcessType had 10 features,
     * jobType, framework and jobletNodes would be 10, 11 and 12, and the count 13. Adding a
     * feature to ProcessType shifts all of these.
     */
    int JOBLET_PROCESS__JOB_TYPE = TalendFilePackage.PROCESS_TYPE_FEATURE_COUNT + 0;

    int JOBLET_PROCESS__FRAMEWORK = TalendFilePackage.PROCESS_TYPE_FEATURE_COUNT + 1;

    int JOBLET_PROCESS__JOBLET_NODES = TalendFilePackage.PROCESS_TYPE_FEATURE_COUNT + 2;

    int JOBLET_PROCESS_FEATURE_COUNT = TalendFilePackage.PROCESS_TYPE_FEATURE_COUNT + 3;

    int JOBLET_NODE = 1;

    /**
     * Same scheme after NodeType's features: input takes the first ID past them and trigger the
     * next.
     */
    int JOBLET_NODE__INPUT = TalendFilePackage.NODE_TYPE_FEATURE_COUNT + 0;

    int JOBLET_NODE__TRIGGER = TalendFilePackage.NODE_TYPE_FEATURE_COUNT + 1;

    int JOBLET_NODE_FEATURE_COUNT = TalendFilePackage.NODE_TYPE_FEATURE_COUNT + 2;

    EClass getJobletProcess();

    EAttribute getJobletProcess_JobType();

    EAttribute getJobletProcess_Framework();

    EReference getJobletProcess_JobletNodes();

    EClass getJobletNode();

    EAttribute getJobletNode_Input();

    EAttribute getJobletNode_Trigger();

    JobletFactory getJobletFactory();

    /**
     * Reading any constant here forces eINSTANCE, and so the whole package, to initialise.
     */
    interface Literals {

        EClass JOBLET_PROCESS = eINSTANCE.getJobletProcess();

        EAttribute JOBLET_PROCESS__JOB_TYPE = eINSTANCE.getJobletProcess_JobType();

        EAttribute JOBLET_PROCESS__FRAMEWORK = eINSTANCE.getJobletProcess_Framework();

        EReference JOBLET_PROCESS__JOBLET_NODES = eINSTANCE.getJobletProcess_JobletNodes();

        EClass JOBLET_NODE = eINSTANCE.getJobletNode();

        EAttribute JOBLET_NODE__INPUT = eINSTANCE.getJobletNode_Input();

        EAttribute JOBLET_NODE__TRIGGER = eINSTANCE.getJobletNode_Trigger();
    }
}
