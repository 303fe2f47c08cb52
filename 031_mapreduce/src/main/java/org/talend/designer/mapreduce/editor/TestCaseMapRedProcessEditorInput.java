/*
 * Editor input for a map-reduce test case, built on the map-reduce process editor input. When it
 * is built without loading, it records the original job ID and test nodes and pushes them into the
 * loaded process if that process is a test container. Saving serializes the loaded process inside
 * a repository work unit and puts the original job ID and parent version back on the new model.
 * The item is then stored and its relationships updated. createProcess prefers a process from the
 * map-reduce service and otherwise falls back to a test container process.
 */
package org.talend.designer.mapreduce.editor;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.service.IMRProcessService;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;
import org.talend.testcontainer.core.testConProperties.TestContainerItem;
import org.talend.testcontainer.core.testcontainer.TestContainer;
import org.talend.testcontainer.core.ui.models.AbstractTestContainer;
import org.talend.testcontainer.core.ui.models.JobTestContainerProcess;

public class TestCaseMapRedProcessEditorInput extends MapRedProcessEditorInput {

    private String originalJobID;

    private List<INode> testNodes;

    public TestCaseMapRedProcessEditorInput(TestContainerItem processItem, boolean load, String originalJobID,
            List<INode> testNodes, Boolean lastVersion, Boolean readonly) throws PersistenceException {
        super(processItem, load, lastVersion, readonly);
        // Only an unloaded input gets the ID and test nodes; with load set to true, both fields
        // stay null.
        if (!load) {
            init(originalJobID, testNodes);
        }
    }

    private void init(String originalJobID, List<INode> testNodes) {
        this.originalJobID = originalJobID;
        this.testNodes = testNodes;
        // The Object casts let the instanceof test and the downcasts compile whatever type
        // getLoadedProcess declares. Any other process type is left without the ID and nodes.
        if ((Object) getLoadedProcess() instanceof AbstractTestContainer) {
            ((AbstractTestContainer) (Object) getLoadedProcess()).setOriginalJobID(originalJobID);
            ((AbstractTestContainer) (Object) getLoadedProcess()).setTestNodes(testNodes);
        }
    }

    @Override
    public boolean saveProcess(IProgressMonitor monitor, IPath path, final boolean avoidSaveRelations) {
        try {
            if (monitor != null) {
                monitor.beginTask("save process", 100); //$NON-NLS-1$
            }
            IRepositoryService service = CoreRuntimePlugin.getInstance().getRepositoryService();
            final IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();
            // The save only happens when no path is given; with a path, the method reports 10
            // units and returns true. The progress steps of 40, 50 and 10 add up to the 100 units
            // begun above.
            if (path == null) {
                RepositoryWorkUnit rwu = new RepositoryWorkUnit("save process") { //$NON-NLS-1$
                    @Override
                    protected void run() throws LoginException, PersistenceException {
                        boolean isTest = false;
                        String originalJobID = null;
                        String parentVersion = null;
                        // Both values are read from the current item before resetItem and then
                        // written onto the TestContainer returned by saveXmlFile, so the saved
                        // model keeps its original job ID and parent version.
                        if (getItem() instanceof TestContainerItem) {
                            isTest = true;
                            originalJobID = ((TestContainerItem) getItem()).getTestContainerProcess().getOriginalJobID();
                            parentVersion = ((TestContainerItem) getItem()).getTestContainerProcess().getParentVersion();
                        }
                        resetItem();
                        ProcessType processType;
                        try {
                            processType = loadedProcess.saveXmlFile();
                        } catch (IOException e) {
                            throw new PersistenceException(e);// only transform the exception
                        }
                        if (originalJobID != null && isTest) {
                            ((TestContainer) processType).setOriginalJobID(originalJobID);
                        }
                        if (parentVersion != null && isTest) {
                            ((TestContainer) processType).setParentVersion(parentVersion);
                        }
                        if (monitor != null) {
                            monitor.worked(40);
                        }
                        // These casts assume saveXmlFile returns a TestContainer for a test item.
                        // The new model replaces both the test container process and the process
                        // on the item before it is saved.
                        if (isTest) {
                            ((TestContainerItem) getItem()).setTestContainerProcess((TestContainer) processType);
                            ((TestContainerItem) getItem()).setProcess(processType);
                        }

                        factory.save(getItem());
                        // After the save, the loaded process takes the item's property.
                        // Relationships are rebuilt only when avoidSaveRelations is false.
                        loadedProcess.setProperty(getItem().getProperty());
                        if (!avoidSaveRelations) {
                            Item item = getItem();
                            RelationshipItemBuilder relationshipItemBuilder = getRelationshipItemBuilder(item);
                            relationshipItemBuilder.addOrUpdateItem(item);
                        }
                    }
                };
                rwu.setAvoidUnloadResources(true);
                rwu.setAvoidUpdate(true);
                factory.executeRepositoryWorkUnit(rwu);
                if (monitor != null) {
                    monitor.worked(50);
                }
            }
            if (monitor != null) {
                monitor.worked(10);
            }
        } catch (Exception e) {
            // Any exception that reaches here is passed to ExceptionHandler, the monitor is marked
            // cancelled, and false is returned. The finally block ends the monitor on every path.
            ExceptionHandler.process(e);
            if (monitor != null) {
                monitor.setCanceled(true);
            }
            return false;
        } finally {
            if (monitor != null) {
                monitor.done();
            }
        }
        return true;
    }

    @Override
    protected org.talend.designer.core.ui.editor.process.Process createProcess() {
        // The service's process is used only when it is a designer Process. A missing service, a
        // null result or another type falls back to a JobTestContainerProcess built from the
        // item's property.
        Item item = getItem();
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IMRProcessService.class)) {
            IMRProcessService mrService = GlobalServiceRegister.getDefault().getService(
                    IMRProcessService.class);
            if (mrService != null) {
                IProcess2 mrProcess = mrService.createBigdataProcess(item);
                if (mrProcess != null && mrProcess instanceof org.talend.designer.core.ui.editor.process.Process) {
                    return (org.talend.designer.core.ui.editor.process.Process) mrProcess;
                }
            }
        }

        return new JobTestContainerProcess(item.getProperty(), null);
    }
}
