/*
 * Checks that MRProcessService writes the map and reduce boxes drawn in the open editor into the
 * MAPREDUCE_INFOS parameter as XML. The test builds by hand the chain the code walks. That chain
 * runs from a MapReduce start node, through its container and the container figure holding the
 * boxes, to the edit parts under the designer's process part, with the editor set on the process.
 * It then parses the written XML and reads each box's attributes.
 */
package org.talend.designer.mapreduce.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.talend.designer.bigdata.BigDataTestModel.component;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.junit.jupiter.api.Test;
import org.talend.commons.ui.utils.workbench.gef.SimpleHtmlFigure;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletContainer;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletContainerFigure;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapreduce.MRProcessService;
import org.talend.designer.mapreduce.editor.MapRedMultiPageTalendEditor;
import org.talend.designer.mapreduce.editor.MapReduceProcess;

class MapReduceInfosUtilTest {

    /** An edit part of the canvas showing the figure, with the child parts. */
    private static AbstractGraphicalEditPart part(IFigure shown, AbstractGraphicalEditPart... parts) {
        // A fake edit part whose figure is the one given and whose children are fixed, so the code
        // under test can walk from the process part down to the container figure.
        return new AbstractGraphicalEditPart() {

            protected IFigure createFigure() {
                return shown;
            }

            protected void createEditPolicies() {
            }

            public List getChildren() {
                return List.of(parts);
            }
        };
    }

    /**
     * Every box is 60 by 16, placed at the given position.
     */
    private static SimpleHtmlFigure box(int x, int y) {
        SimpleHtmlFigure box = new SimpleHtmlFigure();
        box.setBounds(new Rectangle(x, y, 60, 16));
        return box;
    }

    @Test
    void mapAndReduceBoxesOfTheOpenEditorGoToTheJob() throws Exception {
        MapReduceProcess process = new MapReduceProcess(BigDataTestModel.property("counts"));
        process.createProcessParameters();
        Node start = BigDataTestModel.node(process, component("tHDFSInput", "MR"));
        // Marked as a MapReduce start that contains a reduce step, matching the map and reduce
        // boxes put on its figure.
        start.defineAsSubjobMapReduceStart();
        start.setMrContainsReduce(true);
        JobletContainer container = new JobletContainer(start);
        start.setNodeContainer(container);
        JobletContainerFigure figure = new JobletContainerFigure(container);
        figure.getMrFigures().put("map_0", box(10, 20));
        figure.getMrFigures().put("reduce_0", box(80, 20));
        MapRedMultiPageTalendEditor editor = new MapRedMultiPageTalendEditor();
        // The root part's only child shows the container figure, and that is where the boxes are
        // found.
        editor.getDesignerEditor().setProcessPart(part(new Figure(), part(figure)));
        process.setEditor(editor);

        new MRProcessService().generateMRInfosParameter(process);

        Document infos = DocumentHelper.parseText((String) process.getElementParameter("MAPREDUCE_INFOS").getValue());
        // The first MapReduceInfo element names the start node, tHDFSInput_1, and its group, 1.
        Element info = infos.getRootElement().element("MapReduceInfo");
        assertEquals("tHDFSInput_1", info.attributeValue("node"));
        assertEquals("1", info.attributeValue("groupId"));
        // Values follow the attributes order: the map_0 box at 10,20 gives x 10, y 20, width 60,
        // height 16 and mrId 1.
        assertEquals(List.of("10", "20", "60", "16", "1"), attributes(info.element("Map")));
        assertEquals(List.of("80", "20", "60", "16", "1"), attributes(info.element("Reduce")));
    }

    /**
     * Reads x, y, width, height and mrId in that order; an absent attribute gives null in its
     * place.
     */
    private static List<String> attributes(Element element) {
        List<String> values = new ArrayList<>();
        for (String name : List.of("x", "y", "width", "height", "mrId")) {
            values.add(element.attributeValue(name));
        }
        return values;
    }
}
