/*
 * Holds the look of a canvas note as nine separate mutable properties, each with a plain getter
 * and setter that do no checks. Every field starts as null and stays null until its setter is
 * called, so a reader of a style must treat null as "not given". Colours and alignments are free
 * strings, and this class enforces no format on them.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

/**
 * The look of a canvas note: colours, font, alignments.
 */
public class NoteStyle {

    /**
     * The colour is kept as text, and this class never parses or validates it.
     */
    private String backgroundColor;

    private String borderColor;

    private String textColor;

    private String fontFamily;

    /**
     * Boxed Integer, so it is null rather than zero when no size has been set; no range is
     * enforced.
     */
    private Integer fontSize;

    /**
     * Boxed Boolean, so it can be null, true or false, and "unset" stays distinct from false.
     */
    private Boolean bold;

    private Boolean italic;

    /**
     * The alignment is free text; any string, including null, is accepted.
     */
    private String horizontalAlignment;

    private String verticalAlignment;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public Boolean getBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public Boolean getItalic() {
        return italic;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public String getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public String getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

}
