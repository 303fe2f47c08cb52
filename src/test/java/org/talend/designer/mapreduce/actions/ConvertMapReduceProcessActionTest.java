package org.talend.designer.mapreduce.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.mapreduce.MapReduceTestModel;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;

class ConvertMapReduceProcessActionTest {

    /**
     * Folders get a null view object. No parent is set.
     */
    private static RepositoryNode node(Item item, ERepositoryObjectType type, IRepositoryNode.ENodeType kind) {
        RepositoryNode node = new RepositoryNode(item == null ? null : new RepositoryViewObject(item.getProperty()), null, kind);
        node.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, type);
        return node;
    }

    /** Copies the item's node, pastes it on a folder of the type and answers the item saved under the new label. */
    private static Item paste(ConvertMapReduceProcessAction action, Item copied, ERepositoryObjectType copiedType,
            ERepositoryObjectType folderType, String newLabel) {
        // The copied node comes from the local selection transfer. The paste target is the folder
        // selection given to the action.
        LocalSelectionTransfer.getTransfer().setSelection(
                new TreeSelection(new TreePath(new Object[] { node(copied, copiedType, IRepositoryNode.ENodeType.REPOSITORY_ELEMENT) })));
        StructuredSelection folder = new StructuredSelection(node(null, folderType, IRepositoryNode.ENodeType.SIMPLE_FOLDER));
        // init must come before isEnabled, and setSelection before run.
        action.init(null, folder);
        assertTrue(action.isEnabled());
        action.setSelection(folder);
        action.run();
        // get() throws if nothing was saved under newLabel.
        return ProxyRepositoryFactory.getInstance().getSavedItems().stream()
                .filter(i -> newLabel.equals(i.getProperty().getLabel())).findFirst().get();
    }

    @Test
    void aStandardJobBecomesABigDataBatchJobAndBack() throws Exception {
        ConvertMapReduceProcessAction action = (ConvertMapReduceProcessAction) Studio.start()
                .getExtensions("studio.host.repositoryAction").stream().filter(ConvertMapReduceProcessAction.class::isInstance)
                .findFirst().get();
        // The file name refers to the context variable "in" defined below.
        ProcessType job = MapReduceTestModel.fileToLog("context.in");
        ParametersType params = TalendFileFactory.eINSTANCE.createParametersType();
        // A job-level parameter, checked after the round trip.
        params.getElementParameter().add(MapReduceTestModel.param("JOB_RUN_VM_ARGUMENTS", "-Xmx1024M"));
        job.setParameters(params);
        ContextType context = TalendFileFactory.eINSTANCE.createContextType();
        context.setName("Default");
        context.getContextParameter().add(TalendFileFactory.eINSTANCE.createContextParameterType());
        context.getContextParameter().get(0).setName("in");
        context.getContextParameter().get(0).setValue("/data/orders.csv");
        job.getContext().add(context);
        job.setDefaultContext("Default");
        ProcessItem standard = PropertiesFactory.eINSTANCE.createProcessItem();
        standard.setProperty(BigDataTestModel.property("orders"));
        standard.getProperty().setItem(standard);
        standard.setProcess(job);
        ProxyRepositoryFactory.getInstance().create(standard, new org.eclipse.core.runtime.Path("sales"));

        // The action appends a suffix to the label: "orders" gives "orders_batch".
        Item batch = paste(action, standard, ERepositoryObjectType.PROCESS, ERepositoryObjectType.PROCESS_MR, "orders_batch");
        ProcessType batchJob = ((MapReduceProcessItem) batch).getProcess();
        // The converted job is a new object but structurally equal to the original.
        assertTrue(batchJob != job && EcoreUtil.equals(job, batchJob));
        assertEquals(List.of("tFileInputDelimited", "tLogRow"), List.of(batchJob.getNode().get(0).getComponentName(),
                batchJob.getNode().get(1).getComponentName()));

        // Converting back appends again: "orders_batch" gives "orders_batch_job".
        Item back = paste(action, batch, ERepositoryObjectType.PROCESS_MR, ERepositoryObjectType.PROCESS, "orders_batch_job");
        ProcessType backJob = ((ProcessItem) back).getProcess();
        // The round trip yields a plain ProcessItem whose job is again a distinct copy equal to
        // the original.
        assertTrue(!(back instanceof MapReduceProcessItem) && backJob != batchJob && EcoreUtil.equals(job, backJob));
        assertEquals("/data/orders.csv", backJob.getContext().get(0).getContextParameter().get(0).getValue());
        assertEquals("row1", backJob.getConnection().get(0).getLabel());
        assertEquals("-Xmx1024M", backJob.getParameters().getElementParameter().get(0).getValue());
    }

    @Test
    void aFolderCopiedWithTheJobIsSkipped() throws Exception {
        ConvertMapReduceProcessAction action = (ConvertMapReduceProcessAction) Studio.start()
                .getExtensions("studio.host.repositoryAction").stream().filter(ConvertMapReduceProcessAction.class::isInstance)
                .findFirst().get();
        ProcessItem standard = PropertiesFactory.eINSTANCE.createProcessItem();
        standard.setProperty(BigDataTestModel.property("invoices"));
        standard.getProperty().setItem(standard);
        standard.setProcess(MapReduceTestModel.fileToLog("context.in"));
        ProxyRepositoryFactory.getInstance().create(standard, new org.eclipse.core.runtime.Path("sales"));
        // The copy holds the job and a folder. Only the job is converted.
        LocalSelectionTransfer.getTransfer().setSelection(new TreeSelection(new TreePath[] {
                new TreePath(new Object[] { node(standard, ERepositoryObjectType.PROCESS, IRepositoryNode.ENodeType.REPOSITORY_ELEMENT) }),
                new TreePath(new Object[] { node(null, ERepositoryObjectType.PROCESS, IRepositoryNode.ENodeType.SIMPLE_FOLDER) }) }));
        StructuredSelection folder = new StructuredSelection(node(null, ERepositoryObjectType.PROCESS_MR,
                IRepositoryNode.ENodeType.SIMPLE_FOLDER));
        action.init(null, folder);
        action.setSelection(folder);

        action.run();

        // The job is still converted under the usual "_batch" label.
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().stream()
                .anyMatch(i -> i instanceof MapReduceProcessItem && "invoices_batch".equals(i.getProperty().getLabel())));
    }
}
