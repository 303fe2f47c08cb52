// Stand-in for the studio host: a command of the command-line client; it holds the option values the
// executor read from the command line, by option name.
package org.talend.commandline.client.command.extension;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractServerCommand {

    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
