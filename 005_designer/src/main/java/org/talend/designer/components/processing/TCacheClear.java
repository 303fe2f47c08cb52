/*
 * Exposes a cache-clearing node to code generation and reads the name of a chosen output cache.
 * recordStructName finds the tCacheOut node with that unique name in the same process and takes
 * its first main-flow incoming connection. It then asks the generator argument for that
 * connection's record struct name, returning an empty string when the node, the connections or a
 * first connection is absent.
 */
package org.talend.designer.components.processing;

import java.util.List;
import java.util.Optional;

import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TCacheClear implements DesignerComponent.BigDataComponent {

    private final BigDataCodeGeneratorArgument codeGeneratorArgument;

    public TCacheClear(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    public String outputCacheName() {
        return parameter("__OUTPUT_CACHE__", "");
    }

    /**
     * Casts the generator argument's payload, so a payload that is not an INode throws
     * ClassCastException here and in every method that calls this one.
     */
    public INode node() {
        return (INode) codeGeneratorArgument().getArgument();
    }

    public String componentIdentifier() {
        return node().getUniqueName();
    }

    public String recordStructName() {
        INode node = node();
        return node.getProcess().getNodesOfType("tCacheOut").stream()
                .filter(iNode -> outputCacheName().equals(iNode.getUniqueName())).findFirst().map(outputCache -> {
            Optional<? extends List<? extends IConnection>> incomingConnections = Optional.ofNullable(outputCache.getIncomingConnections(EConnectionType.FLOW_MAIN));

            return incomingConnections.isPresent() ? incomingConnections.get().stream().findFirst().map(iConnection -> codeGeneratorArgument().getRecordStructName(iConnection)).orElse("") : "";
        }).orElse("");
    }
}
