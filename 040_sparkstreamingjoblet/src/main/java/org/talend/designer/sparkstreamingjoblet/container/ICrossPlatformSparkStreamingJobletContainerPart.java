package org.talend.designer.sparkstreamingjoblet.container;

import java.util.List;

import org.talend.designer.core.ui.editor.nodecontainer.ICrossPlatformNodeContainerPart;

/**
 * Cross-platform view of a Spark Streaming joblet container part.
 */
public interface ICrossPlatformSparkStreamingJobletContainerPart extends ICrossPlatformNodeContainerPart {

    /**
     * Getter for modelChildren.
     * 
     * @return modelChildren : list of cross platform model
     */
    default List getCrossPlatformModelChildren() {
        // The cast assumes the model is a SparkStreamingJobletContainer; any other model type
        // fails here with a ClassCastException.
        return ((SparkStreamingJobletContainer) getCrossPlatformModel()).getElements();

    }
}
