package org.talend.designer.runprocess.remote.subscriber;

/**
 * The kinds of messages a running job publishes.
 */
public final class MessageType {

    /**
     * A constant's name is the text sent in the SUBSCRIBE line, so renaming one changes what is
     * asked of the server.
     */
    public enum DataType {
        STATS_LOGS,
        TRACE
    }

    private MessageType() {
    }
}
