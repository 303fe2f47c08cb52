/*
 * Plain mutable bean for one update; a field left null means that section is absent from the
 * update. Nodes and connections are maps keyed by their id, while notes are a list whose items
 * carry their own id. Nested classes describe the pieces: a node's schemas by name, each with its
 * columns, and context variables by name with their values per environment. Setters store the
 * given collections without copying, and getters return those same references.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

import java.util.List;
import java.util.Map;

/**
 * The changes the builder agent makes to a job: job parameters, contexts, notes, nodes and connections by id.
 */
public class JobUpdateInput {

    /**
     * Values are untyped Objects, so a parameter may be a string, number, list or map as it
     * arrives; nothing here converts them.
     */
    private Map<String, Object> parameters;

    private ContextsInput contexts;

    /**
     * A list rather than a map, so two items may carry the same id; nothing here checks for that.
     */
    private List<NoteInput> note;

    /**
     * Keyed by node id; the key is the only place the id appears, as JobNodeUpdateInput has no id
     * field.
     */
    private Map<String, JobNodeUpdateInput> node;

    /**
     * Keyed by connection id; as with nodes, the value itself carries no id.
     */
    private Map<String, JobConnectionUpdateInput> connection;

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public ContextsInput getContexts() {
        return contexts;
    }

    public void setContexts(ContextsInput contexts) {
        this.contexts = contexts;
    }

    public List<NoteInput> getNote() {
        return note;
    }

    public void setNote(List<NoteInput> note) {
        this.note = note;
    }

    public Map<String, JobNodeUpdateInput> getNode() {
        return node;
    }

    public void setNode(Map<String, JobNodeUpdateInput> node) {
        this.node = node;
    }

    public Map<String, JobConnectionUpdateInput> getConnection() {
        return connection;
    }

    public void setConnection(Map<String, JobConnectionUpdateInput> connection) {
        this.connection = connection;
    }

    /** A canvas note. */
    public static class NoteInput {

        private String id;

        private String text;

        /**
         * Position and size are primitive ints, so a note without them gets 0 rather than null;
         * unlike the boxed note fields of BlueprintInput, absence cannot be told apart from 0
         * here.
         */
        private int posX;

        private int posY;

        private int sizeWidth;

        private int sizeHeight;

        /**
         * Primitive too, so opaque reads as false when not given.
         */
        private boolean opaque;

        private NoteStyle style;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getPosX() {
            return posX;
        }

        public void setPosX(int posX) {
            this.posX = posX;
        }

        public int getPosY() {
            return posY;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }

        public int getSizeWidth() {
            return sizeWidth;
        }

        public void setSizeWidth(int sizeWidth) {
            this.sizeWidth = sizeWidth;
        }

        public int getSizeHeight() {
            return sizeHeight;
        }

        public void setSizeHeight(int sizeHeight) {
            this.sizeHeight = sizeHeight;
        }

        public boolean isOpaque() {
            return opaque;
        }

        public void setOpaque(boolean opaque) {
            this.opaque = opaque;
        }

        public NoteStyle getStyle() {
            return style;
        }

        public void setStyle(NoteStyle style) {
            this.style = style;
        }

    }

    /** The parameters, schemas (by name) and node data of a node. */
    public static class JobNodeUpdateInput {

        private Map<String, Object> parameters;

        /**
         * Schemas keyed by name; the name lives only in the key.
         */
        private Map<String, MetadataTableInput> metadata;

        /**
         * Untyped, so node data of any shape is stored as given.
         */
        private Object nodeData;

        public Map<String, Object> getParameters() {
            return parameters;
        }

        public void setParameters(Map<String, Object> parameters) {
            this.parameters = parameters;
        }

        public Map<String, MetadataTableInput> getMetadata() {
            return metadata;
        }

        public void setMetadata(Map<String, MetadataTableInput> metadata) {
            this.metadata = metadata;
        }

        public Object getNodeData() {
            return nodeData;
        }

        public void setNodeData(Object nodeData) {
            this.nodeData = nodeData;
        }

    }

    /** The parameters of a connection. */
    public static class JobConnectionUpdateInput {

        private Map<String, Object> parameters;

        public Map<String, Object> getParameters() {
            return parameters;
        }

        public void setParameters(Map<String, Object> parameters) {
            this.parameters = parameters;
        }

    }

    /** A schema: its connector and columns. */
    public static class MetadataTableInput {

        /**
         * Connector name as a plain string, not checked against the node's connectors here.
         */
        private String connector;

        /**
         * Columns as a list, so their order is kept as given.
         */
        private List<MetadataColumnInput> column;

        public String getConnector() {
            return connector;
        }

        public void setConnector(String connector) {
            this.connector = connector;
        }

        public List<MetadataColumnInput> getColumn() {
            return column;
        }

        public void setColumn(List<MetadataColumnInput> column) {
            this.column = column;
        }

    }

    /** A schema column. */
    public static class MetadataColumnInput {

        private String name;

        private String type;

        /**
         * Kept beside type as a separate string; nothing here relates the two.
         */
        private String sourceType;

        /**
         * Length, precision, nullable and key are boxed, so each is null when not given, unlike
         * the primitive fields of NoteInput.
         */
        private Integer length;

        private Integer precision;

        private String pattern;

        private Boolean nullable;

        private Boolean key;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public Integer getLength() {
            return length;
        }

        public void setLength(Integer length) {
            this.length = length;
        }

        public Integer getPrecision() {
            return precision;
        }

        public void setPrecision(Integer precision) {
            this.precision = precision;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public Boolean getNullable() {
            return nullable;
        }

        public void setNullable(Boolean nullable) {
            this.nullable = nullable;
        }

        public Boolean getKey() {
            return key;
        }

        public void setKey(Boolean key) {
            this.key = key;
        }

    }

    /** The job contexts: the default environment and the variables by name. */
    public static class ContextsInput {

        /**
         * A plain environment name; nothing here checks that it appears among any variable's
         * environments.
         */
        private String defaultEnvironment;

        /**
         * Keyed by variable name; ContextVariableInput holds no name of its own.
         */
        private Map<String, ContextVariableInput> variables;

        public String getDefaultEnvironment() {
            return defaultEnvironment;
        }

        public void setDefaultEnvironment(String defaultEnvironment) {
            this.defaultEnvironment = defaultEnvironment;
        }

        public Map<String, ContextVariableInput> getVariables() {
            return variables;
        }

        public void setVariables(Map<String, ContextVariableInput> variables) {
            this.variables = variables;
        }

    }

    /** A context variable: type, comment and value per environment. */
    public static class ContextVariableInput {

        private String type;

        private String comment;

        /**
         * Keyed by environment name; the values are untyped Objects, stored as given.
         */
        private Map<String, Object> environments;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public Map<String, Object> getEnvironments() {
            return environments;
        }

        public void setEnvironments(Map<String, Object> environments) {
            this.environments = environments;
        }

    }

}
