/*
 * A subscriber fixed to the TRACE data type, whose trace port serves as the local port that
 * received messages are forwarded to.
 */
package org.talend.designer.runprocess.remote.subscriber;

/**
 * The subscriber of a job's trace messages.
 */
public class ProcessExecutionSubscriber4Trace extends ProcessExecutionSubscriber {

    public ProcessExecutionSubscriber4Trace(String serverHost, int processMessagePort, String topicId, int tracePort) {
        super(MessageType.DataType.TRACE, serverHost, processMessagePort, topicId, tracePort);
    }
}
