/*
 * Applies the node container resize policy, unchanged, to Spark Streaming joblet containers.
 */
package org.talend.designer.sparkstreamingjoblet.container;

import org.talend.designer.core.ui.editor.nodecontainer.NodeContainerResizableEditPolicy;

public class SparkStreamingJobletContainerResizableEditPolicy extends NodeContainerResizableEditPolicy {

}
