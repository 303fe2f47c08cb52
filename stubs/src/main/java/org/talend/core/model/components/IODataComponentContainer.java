// Stand-in for the studio host: the schema changes pending on a node's input and output links.
package org.talend.core.model.components;

import java.util.ArrayList;
import java.util.List;

public class IODataComponentContainer {

    private final List<IODataComponent> inputs = new ArrayList<>();

    private final List<IODataComponent> outputs = new ArrayList<>();

    public List<IODataComponent> getInputs() {
        return inputs;
    }

    public List<IODataComponent> getOuputs() {
        return outputs;
    }
}
