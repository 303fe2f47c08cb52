// Stand-in for the studio host: a draw2d figure that shows simple HTML (<b>, <i>, <font color>, <br>) as a row of labels per line.
package org.talend.commons.ui.utils.workbench.gef;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SimpleHtmlFigure extends Figure {

    private static final Pattern TAG = Pattern.compile("<(/?)(b|i|font)(?:\\s+color=['\"]?#([0-9a-fA-F]{6})['\"]?)?\\s*>",
            Pattern.CASE_INSENSITIVE);

    private String text;

    public SimpleHtmlFigure() {
        ToolbarLayout layout = new ToolbarLayout(false);
        setLayoutManager(layout);
    }

    public String getText() {
        return text;
    }

    /** The text without its tags. */
    public String getPlainText() {
        StringBuilder sb = new StringBuilder();
        for (Object line : getChildren()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            for (Object label : ((Figure) line).getChildren()) {
                sb.append(((Label) label).getText());
            }
        }
        return sb.toString();
    }

    public void setText(String html) {
        this.text = html;
        removeAll();
        if (getLocalFont() == null && Display.getCurrent() != null) {
            setFont(Display.getCurrent().getSystemFont());
        }
        if (html == null) {
            return;
        }
        for (String line : html.split("(?i)<br\\s*/?>|\n", -1)) {
            Figure row = new Figure();
            FlowLayout flow = new FlowLayout(true);
            flow.setMajorSpacing(0);
            flow.setMinorSpacing(0);
            row.setLayoutManager(flow);
            Color color = null;
            int last = 0;
            Matcher m = TAG.matcher(line);
            while (m.find()) {
                addSegment(row, line.substring(last, m.start()), color);
                if ("font".equalsIgnoreCase(m.group(2))) {
                    color = m.group(1).isEmpty() && m.group(3) != null ? color(m.group(3)) : null;
                }
                last = m.end();
            }
            addSegment(row, line.substring(last), color);
            add(row);
        }
    }

    private static Color color(String hex) {
        int v = Integer.parseInt(hex, 16);
        return new Color(new RGB((v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff));
    }

    private static void addSegment(Figure row, String segment, Color color) {
        if (segment.isEmpty()) {
            return;
        }
        Label label = new Label(segment.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        if (color != null) {
            label.setForegroundColor(color);
        }
        row.add(label);
    }
}
