/*
 * Records where the MapReduce group boxes sit in an open job designer and stores that layout as
 * XML in the process's MAPREDUCE_INFOS parameter. generateMRInfosParameter walks the designer's
 * edit part tree through findMRFigures to gather the container figures of MapReduce start nodes.
 * It then sorts them by group id and passes them to generateMRInfosXML. That method writes one
 * MapReduceInfo element per figure, each holding Map and Reduce children with the location, size
 * and 1-based index of each map or reduce box.
 */
package org.talend.designer.mapreduce.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.IEditorPart;
import org.talend.commons.ui.utils.workbench.gef.SimpleHtmlFigure;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.bigdata.common.BigDataInfosUtil;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.AbstractTalendEditor;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletContainer;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletContainerFigure;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapreduce.editor.MapReduceProcess;

public class MapReduceInfosUtil extends BigDataInfosUtil {

    /**
     * Name used to look up the target parameter on the process through getInfosParam.
     */
    public static final String PARAM_NAME_MR_INFOS = "MAPREDUCE_INFOS"; //$NON-NLS-1$

    private static final String ELE_NAME_MR_INFOS = "MapReduceInfos";//$NON-NLS-1$

    private static final String ELE_NAME_MR_INFO = "MapReduceInfo";//$NON-NLS-1$

    private static final String ELE_NAME_MAP = "Map"; //$NON-NLS-1$

    private static final String ELE_NAME_REDUCE = "Reduce"; //$NON-NLS-1$

    private static final String ATTR_NAME_GROUP_ID = "groupId";//$NON-NLS-1$

    private static final String ATTR_NAME_NODE = "node";//$NON-NLS-1$

    private static final String ATTR_NAME_X = "x";//$NON-NLS-1$

    private static final String ATTR_NAME_Y = "y";//$NON-NLS-1$

    private static final String ATTR_NAME_WIDTH = "width";//$NON-NLS-1$

    private static final String ATTR_NAME_HEIGHT = "height";//$NON-NLS-1$

    private static final String ATTR_NAME_MR_ID = "mrId";//$NON-NLS-1$

    private static final int SETTINGS_WIDTH = 60;

    private static final int SETTINGS_HEIGHT = 16;

    private static final boolean sameSettingInRoot = false;

    /**
     * Exits without changing anything unless the process is a MapReduceProcess open in a
     * multi-page editor that has a designer page and a MAPREDUCE_INFOS parameter. When those hold,
     * the parameter value is replaced completely on every call.
     */
    public static void generateMRInfosParameter(IProcess2 process) {
        if (process == null) {
            return;
        }
        IEditorPart editor = process.getEditor();
        if (editor == null || !(editor instanceof AbstractMultiPageTalendEditor)) {
            return;
        }
        if (process instanceof MapReduceProcess) {
            final MapReduceProcess mrProcess = (MapReduceProcess) process;
            AbstractMultiPageTalendEditor multiPageTalendEditor = (AbstractMultiPageTalendEditor) editor;
            AbstractTalendEditor designerEditor = multiPageTalendEditor.getDesignerEditor();
            if (designerEditor == null) {
                return;
            }
            IElementParameter mrInfosParam = getInfosParam(mrProcess, PARAM_NAME_MR_INFOS);
            if (mrInfosParam == null) {
                return;
            }
            List<JobletContainerFigure> mrFigures = new ArrayList<JobletContainerFigure>();
            findMRFigures(mrFigures, designerEditor.getProcessPart());

            // A missing group id sorts as 1, so ids null, 3, 2 come out in the order null, 2, 3.
            // Collections.sort is stable, so equal ids keep the order in which the tree walk found
            // them.
            Collections.sort(mrFigures, new Comparator<JobletContainerFigure>() {

                @Override
                public int compare(JobletContainerFigure o1, JobletContainerFigure o2) {
                    Integer mrGroupId1 = o1.getJobletContainer().getNode().getMrGroupId();
                    Integer mrGroupId2 = o2.getJobletContainer().getNode().getMrGroupId();
                    mrGroupId1 = mrGroupId1 == null ? 1 : mrGroupId1;
                    mrGroupId2 = mrGroupId2 == null ? 1 : mrGroupId2;
                    return mrGroupId1 - mrGroupId2;
                }

            });

            String newValue = generateMRInfosXML(mrFigures);
            mrInfosParam.setValue(newValue);
        }
    }

    /**
     * Depth-first walk that collects figures into the caller's list. A container figure is added
     * only when it has a joblet container, its subjob container is absent or displayed, and its
     * node is a MapReduce start. If any of these checks fails, the method returns early and skips
     * that part's children as well. Parts whose figure is not a container figure are not added,
     * but their children are still searched.
     */
    private static void findMRFigures(List<JobletContainerFigure> mrFigures, AbstractGraphicalEditPart editPart) {
        if (editPart == null) {
            return;
        }
        IFigure figure = editPart.getFigure();
        if (figure instanceof JobletContainerFigure) {
            final JobletContainerFigure containerFigure = (JobletContainerFigure) figure;
            JobletContainer jobletContainer = containerFigure.getJobletContainer();
            if (jobletContainer == null) {
                return;
            }
            if (jobletContainer.getSubjobContainer() != null && !jobletContainer.getSubjobContainer().isDisplayed()) {
                return;
            }
            Node node = jobletContainer.getNode();
            if (node == null || !node.isMapReduceStart()) {
                return;
            }
            mrFigures.add(containerFigure);
        }

        for (Object child : editPart.getChildren()) {
            if (child instanceof AbstractGraphicalEditPart) {
                if (mrFigures.contains(child)) {
                    continue;
                }
                findMRFigures(mrFigures, (AbstractGraphicalEditPart) child);
            }
        }
    }

    /**
     * formatDocument comes from BigDataInfosUtil. Entries follow the order of the list, so the
     * caller's sort decides the order of groups in the XML.
     */
    private static String generateMRInfosXML(List<JobletContainerFigure> mrFigures) {
        final Document document = DocumentHelper.createDocument();
        document.addElement(ELE_NAME_MR_INFOS);

        for (JobletContainerFigure figure : mrFigures) {
            addMRInfoElement(document, figure);
        }
        return formatDocument(document);
    }

    private static void addMRInfoElement(final Document document, JobletContainerFigure figure) {
        Node node = figure.getJobletContainer().getNode();
        Element inforElement = document.getRootElement().addElement(ELE_NAME_MR_INFO);
        // The node's unique name is written on each entry, and a null group id is written as 1.
        inforElement.addAttribute(ATTR_NAME_NODE, node.getUniqueName());

        Integer mrGroupId = node.getMrGroupId();
        mrGroupId = mrGroupId == null ? 1 : mrGroupId;
        inforElement.addAttribute(ATTR_NAME_GROUP_ID, mrGroupId.toString());

        // Reduce elements are written only when the node's container is a JobletContainer whose
        // group contains a reduce.
        boolean withReduce = false;
        NodeContainer nodeContainer = node.getNodeContainer();
        if (nodeContainer instanceof JobletContainer) {
            if (((JobletContainer) nodeContainer).isMRGroupContainesReduce()) {
                withReduce = true;
            }
        }
        Map<String, SimpleHtmlFigure> mrFigures = figure.getMrFigures();

        // A null job count means 1. Figures are looked up by the keys map_i and reduce_i, and
        // index i is written as mrId i+1. For example, a count of 2 with a reduce gives Map 1,
        // Reduce 1, Map 2, Reduce 2. A missing key is skipped without error.
        Integer mrJobInGroupCount = node.getMrJobInGroupCount();
        mrJobInGroupCount = mrJobInGroupCount == null ? 1 : mrJobInGroupCount;
        for (int index = 0; index < mrJobInGroupCount; index++) {
            int groupId = index + 1;
            SimpleHtmlFigure mapFigure = mrFigures.get("map_" + index); //$NON-NLS-1$
            if (mapFigure != null) {
                Point mapLocation = mapFigure.getLocation();
                Dimension mapSize = mapFigure.getSize();
                addElementAttributes(inforElement, ELE_NAME_MAP, mapLocation.x, mapLocation.y, mapSize.width, mapSize.height,
                        groupId);
            }
            if (withReduce) {
                SimpleHtmlFigure redFigure = mrFigures.get("reduce_" + index); //$NON-NLS-1$
                if (redFigure != null) {
                    Point redLocation = redFigure.getLocation();
                    Dimension redSize = redFigure.getSize();
                    addElementAttributes(inforElement, ELE_NAME_REDUCE, redLocation.x, redLocation.y, redSize.width, redSize.height,
                            groupId);
                }
            }
        }

    }

    /**
     * Adds a child element with the given name and writes x, y, width, height and mrId on it as
     * decimal strings.
     */
    private static void addElementAttributes(Element inforElement, String name, int x, int y, int width, int height, int id) {
        Element element = inforElement.addElement(name);
        element.addAttribute(ATTR_NAME_X, String.valueOf(x));
        element.addAttribute(ATTR_NAME_Y, String.valueOf(y));
        element.addAttribute(ATTR_NAME_WIDTH, String.valueOf(width));
        element.addAttribute(ATTR_NAME_HEIGHT, String.valueOf(height));
        element.addAttribute(ATTR_NAME_MR_ID, String.valueOf(id));
    }
}
