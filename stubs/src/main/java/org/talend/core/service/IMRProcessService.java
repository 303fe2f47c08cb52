// Stand-in for the studio host: the service of the Big Data Batch job type.
package org.talend.core.service;

import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.core.IService;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.nodes.IProjectRepositoryNode;

public interface IMRProcessService extends IService {

    boolean needMRProcess();

    IRepositoryNode getRootNode(IProjectRepositoryNode projectNode);

    boolean collectStandardProcessNode(List<String> filteredContents, Object node);

    boolean isMapReduceItem(Item item);

    boolean isMapReduceEditor(IEditorPart editorPart);

    IEditorPart openMapReduceEditor(ProcessItem processItem) throws PersistenceException, PartInitException;

    List<IRepositoryViewObject> getMapReduceProcesses(Project project);

    void generateMRInfosParameter(IProcess2 process);

    boolean isProgressBarNeeded(IProcess2 process);

    void refreshMRStatus(List<INode> nodeList);

    boolean isSpark(Item item);

    IComponentsHandler getMapReduceComponentsHandler();

    IComponentsHandler getSparkComponentsHandler();

    IRepositoryEditorInput createTestCaseMapRedProcessEditorInput(ProcessItem processItem, boolean load, String originalJobID,
            List<INode> testNodes, Boolean lastVersion, Boolean readonly);

    IImage getMRWizardIcon(String framework);

    IProcess2 createBigdataProcess(Item item);

    boolean isSparkStreaming(Item item);
}
