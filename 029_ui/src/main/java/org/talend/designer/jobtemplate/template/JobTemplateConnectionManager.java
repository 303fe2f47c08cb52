package org.talend.designer.jobtemplate.template;

import java.util.ArrayList;
import java.util.List;

/**
 * The links of a job template, between unit ids.
 */
public class JobTemplateConnectionManager {

    /** A link from one unit to another, of a connector ("FLOW"...). */
    public static class ComponentConnection {

        /**
         * These are unit ids as written in the template file. Nothing checks that a unit with that
         * id exists.
         */
        private final String fromId;

        private final String toId;

        private final String connectionType;

        public ComponentConnection(String fromId, String toId, String connectionType) {
            this.fromId = fromId;
            this.toId = toId;
            this.connectionType = connectionType;
        }

        public String getFromId() {
            return fromId;
        }

        public String getToId() {
            return toId;
        }

        public String getConnectionType() {
            return connectionType;
        }
    }

    /**
     * The live list is returned, and the factory adds the file's links to it directly.
     */
    private final List<ComponentConnection> connections = new ArrayList<>();

    public List<ComponentConnection> getConnections() {
        return connections;
    }
}
