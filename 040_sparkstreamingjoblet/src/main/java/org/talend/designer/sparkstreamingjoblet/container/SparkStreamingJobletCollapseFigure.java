/*
 * Reuses the subjob collapse figure unchanged under a Spark Streaming joblet name.
 */
package org.talend.designer.sparkstreamingjoblet.container;

import org.talend.designer.core.ui.editor.subjobcontainer.SubjobCollapseFigure;

public class SparkStreamingJobletCollapseFigure extends SubjobCollapseFigure {

}
