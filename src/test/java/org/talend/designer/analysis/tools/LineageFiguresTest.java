/*
 * Checks how the column lineage of a tMap job is rendered: the HTML strings of a mapper column's
 * titles, the draw2d figure tree the factory builds from the lineage, and the splitting of a
 * bracketed title into separate figures. Each test makes sure the default SWT display exists
 * first, since figures and colours need it. The lineage comes from ColumnLineageTest.tMapLineage,
 * put under a fresh root element, and figures are gathered by a recursive walk of the figure tree.
 */
package org.talend.designer.analysis.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.talend.commons.ui.swt.geftree.figure.TreeRoot;
import org.talend.commons.ui.utils.workbench.gef.SimpleHtmlFigure;
import org.talend.designer.analysis.LineageTestSupport;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.MapperColumnDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;
import org.talend.designer.analysis.model.node.ColumnDataElementFigure;
import org.talend.designer.analysis.tools.node.ColumnLineageTest;

/** The lineage tree as HTML titles and as the draw2d figures the lineage view shows (real display under Xvfb). */
class LineageFiguresTest {

    /**
     * Wraps the tMap lineage, with out1.total set to "row1.amount * 2", under a new root element,
     * so the figure factory has a root to start from.
     */
    private static RootDataElement lineageRoot() {
        RootDataElement root = DatalineageFactory.eINSTANCE.createRootDataElement();
        root.addChildren(ColumnLineageTest.tMapLineage("row1.amount * 2"));
        return root;
    }

    @Test
    void titlesAreHtmlWithTheOperationColour() {
        // Display.getDefault() creates the display on this thread if none exists yet; figures and
        // colours need one.
        Display.getDefault();
        MapperColumnDataElement mapped = LineageTestSupport.first(LineageTestSupport.flatten(lineageRoot()),
                MapperColumnDataElement.class);
        // With true the operation comes as bold HTML with a font colour; with false it is the
        // plain word, "Set" here.
        String operation = mapped.createOperationString(true);
        assertTrue(operation.startsWith("<b><font color='#") && operation.contains("Set"), operation);
        assertEquals("Set", mapped.createOperationString(false));
        // The setting string holds the tMap expression, here "row1.amount * 2", wrapped in a
        // coloured font tag.
        String expression = mapped.createSettingString(true);
        assertTrue(expression.startsWith("<font color='#") && expression.contains("row1.amount * 2"), expression);
    }

    @Test
    void figuresAreBuiltForEveryElementOfTheTree() {
        Display.getDefault();
        RootDataElement root = lineageRoot();
        // The factory builds a figure for each element of the tree, starting from the root.
        TreeRoot tree = DataAnalysisFigureFactory.getFactory().createTreeRootFigures(root);
        List<DataElementFigure> figures = new ArrayList<>();
        collect(tree, figures);
        List<DataElement> elements = new ArrayList<>();
        for (DataElementFigure f : figures) {
            // Each figure carries the data element it draws, so the model list can be checked
            // against the lineage.
            elements.add(f.getModel());
        }
        assertTrue(elements.contains(root));
        assertTrue(figures.stream().anyMatch(f -> f instanceof ColumnDataElementFigure
                && ((ColumnDataElementFigure) f).getModel() instanceof MapperColumnDataElement));
        DataElementFigure mapperFigure = figures.stream().filter(f -> f.getModel() instanceof MapperColumnDataElement)
                .findFirst().get();
        assertNotNull(mapperFigure.getToolTip(), "the column's tooltip");
        // A positive preferred width shows the column figure has laid out visible content.
        assertTrue(mapperFigure.getPreferredSize().width > 0);
        // selection spreads to the inner figures, the root is not selectable
        mapperFigure.setSelected(true);
        // Passes when the first collected figure is not selectable or does not draw the root.
        assertTrue(!figures.get(0).enableSelect() || figures.get(0).getModel() != root);
    }

    @Test
    void bracketsOfATitleAreColouredApart() {
        Display.getDefault();
        // A title of "(<b>Test</b>)" is split into three child figures: the opening bracket, the
        // bold text, and the closing bracket.
        IFigure figure = DataAnalysisFigureFactory.getFactory().createHtmlFigure("(<b>Test</b>)");
        assertEquals(3, figure.getChildren().size());
        assertEquals("Test", ((SimpleHtmlFigure) figure.getChildren().get(1)).getPlainText());
        assertEquals("(", ((SimpleHtmlFigure) figure.getChildren().get(0)).getPlainText());
    }

    /**
     * Depth-first, parent before children, so the first figure collected is the one at the top of
     * the tree.
     */
    private static void collect(IFigure figure, List<DataElementFigure> into) {
        if (figure instanceof DataElementFigure) {
            into.add((DataElementFigure) figure);
        }
        for (Object child : figure.getChildren()) {
            collect((IFigure) child, into);
        }
    }
}
