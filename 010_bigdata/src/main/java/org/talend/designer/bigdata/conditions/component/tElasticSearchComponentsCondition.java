/*
 * Gives subclasses the node whose settings should be read. That is the component itself, or the
 * tElasticSearchConfiguration node it points to when it uses an existing connection.
 */
package org.talend.designer.bigdata.conditions.component;

import java.util.Optional;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public abstract class tElasticSearchComponentsCondition implements ComponentCondition {

    protected INode nodeToCheck(INode node) {
        // Only a Boolean true enables connection mode; a missing parameter or a non-Boolean value
        // such as a String falls back to false.
        boolean useExistingConnection = Optional.ofNullable(node.getElementParameter("USE_EXISTING_CONNECTION"))
                .map(IElementParameter::getValue).map((v) -> v instanceof Boolean && (Boolean) v).orElse(false);
        // In connection mode, returns the first configuration node whose unique name equals the
        // text of CONNECTION. A missing CONNECTION parameter or no matching node throws
        // RuntimeException.
        return useExistingConnection
                ? node.getProcess().getNodesOfType("tElasticSearchConfiguration").stream()
                        .filter((e) -> e.getUniqueName()
                                .equals(Optional.ofNullable(node.getElementParameter("CONNECTION"))
                                        .map(IElementParameter::getValue).map(Object::toString)
                                        .orElseThrow(() -> new RuntimeException("Unable to find the configuration"))))
                        .findFirst().orElseThrow(() -> new RuntimeException("Unable to find the configuration"))
                : node;
    }

}
