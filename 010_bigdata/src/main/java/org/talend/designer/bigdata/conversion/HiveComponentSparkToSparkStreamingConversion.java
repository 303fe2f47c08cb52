/*
 * Rewrites a target process so that each tHiveOutput node whose save mode is ErrorIfExists uses
 * Append instead. The item is saved only if at least one node changed. The process model is loaded
 * from XML and its graphical nodes are scanned and edited in place. The edited model is then
 * written back into the item before the repository persists it.
 */
package org.talend.designer.bigdata.conversion;

import java.io.IOException;
import java.util.List;

import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.bigdata.common.BigDataProcess;

/**
 * Switches the save mode of tHiveOutput nodes from ErrorIfExists to Append.
 */
public class HiveComponentSparkToSparkStreamingConversion {

    private static final String T_HIVE_OUTPUT_COMPONENT_NAME = "tHiveOutput"; //$NON-NLS-1$

    /**
     * targetProcessItem must be a ProcessItem, or the cast below throws ClassCastException.
     */
    public static void convert(BigDataProcess targetProcess, Item sourceProcess, Item targetProcessItem) {
        ProcessItem targetProcessITem = (ProcessItem) targetProcessItem;
        targetProcessITem.getProcess();
        // Loading the XML first fills the model whose graphical nodes are scanned next.
        targetProcess.loadXmlFile(false);
        List<? extends INode> targetProcessGraphicalNodes = (List<? extends INode>) targetProcess.getGraphicalNodes();
        boolean isModified = false;
        for (INode targetNode : targetProcessGraphicalNodes) {
            if (T_HIVE_OUTPUT_COMPONENT_NAME.equals(targetNode.getComponent().getName())) {
                IElementParameter saveModeElementParam = targetNode.getElementParameter("SAVEMODE"); //$NON-NLS-1$
                // Only the exact value ErrorIfExists is switched; nodes without the parameter, or
                // with any other mode, are left alone.
                if (saveModeElementParam != null && ("ErrorIfExists".equals(saveModeElementParam.getValue()))) { //$NON-NLS-1$
                    targetNode.getElementParameter("SAVEMODE").setValue("Append"); //$NON-NLS-1$ //$NON-NLS-2$
                    isModified = true;
                }
            }
        }
        if (isModified) {
            try {
                // The item's process is replaced by the re-serialized model before saving. A
                // failure here is reported, and the repository save still runs after it.
                targetProcessITem.setProcess(targetProcess.saveXmlFile(true));
            } catch (IOException e) {
                CommonExceptionHandler.process(e);
            }
            ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
            try {
                factory.save(targetProcessItem, new boolean[] { false });
            } catch (PersistenceException e) {
                CommonExceptionHandler.process(e);
            }
        }
    }
}
