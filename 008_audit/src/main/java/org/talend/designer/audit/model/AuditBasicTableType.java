/*
 * Groups enums of fixed constants: display strings with integer indexes for indicators, reports,
 * sections and types, label and bound texts for ranges, table names with start values for
 * sequences, and labels for metadata kinds. Each enum only stores its constructor arguments and
 * returns them through getters, and nothing here touches a database. Every index is an explicit
 * argument rather than the ordinal, so reordering constants keeps their numbers, while editing an
 * index changes what getIndex returns.
 */
package org.talend.designer.audit.model;

/**
 * The fixed rows of the audit database: indicators, reports, sections, ranges, id sequences, types and metadata kinds.
 */
public final class AuditBasicTableType {

    /**
     * The constructor is private so that the class serves only as a namespace for its nested
     * enums.
     */
    private AuditBasicTableType() {
    }

    /**
     * The indexes run from 1 to 12 in declaration order, so here getIndex equals ordinal() + 1. A
     * new constant needs the next free index to keep them distinct, because nothing checks that
     * they are unique.
     */
    public enum IndicatorType {
        MISPLACEINPUT("Misplaced input", 1, "Main inputs placed right of their mapper"),
        MISPLACELOOKUP("Misplaced lookup", 2, "Lookups placed below their mapper"),
        MISPLACEOUTPUT("Misplaced output", 3, "Outputs placed left of their mapper"),
        COMPONENT("Component count", 4, "Number of components"),
        CONTEXT("Context count", 5, "Number of context parameters"),
        NOTES("Notes count", 6, "Number of notes"),
        JOBCOMPLEX("Job complexity", 7, "Complexity rating of the job"),
        DOCUMENT("Document count", 8, "Number of documents"),
        JOBCOUNT("Job count", 9, "Number of jobs"),
        METADATACOUNT("Metadata count", 10, "Number of metadata"),
        SCHEMACOUNT("Schema count", 11, "Number of schema columns"),
        TRIGGERCOUNT("Trigger count", 12, "Number of triggers");

        private final String indicator;

        private final int index;

        private final String desc;

        IndicatorType(String indicator, int index, String desc) {
            this.indicator = indicator;
            this.index = index;
            this.desc = desc;
        }

        public String getIndicator() {
            return indicator;
        }

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * The indexes run from 1 to 13 in declaration order, and the report text, not the constant
     * name, is the readable label.
     */
    public enum ReportType {
        JOBRATING("Job rating", 1),
        DOCUMENTVERSION("Document version", 2),
        DOCUMENTSTATUS("Document status", 3),
        DOCUMENTFOLDER("Document folder", 4),
        DOCUMENTTYPE("Document type", 5),
        JOBFOLDER("Job folder", 6),
        JOBVERSION("Job version", 7),
        REPOSITORYMETADATA("Repository metadata", 8),
        METADATAUAGE("Metadata usage", 9),
        COMPONENTDETAILS("Component details", 10),
        COMPONENTUAGE("Component usage", 11),
        MISPLACECOMPONENT("Misplaced component", 12),
        TRIGGERUAGE("Trigger usage", 13);

        private final String report;

        private final int index;

        ReportType(String report, int index) {
            this.report = report;
            this.index = index;
        }

        public String getReport() {
            return report;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * The indexes run from 1 to 4 in declaration order, and getSection gives the display label.
     */
    public enum SectionType {
        JOB("Job", 1),
        DOCUMENT("Document", 2),
        METADATA("Metadata", 3),
        JOBERROR("Job error", 4);

        private final String section;

        private final int index;

        SectionType(String section, int index) {
            this.section = section;
            this.index = index;
        }

        public String getSection() {
            return section;
        }

        public int getIndex() {
            return index;
        }
    }

    /** The full description is the short one, a newline and the bounds. */
    public enum RangeType {
        /**
         * The first five constants bound a job rating and the last five bound a column count. The
         * bounds exist only as text, with no numeric field to compare against.
         */
        VERY_SIMPLE("Very simple", "rating up to 50"),
        SIMPLE("Simple", "rating over 50, up to 100"),
        MODERATE("Moderate", "rating over 100, up to 300"),
        COMPLEX("Complex", "rating over 300, up to 500"),
        VERY_COMPLEX("Very complex", "rating over 500"),
        VERY_LOW("Very low", "up to 10 columns"),
        LOW("Low", "11 to 30 columns"),
        MEDIUM("Medium", "31 to 60 columns"),
        HIGH("High", "61 to 100 columns"),
        VERY_HIGH("Very high", "over 100 columns");

        private final String description;

        private final String bounds;

        RangeType(String description, String bounds) {
            this.description = description;
            this.bounds = bounds;
        }

        public String getDescription() {
            return description;
        }

        /**
         * For example, VERY_SIMPLE gives "Very simple", then a newline, then "rating up to 50",
         * while getDescription returns only the first part.
         */
        public String getFullDesc() {
            return description + "\n" + bounds;
        }
    }

    /** The id sequences; TYPE starts after the ids of the seeded TypeType rows. */
    public enum SequenceType {
        AUDIT("audit", 0),
        BRANCH("branch", 0),
        STATUS("status", 0),
        /**
         * The 2 matches BUILT_IN's index, which is the highest TypeType index, so this value has
         * to follow if another TypeType constant is added.
         */
        TYPE("type", 2),
        LEVEL("level", 0),
        CALENDAR("calendar", 0),
        JOB("job", 0),
        JOBLET("joblet", 0),
        METADATA("metadata", 0),
        COMPONENT("component", 0),
        SUBJOB("subjob", 0),
        /**
         * TRIGGER's table name is trigger_name, the table of the Trigger entity, and not the
         * constant's own name.
         */
        TRIGGER("trigger_name", 0),
        VERSION("version", 0),
        PROJECT("project", 0);

        private final String tableName;

        private final int seq;

        SequenceType(String tableName, int seq) {
            this.tableName = tableName;
            this.seq = seq;
        }

        public String getTableName() {
            return tableName;
        }

        public int getSeq() {
            return seq;
        }
    }

    /**
     * REPOSITORY has index 1 and BUILT_IN has index 2, and each type string repeats its constant
     * name exactly.
     */
    public enum TypeType {
        REPOSITORY("REPOSITORY", 1),
        BUILT_IN("BUILT_IN", 2);

        private final String type;

        private final int index;

        TypeType(String type, int index) {
            this.type = type;
            this.index = index;
        }

        public String getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Unlike most of the other enums, this one carries no index, only the label returned by
     * getMetadata.
     */
    public enum MetadatasType {
        PROPERTY("Property"),
        SCHEMA("Schema");

        private final String metadata;

        MetadatasType(String metadata) {
            this.metadata = metadata;
        }

        public String getMetadata() {
            return metadata;
        }
    }
}
