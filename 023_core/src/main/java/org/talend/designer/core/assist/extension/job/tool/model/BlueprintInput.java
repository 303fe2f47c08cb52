/*
 * Plain mutable bean holding a blueprint as submitted; every field starts null (or false) until
 * its setter fills it. Nodes and notes are maps whose keys are ids, while connections point at
 * node ids through their from and to strings, so the maps and the list are read together. Setters
 * keep the given collections without copying, and getters hand back the same references, so a
 * caller's later changes show through.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

import java.util.List;
import java.util.Map;

/**
 * The job blueprint the designer agent submits: nodes by id, connections, notes by temporary id, and the change policy.
 */
public class BlueprintInput {

    /**
     * Keyed by node id; each connection's from and to name node ids, and nothing here checks that
     * they are keys of this map. Null when never set, which differs from an empty map.
     */
    private Map<String, BlueprintNode> nodes;

    /**
     * The list keeps the order it was given in; duplicate links are not filtered here.
     */
    private List<BlueprintConnection> connections;

    private Map<String, BlueprintNote> notes;

    /**
     * Null when the blueprint carries no policy; what that means is left to the caller.
     */
    private ChangePolicy changePolicy;

    public Map<String, BlueprintNode> getNodes() {
        return nodes;
    }

    public void setNodes(Map<String, BlueprintNode> nodes) {
        this.nodes = nodes;
    }

    public List<BlueprintConnection> getConnections() {
        return connections;
    }

    public void setConnections(List<BlueprintConnection> connections) {
        this.connections = connections;
    }

    public Map<String, BlueprintNote> getNotes() {
        return notes;
    }

    public void setNotes(Map<String, BlueprintNote> notes) {
        this.notes = notes;
    }

    public ChangePolicy getChangePolicy() {
        return changePolicy;
    }

    public void setChangePolicy(ChangePolicy changePolicy) {
        this.changePolicy = changePolicy;
    }

    /** A node: its component and canvas position. */
    public static class BlueprintNode {

        /**
         * Component name as a plain string, not checked against known components here.
         */
        private String component;

        /**
         * Boxed, so an absent coordinate stays null instead of defaulting to 0, which keeps a
         * missing position apart from a real position at 0.
         */
        private Integer posX;

        private Integer posY;

        public String getComponent() {
            return component;
        }

        public void setComponent(String component) {
            this.component = component;
        }

        public Integer getPosX() {
            return posX;
        }

        public void setPosX(Integer posX) {
            this.posX = posX;
        }

        public Integer getPosY() {
            return posY;
        }

        public void setPosY(Integer posY) {
            this.posY = posY;
        }

    }

    /** A canvas note, or the deletion of one. */
    public static class BlueprintNote {

        private String text;

        private Integer posX;

        private Integer posY;

        private Integer sizeWidth;

        private Integer sizeHeight;

        private Boolean opaque;

        /**
         * Boxed like the other note fields: null means not given, which differs from false.
         */
        private Boolean deleted;

        private NoteStyle style;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Integer getPosX() {
            return posX;
        }

        public void setPosX(Integer posX) {
            this.posX = posX;
        }

        public Integer getPosY() {
            return posY;
        }

        public void setPosY(Integer posY) {
            this.posY = posY;
        }

        public Integer getSizeWidth() {
            return sizeWidth;
        }

        public void setSizeWidth(Integer sizeWidth) {
            this.sizeWidth = sizeWidth;
        }

        public Integer getSizeHeight() {
            return sizeHeight;
        }

        public void setSizeHeight(Integer sizeHeight) {
            this.sizeHeight = sizeHeight;
        }

        public Boolean getOpaque() {
            return opaque;
        }

        public void setOpaque(Boolean opaque) {
            this.opaque = opaque;
        }

        public Boolean getDeleted() {
            return deleted;
        }

        public void setDeleted(Boolean deleted) {
            this.deleted = deleted;
        }

        public NoteStyle getStyle() {
            return style;
        }

        public void setStyle(NoteStyle style) {
            this.style = style;
        }

    }

    /** A link between two node ids. */
    public static class BlueprintConnection {

        private String from;

        private String to;

        /**
         * Type and label are free strings; either may be null when not given.
         */
        private String type;

        private String label;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }

    /** Whether the user reviews the blueprint before the build. */
    public static class ChangePolicy {

        /**
         * Primitive, so a policy object without this value reads as false.
         */
        private boolean requiresApproval;

        public boolean isRequiresApproval() {
            return requiresApproval;
        }

        public void setRequiresApproval(boolean requiresApproval) {
            this.requiresApproval = requiresApproval;
        }

    }

}
