/*
 * Builds the draw2d figures for the lineage view. createTreeRootFigures turns a root element into
 * a horizontal tree, recursing through each element's children and a schema's columns, and
 * createFigure picks one figure class per element type. The figure classes call back into this
 * factory for HTML text. There, createHtmlFigure splits text wrapped in round or square brackets
 * into coloured bracket pieces around its inside and lays them out side by side. One instance is
 * shared through getFactory.
 */
package org.talend.designer.analysis.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.talend.commons.ui.swt.geftree.figure.TreeBranch;
import org.talend.commons.ui.swt.geftree.figure.TreeRoot;
import org.talend.commons.ui.utils.workbench.gef.SimpleHtmlFigure;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.ModelManager;
import org.talend.designer.analysis.model.MultiColumnsDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.RepositoryDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.RoutineDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.model.context.ContextGroupDataElementFigure;
import org.talend.designer.analysis.model.figures.ConnectionDataElementFigure;
import org.talend.designer.analysis.model.figures.DataElementFigure;
import org.talend.designer.analysis.model.figures.RepositoryDataElementFigure;
import org.talend.designer.analysis.model.figures.RoutineDataElementFigure;
import org.talend.designer.analysis.model.figures.SchemaDataElementFigure;
import org.talend.designer.analysis.model.job.JobDataElementFigure;
import org.talend.designer.analysis.model.node.ColumnDataElementFigure;
import org.talend.designer.analysis.model.node.MultiColumnsDataElementFigure;
import org.talend.designer.analysis.model.node.NodeWithColumnDataElementFigure;
import org.talend.designer.analysis.model.node.ParameterDataElementFigure;

public final class DataAnalysisFigureFactory {

    private DataAnalysisFigureFactory() {
    }

    /**
     * Created on the first getFactory call and then reused by every caller.
     */
    private static DataAnalysisFigureFactory factory;

    public static DataAnalysisFigureFactory getFactory() {
        if (factory == null) {
            factory = new DataAnalysisFigureFactory();
        }
        return factory;
    }

    public TreeRoot createTreeRootFigures(RootDataElement rootElement) {
        if (rootElement == null) {
            // A null root becomes an empty root element, so callers always receive a tree; 1, 1
            // and 3 are the alignment, orientation and line style that every branch also gets.
            rootElement = DatalineageFactory.eINSTANCE.createRootDataElement();
        }
        DataElementFigure node = createFigure(rootElement);
        TreeRoot root = null;
        if (node != null) {
            root = new TreeRoot(node);
            createTreeBranchFigures(root, rootElement, 1, 1, 3);
        } else {
            root = new TreeRoot(new Figure());
        }
        // The root receives the same alignment, style and line style as its branches, set after
        // they are built.
        root.setHorizontal(true);
        setProperties(root, 1, 1, 3);
        return root;
    }

    public DataElementFigure createFigure(DataElement dataElement) {
        DataElementFigure figure = null;
        // Order matters when one model type extends another, because the first matching test wins.
        // The last test catches every other DataElement with the plain figure, so only null yields
        // null. Example: a NodeDataElement always gets NodeWithColumnDataElementFigure.
        if (dataElement instanceof JobDataElement) {
            figure = new JobDataElementFigure((JobDataElement) dataElement);
        } else if (dataElement instanceof MultiColumnsDataElement) {
            figure = new MultiColumnsDataElementFigure((MultiColumnsDataElement) dataElement);
        } else if (dataElement instanceof ColumnDataElement) {
            figure = new ColumnDataElementFigure((ColumnDataElement) dataElement);
        } else if (dataElement instanceof NodeDataElement) {
            figure = new NodeWithColumnDataElementFigure((NodeDataElement) dataElement);
        } else if (dataElement instanceof ParameterDataElement) {
            figure = new ParameterDataElementFigure((ParameterDataElement) dataElement);
        } else if (dataElement instanceof ContextGroupDataElement) {
            figure = new ContextGroupDataElementFigure((ContextGroupDataElement) dataElement);
        } else if (dataElement instanceof RoutineDataElement) {
            figure = new RoutineDataElementFigure((RoutineDataElement) dataElement);
        } else if (dataElement instanceof ConnectionDataElement) {
            figure = new ConnectionDataElementFigure((ConnectionDataElement) dataElement);
        } else if (dataElement instanceof SchemaDataElement) {
            figure = new SchemaDataElementFigure((SchemaDataElement) dataElement);
        } else if (dataElement instanceof RepositoryDataElement) {
            figure = new RepositoryDataElementFigure((RepositoryDataElement) dataElement);
        } else if (dataElement instanceof DataElement) {
            figure = new DataElementFigure(dataElement);
        }
        return figure;
    }

    private void createTreeBranchFigures(TreeBranch parent, DataElement elem, int alignment, int orientation, int lineBranchStyle) {
        // The model must form a tree, because this recursion through createTreeBranch follows
        // children without tracking elements it has already seen.
        if (parent == null || elem == null) {
            return;
        }
        for (DataElement child : elem.getChildren()) {
            TreeBranch childBranch = createTreeBranch(child, alignment, orientation, lineBranchStyle);
            if (childBranch != null) {
                parent.getContentsPane().add(childBranch);
            }
        }
        // schema columns are shown as further branches below the schema
        if (elem instanceof SchemaDataElement) {
            SchemaDataElement schemaDataElement = (SchemaDataElement) elem;
            // getColumns() is iterated raw and each entry cast to DataElement, so an entry of
            // another type throws ClassCastException; columns are appended after the ordinary
            // children.
            for (Iterator iterator = schemaDataElement.getColumns().iterator(); iterator.hasNext();) {
                DataElement child = (DataElement) iterator.next();
                TreeBranch childBranch = createTreeBranch(child, alignment, orientation, lineBranchStyle);
                if (childBranch != null) {
                    parent.getContentsPane().add(childBranch);
                }
            }
        }
    }

    private TreeBranch createTreeBranch(DataElement child, int alignment, int orientation, int lineBranchStyle) {
        DataElementFigure childFigure = null;
        childFigure = createFigure(child);
        if (childFigure != null) {
            // ModelManager decides from the model whether the branch can expand. The subtree is
            // built before the optional forced collapse, so a collapsed branch still holds its
            // children and can be opened again.
            TreeBranch childBranch = new TreeBranch(childFigure, ModelManager.isEnableExpand(child));
            setProperties(childBranch, alignment, orientation, lineBranchStyle);
            createTreeBranchFigures(childBranch, child, alignment, orientation, lineBranchStyle);
            if (ModelManager.isForceCollapse(child)) {
                childBranch.setExpanded(false);
            }
            return childBranch;
        }
        return null;
    }

    private void setProperties(TreeBranch branch, int alignment, int orientation, int lineBranchStyle) {
        if (branch != null) {
            branch.setAlignment(alignment);
            branch.setStyle(orientation);
            branch.setLineStyle(lineBranchStyle);
        }
    }

    // For utils.

    public Figure createHtmlFigure(String html) {
        // Null text gives a null figure; every caller here checks for null before adding.
        if (html != null) {
            return createHtmlFigure(split(html));
        }
        return null;
    }

    public Figure createHtmlFigure(String strs[]) {
        if (strs != null && strs.length > 0) {
            // Several parts become a single-row grid, one column per part, with no spacing or
            // margins so they read as continuous text. A single part becomes a SimpleHtmlFigure,
            // and a null or empty array gives null.
            if (strs.length > 1) {
                Figure root = new Figure();
                GridLayout manager = new GridLayout(strs.length, false);
                manager.horizontalSpacing = 0;
                manager.verticalSpacing = 0;
                manager.marginHeight = 0;
                manager.marginWidth = 0;
                root.setLayoutManager(manager);
                for (String unit : strs) {
                    // Each part goes back through the String overload, so a part that is itself
                    // wrapped in matching brackets is split again into a nested grid.
                    Figure fig = createHtmlFigure(unit);
                    if (fig != null) {
                        root.add(fig);
                    }
                }
                return root;
            } else {
                SimpleHtmlFigure shf = new SimpleHtmlFigure();
                shf.setText(strs[0]);
                return shf;
            }
        }
        return null;
    }

    private String[] split(String html) {
        if (html == null) {
            return new String[0];
        }
        // Only text whose first and last characters form a matching pair is split; any other text
        // stays one part. Example: "(<b>Test</b>)" gives the coloured "(" markup, "<b>Test</b>"
        // and the coloured ")" markup. "label:(<b>Test</b>)" stays whole because it does not start
        // with a bracket.
        String[] splitRoundBrackets = splitBrackets(html);
        if (splitRoundBrackets != null) {
            return splitRoundBrackets;
        } else {
            return new String[] { html };
        }
    }

    private String[] splitBrackets(String html) {
        // Both bracket kinds use the round-bracket colour, and HtmlManager.calcHtmlFont wraps each
        // bracket in its own markup string; mixed pairs such as "(...]" are not split.
        if (html.startsWith("(") && html.endsWith(")")) {
            String leftRB = HtmlManager.calcHtmlFont("(", ColorHelper.getRoundBracketColor());
            String rightRB = HtmlManager.calcHtmlFont(")", ColorHelper.getRoundBracketColor());
            return htmlBrackets(html, leftRB, rightRB);
        } else if (html.startsWith("[") && html.endsWith("]")) {
            String leftSB = HtmlManager.calcHtmlFont("[", ColorHelper.getRoundBracketColor());
            String rightSB = HtmlManager.calcHtmlFont("]", ColorHelper.getRoundBracketColor());
            return htmlBrackets(html, leftSB, rightSB);
        } else {
            return null;
        }
    }

    private String[] htmlBrackets(String html, String leftB, String rightB) {
        List<String> list = new ArrayList<String>();
        list.add(leftB);
        // Strips the outer pair and splits the inside again, so nested pairs flatten into one
        // list. Example: "([a])" yields five parts: "(", "[", "a", "]" and ")", each bracket in
        // its coloured markup.
        String left = html.substring(1, html.length() - 1);
        list.addAll(Arrays.asList(split(left)));
        list.add(rightB);
        return list.toArray(new String[0]);
    }

    public static void main(String[] args) {
        // A console check of split: the first sample has no brackets, and the second does not
        // begin with one, so each prints as a single part.
        String s1 = "label:<b>Test</b>";
        String s2 = "<i>label</i>:(<b>Test</b>)";

        print(s1);
        print(s2);
    }

    private static void print(String s) {
        System.out.println("-----");
        System.out.println(s);
        DataAnalysisFigureFactory factory = DataAnalysisFigureFactory.getFactory();
        // Goes through the shared instance because split is an instance method.
        for (String tmp : factory.split(s)) {
            System.out.println(tmp);
        }
    }
}
