// Stand-in for the studio host: validation rules on nodes; no rules are defined in this host, so nodes get no reject link from them.
package org.talend.designer.core.utils;

import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.nodes.Node;

public final class ValidationRulesUtil {

    private ValidationRulesUtil() {
    }

    public static void createRejectConnector(Node node) {
    }

    public static void updateRejectMetatable(Node node, INode copiedNode) {
    }
}
