// Stand-in for the studio host: the figure of a node's box on the canvas, with the map and reduce boxes of its MapReduce group.
package org.talend.designer.core.ui.editor.jobletcontainer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.talend.commons.ui.utils.workbench.gef.SimpleHtmlFigure;

public class JobletContainerFigure extends Figure {

    private final JobletContainer jobletContainer;

    private final Map<String, SimpleHtmlFigure> mrFigures = new LinkedHashMap<>();

    public JobletContainerFigure(JobletContainer jobletContainer) {
        this.jobletContainer = jobletContainer;
    }

    public JobletContainer getJobletContainer() {
        return jobletContainer;
    }

    /** The map and reduce boxes, under "map_N" and "reduce_N". */
    public Map<String, SimpleHtmlFigure> getMrFigures() {
        return mrFigures;
    }
}
