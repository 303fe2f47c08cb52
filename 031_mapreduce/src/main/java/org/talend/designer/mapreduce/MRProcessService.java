/*
 * Answers MapReduce and Spark questions for the rest of the designer: whether the current project
 * has MapReduce jobs, where their root sits in the repository tree, and what kind of item or
 * editor something is. It also opens the MapReduce editor, hands out component handlers and builds
 * test-case processes. Most methods delegate to utility classes or the repository factory without
 * keeping state; the one instance field is a property tester used to pick out standard job nodes.
 * Many methods return null instead of throwing when input is absent, a lookup fails or a category
 * is not handled, so callers must check results.
 */
package org.talend.designer.mapreduce;

import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.core.hadoop.BigDataBasicUtil;
import org.talend.core.hadoop.version.EHadoopDistributions;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.service.IMRProcessService;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.mapreduce.editor.MapRedComponentsHandler;
import org.talend.designer.mapreduce.editor.MapRedProcessEditorInput;
import org.talend.designer.mapreduce.editor.TestCaseMapRedProcessEditorInput;
import org.talend.designer.mapreduce.editor.TestCaseMapReduceProcess;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.designer.mapreduce.util.MapReduceInfosUtil;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.nodes.IProjectRepositoryNode;
import org.talend.repository.spark.editor.SparkComponentsHandler;
import org.talend.repository.spark.editor.TestCaseSparkProcess;
import org.talend.repository.view.di.viewer.tester.JobTopNodesPropertyTester;
import org.talend.testcontainer.core.testConProperties.TestContainerItem;
import org.talend.testcontainer.core.ui.models.JobTestContainerProcess;

public class MRProcessService implements IMRProcessService {

    /**
     * Reused by collectStandardProcessNode on each call to decide whether a node counts as a
     * standard job node.
     */
    private JobTopNodesPropertyTester jobTopNodesTester = new JobTopNodesPropertyTester();

    private static final Logger LOGGER = LoggerFactory.getLogger(MRProcessService.class);

    @Override
    public boolean needMRProcess() {
        return MapReduceJobUtil.hasMapReduceJobsInCurrentProject();
    }

    @Override
    public IRepositoryNode getRootNode(IProjectRepositoryNode projectNode) {
        if (projectNode != null) {
            // Looks up the project's root node for the MapReduce process type; null comes back
            // when either projectNode or that root is missing.
            IRepositoryNode mrNode = projectNode.getRootRepositoryNode(MRProcessRepositoryObjectType.mapReduceProcessType);
            if (mrNode != null) {
                return mrNode;
            }
        }
        return null;
    }

    @Override
    public boolean collectStandardProcessNode(List<String> filteredContents, Object node) {
        // The node's class name, not the node itself, goes into the caller's list, and the return
        // value says whether anything was added; repeated calls add the same name again.
        if (jobTopNodesTester.isStandardNode(node)) {
            filteredContents.add(node.getClass().getName());
            return true;
        }
        return false;
    }

    @Override
    public boolean isMapReduceItem(Item item) {
        if (item instanceof MapReduceProcessItem) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isMapReduceEditor(IEditorPart editorPart) {
        if (editorPart == null) {
            return false;
        }
        // The editor is recognised by its site id; openMapReduceEditor opens editors under the
        // same id string, so the two must change together.
        return editorPart.getSite().getId().equals("org.talend.designer.mapreduce.editor"); //$NON-NLS-1$
    }

    @Override
    public IEditorPart openMapReduceEditor(ProcessItem processItem) throws PersistenceException, PartInitException {
        IEditorPart editorPart = null;
        final IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // With no active workbench window, for instance when called outside the UI thread, no
        // editor is opened and null is returned.
        if (activeWorkbenchWindow == null) {
            return editorPart;
        }
        IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
        if (activePage != null) {

            // The input is built with load set to true and given no repository node before the
            // editor opens.
            ProcessEditorInput fileEditorInput = new MapRedProcessEditorInput(processItem, true);
            fileEditorInput.setRepositoryNode(null);
            // The final true activates the editor; if an editor with an equal input is already
            // open, the workbench brings that one forward instead of opening another.
            editorPart = activePage.openEditor(fileEditorInput, "org.talend.designer.mapreduce.editor", true); //$NON-NLS-1$
        }
        return editorPart;
    }

    @Override
    public List<IRepositoryViewObject> getMapReduceProcesses(Project project) {
        IProxyRepositoryFactory factory = CoreRuntimePlugin.getInstance().getProxyRepositoryFactory();
        // Stays null when no factory is available or the lookup fails; the exception is passed to
        // CommonExceptionHandler rather than thrown, so null does not mean an empty project.
        List<IRepositoryViewObject> mapReduceProcesses = null;
        if (factory != null) {
            try {
                mapReduceProcesses = factory.getAll(project, MRProcessRepositoryObjectType.mapReduceProcessType, false, false);
            } catch (PersistenceException e) {
                CommonExceptionHandler.process(e);
            }
        }
        return mapReduceProcesses;
    }

    @Override
    public void generateMRInfosParameter(IProcess2 process) {
        MapReduceInfosUtil.generateMRInfosParameter(process);
    }

    @Override
    public boolean isProgressBarNeeded(IProcess2 process) {
        // Reads the job's DISTRIBUTION parameter, and a missing parameter or null value falls
        // through to true. For example, a value equal to the HD Insight name returns false, while
        // any other distribution returns true.
        IElementParameter elemPara = process.getElementParameter("DISTRIBUTION"); //$NON-NLS-1$
        if (elemPara != null && elemPara.getValue() != null) {
            // no progress bar for Azure HD Insight or Google Cloud Dataproc
            if (elemPara.getValue().equals(EHadoopDistributions.MICROSOFT_HD_INSIGHT.getName())
                    || elemPara.getValue().equals(EHadoopDistributions.GOOGLE_CLOUD_DATAPROC.getName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void refreshMRStatus(List<INode> nodeList) {
        // Only designer Node instances that are MapReduce start nodes get their container
        // refreshed, and other nodes are skipped; nodeList itself must not be null.
        for (INode node : nodeList) {
            if (node instanceof Node) {
                if (((Node) node).isMapReduceStart()) {
                    ((Node) node).refreshNodeContainer();
                }
            }
        }

    }

    @Override
    public boolean isSpark(Item item) {
        Object obj = MapReduceJobUtil.getFramework(item);
        // Comparing from the literal side means a null or non-String framework simply gives false.
        if ("Spark".equals(obj)) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    @Override
    public IComponentsHandler getMapReduceComponentsHandler() {
        return new MapRedComponentsHandler();
    }

    @Override
    public IComponentsHandler getSparkComponentsHandler() {
        return new SparkComponentsHandler();
    }

    @Override
    public IRepositoryEditorInput createTestCaseMapRedProcessEditorInput(ProcessItem processItem, boolean load,
            String originalJobID, List<INode> testNodes, Boolean lastVersion, Boolean readonly) {
        // Only TestContainerItem inputs produce an editor input; any other item type, or a
        // persistence failure while building it, returns null.
        if (processItem instanceof TestContainerItem) {
            try {
                return new TestCaseMapRedProcessEditorInput((TestContainerItem) processItem, load, originalJobID, testNodes,
                        lastVersion, readonly);
            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
            }
        }
        return null;
    }

    @Override
    public IImage getMRWizardIcon(String framework) {
        return null;
    }

    @Override
    public IProcess2 createBigdataProcess(Item item) {
        // Only test containers are handled, and every other item returns null.
        if (item instanceof TestContainerItem) {
            String originalJobID = ((TestContainerItem) item).getTestContainerProcess().getOriginalJobID();
            String parentVersion = ((TestContainerItem) item).getTestContainerProcess().getParentVersion();
            // A test container without an original job id gets a plain JobTestContainerProcess,
            // since there is no parent job to inspect.
            if (originalJobID == null) {
                return new JobTestContainerProcess(item.getProperty(), null);
            }
            try {
                IRepositoryViewObject parent = null;
                // With a parent version the test case binds to that exact job version; without
                // one, the latest version of the job is used.
                if (parentVersion != null) {
                    parent = ProxyRepositoryFactory.getInstance().getSpecificVersion(originalJobID, parentVersion, true);
                } else {
                    parent = ProxyRepositoryFactory.getInstance().getLastVersion(originalJobID);
                }
                // A missing parent job, property or item is logged with the test case label and
                // job id, and yields null rather than a half-built process.
                if (parent == null || parent.getProperty() == null || parent.getProperty().getItem() == null) {
                    LOGGER.error("Test case: {} is missing job id: {}", item.getProperty().getLabel(), originalJobID); //$NON-NLS-1$ //$NON-NLS-2$
                    return null;
                }
                Item parentItem = parent.getProperty().getItem();
                // The parent job's component category decides the process type: a MapReduce parent
                // gives a TestCaseMapReduceProcess and a Spark parent a TestCaseSparkProcess, both
                // flagged for code regeneration; any other category returns null.
                ComponentCategory catory = ComponentCategory.getComponentCategoryFromItem(parentItem);
                Process mapReduceProcess = null;
                switch (catory) {
                case CATEGORY_4_MAPREDUCE:
                    mapReduceProcess = new TestCaseMapReduceProcess(item.getProperty(), catory);
                    mapReduceProcess.setNeedRegenerateCode(true);
                    return mapReduceProcess;
                case CATEGORY_4_SPARK:
                    Process sparkProcess = new TestCaseSparkProcess(item.getProperty(), catory);
                    sparkProcess.setNeedRegenerateCode(true);
                    return sparkProcess;
                default:
                    return null;
                }
            } catch (PersistenceException e) {
                // Persistence errors while loading the parent are reported and the method falls
                // through to null.
                ExceptionHandler.process(e);
            }
        }
        return null;
    }

    @Override
    public boolean isSparkStreaming(Item item) {
        // Exact, case-sensitive match against the framework read through BigDataBasicUtil, where
        // isSpark reads it through MapReduceJobUtil; a null framework gives false.
        Object obj = BigDataBasicUtil.getFramework(item);
        if ("Spark Streaming".equals(obj)) {
            return true;
        }
        return false;
    }

}
