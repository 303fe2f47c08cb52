/*
 * Passes its model unchanged to the cross-platform node container base class and adds the Spark
 * Streaming joblet container part interface.
 */
package org.talend.designer.sparkstreamingjoblet.container;

import org.talend.designer.core.ui.editor.nodecontainer.CrossPlatformNodeContainerPart;

public class CrossPlatformSparkStreamingJobletContainerPart extends CrossPlatformNodeContainerPart
        implements ICrossPlatformSparkStreamingJobletContainerPart {

    public CrossPlatformSparkStreamingJobletContainerPart(Object model) {
        super(model);
    }

}
