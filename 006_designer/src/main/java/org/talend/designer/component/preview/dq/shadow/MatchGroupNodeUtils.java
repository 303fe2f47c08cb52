/*
 * Helpers for match-group nodes: copying a node with a deep copy of its EMF external data, copying
 * a fixed set of rule parameters onto another node through the target process's command stack,
 * reading, writing and clearing element parameter values by name, and finding the match-rule
 * import/export service in the OSGi registry. All members are static, and the only state is the
 * cached service, which is set by the first lookup that finds a registered service.
 */
package org.talend.designer.component.preview.dq.shadow;

import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.CommandStack;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.designer.component.preview.PreviewPlugin;
import org.talend.designer.component.preview.dq.service.IMatchRuleImexService;
import org.talend.designer.component.preview.shadow.FakeNode;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;

public class MatchGroupNodeUtils {

    public static final String PARAM_INTERVAL = "INTERVAL";

    public static final String CONFIDENCE_WEIGHT = "CONFIDENCE_WEIGHT";

    public static final String PARAM_INTERVAL_RULE = "INTERVAL_RULE";

    public static final String PARAM_BLOCKING_DEFINITION = "BLOCKING_DEFINITION";

    public static final String PARAM_JOIN_KEY = "JOIN_KEY";

    public static final String PARAM_SURVIVORSHIP_JOIN_KEY = "SURVIVORSHIP_JOIN_KEY";

    public static final String PARAM_SCHEMA = "SCHEMA";

    public static final String PARAM_INPUT_COLUMN = "INPUT_COLUMN";

    public static final String PARAM_MATCHING_TYPE = "MATCHING_TYPE";

    public static final String PARAM_MATCHING_ALGORITHM = "MATCHING_ALGORITHM";

    public static final String PARAM_SORT_DATA = "SORT_DATA";

    public static final String SHOW_BASIC_PARAMETER_NAME = "SHOW_BASIC_PARAMETER";

    public static final String INVALID_MATCHING_TYPE = "dummy";

    public static final String PARAM_OUTPUTDD = "OUTPUTDD";

    //survivorship
    public static final String PARAM_SURVIVORSHIP = "SURVIVORSHIP";

    public static final String PARAM_PARTICULAR_SURVIVORSHIP = "PARTICULAR_SURVIVORSHIP";

    public static final String PARAM_JOIN_KEY_SWOOSH = "JOIN_KEY_SWOOSH";

    public static final String TSWOOSH_ALGORITHM = "TSWOOSH_MATCHER";

    /**
     * Cached after the first lookup that finds a service reference; while no service is registered
     * it stays null, and each call to getMatchRuleService looks it up again.
     */
    private static IMatchRuleImexService matchRuleService;

    /**
     * Clones the given match group node, copying its external EMF data.
     * 
     * @param srcNode
     * @return
     */
    public static Node cloneMatchGroupNode(INode srcNode) {
        // The FakeNode wraps the source, but its external data is replaced with an EcoreUtil deep
        // copy, so editing the clone's match rules leaves the source node's EMF model unchanged.
        FakeNode fakeNode = new FakeNode(srcNode);
        fakeNode.getExternalNode().setExternalEmfData((AbstractExternalData) EcoreUtil
                .copy(srcNode.getExternalNode().getExternalEmfData()));
        return fakeNode;
    }

    public static void copyNodeProperties(Node sourceNode, Node targetNode) {
        // targetNode must be non-null because its process is read before the null check; only a
        // null source node or a missing command stack ends the call early.
        org.talend.designer.core.ui.editor.process.Process copyProcess = (org.talend.designer.core.ui.editor.process.Process) targetNode
                .getProcess();
        CommandStack cs = copyProcess.getCommandStack();
        if (sourceNode == null || cs == null) {
            return;
        }

        // Only JOIN_KEY, BLOCKING_DEFINITION and INTERVAL are copied, and only when the target has
        // a parameter of that name; each change runs as its own PropertyChangeCommand on the
        // stack, so each can be undone on its own.
        for (IElementParameter curParam : sourceNode.getElementParameters()) {
            String name = curParam.getName();
            IElementParameter dataNodeParam = targetNode.getElementParameter(name);
            if (dataNodeParam != null && (PARAM_JOIN_KEY.equals(name) || PARAM_BLOCKING_DEFINITION.equals(name) || PARAM_INTERVAL.equals(name))) {
                cs.execute(new PropertyChangeCommand(targetNode, name, curParam.getValue()));
            }
        }
    }

    /**
     * The cast is unchecked, so a type mismatch shows up as a ClassCastException where the caller
     * uses the result; the parameter must exist, since the lookup result is dereferenced directly.
     */
    public static <T> T getValue(Node node, String param) {
        return (T) node.getElementParameter(param).getValue();
    }

    /**
     * As with getValue, the named parameter must exist on the node; the value is set directly, not
     * through a command.
     */
    public static void setValue(Node node, String param, Object value) {
        node.getElementParameter(param).setValue(value);
    }

    public static void cleanTMatchGroupData(Node node, String param) {
        IElementParameter elementParameter = node.getElementParameter(param);
        // Clears the list value in place, so every holder of that same list sees it empty; a
        // missing parameter or a value that is not a List leaves the node unchanged.
        if (elementParameter != null && elementParameter.getValue() instanceof List) {
            ((List) elementParameter.getValue()).clear();
        }
    }

    public static IMatchRuleImexService getMatchRuleService() {
        if (matchRuleService == null) {
            BundleContext bundleContext = PreviewPlugin.getDefault().getBundle().getBundleContext();
            ServiceReference sr = bundleContext.getServiceReference(IMatchRuleImexService.class.getName());
            if (sr != null) {
                matchRuleService = (IMatchRuleImexService)bundleContext.getService(sr);
            }
        }
        return matchRuleService;
    }

}
