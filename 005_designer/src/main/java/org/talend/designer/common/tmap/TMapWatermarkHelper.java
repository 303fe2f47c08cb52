package org.talend.designer.common.tmap;

import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

/**
 * Resolves Spark Structured Streaming watermark / interval-join semantics for a {@code tMap}, encapsulating
 * all introspection of the upstream source node's {@code ENABLE_WATERMARKING}, {@code WATERMARK_TYPE},
 * {@code WATERMARK_COLUMN} and {@code WATERMARK_DELAY} parameters.
 */
class TMapWatermarkHelper {

    private static final String PROCESSING_TIME = "PROCESSING_TIME";

    private static final String EVENT_TIME = "EVENT_TIME";

    private final TMapAdapter tMapAdapter;

    /**
     * Watermark parameters are always read from the furthest upstream node, not from the node
     * directly feeding the tMap.
     */
    TMapWatermarkHelper(final TMapAdapter tMapAdapter) {
        this.tMapAdapter = tMapAdapter;
    }

    /**
     * Appends an interval predicate on the timestamp columns of both tables to the key equality expression when
     * both tables are backed by a watermarked source; otherwise returns the key equality unchanged.
     *
     * <p>
     * Example:
     * {@code keyEquality.and(org.apache.spark.sql.functions.expr("leftTbl_created_at BETWEEN (rightTbl_expires_at - <interval>) AND (rightTbl_expires_at + <interval>)"))}
     * </p>
     */
    String addIntervalCondition(final String keyEquality, final String tableLeft, final String tableRight) {
        // The interval is inserted into the SQL text without quotes, so a value such as
        // "\"INTERVAL 1 HOUR\"" becomes INTERVAL 1 HOUR.
        final String intervalJoin = removeQuotes(tMapAdapter.getIntervalJoin(tableRight));
        final String leftWatermarkColumn = findTimestampColumn(tableLeft);
        final String rightWatermarkColumn = findTimestampColumn(tableRight);
        // Both sides must have watermarking enabled; if only one side has it, no interval bound is
        // added.
        if (leftWatermarkColumn == null || rightWatermarkColumn == null) {
            return keyEquality;
        }
        final String right = removeQuotes(rightWatermarkColumn);
        // Example: left "a_ts", right "b_ts", interval INTERVAL 1 HOUR gives a_ts BETWEEN (b_ts -
        // INTERVAL 1 HOUR) AND (b_ts + INTERVAL 1 HOUR).
        final String betweenSql = String.format("%s BETWEEN (%s - %s) AND (%s + %s)", removeQuotes(leftWatermarkColumn), right,
                intervalJoin, right, intervalJoin);
        return keyEquality + ".and(org.apache.spark.sql.functions.expr(\"" + betweenSql + "\"))";
    }

    /**
     * Resolves the quoted, table-prefixed timestamp column of {@code table}'s upstream source. Returns
     * {@code null} when watermarking is not enabled on that source.
     * <ul>
     *   <li>{@code PROCESSING_TIME} maps to {@code <table>_processing_time}.</li>
     *   <li>{@code EVENT_TIME} maps to {@code <table>_<WATERMARK_COLUMN>}.</li>
     * </ul>
     */
    String findTimestampColumn(final String table) {
        final INode source = findUltimateUpstreamSource(table);
        final String watermarkType = getWatermarkType(source);
        if (PROCESSING_TIME.equals(watermarkType)) {
            // Example: table "orders" gives "\"orders_processing_time\"". The prefix matches the
            // column names seen after the tMap.
            return "\"" + table + "_processing_time\"";
        }
        if (EVENT_TIME.equals(watermarkType)) {
            return qualifyTimestampColumn(table, getParameterValue(source, "WATERMARK_COLUMN"));
        }
        return null;
    }

    /**
     * Builds the Spark Structured Streaming watermark chain expression for an upstream table: a
     * {@code withWatermark} call followed by one output alias per output that passes the watermark column through
     * under another name. Returns an empty string when the watermark column or delay is not available.
     *
     * <pre>{@code
     * .withWatermark("<colRaw>", "<delay>")
     * .addWatermarkOutputAlias("<outTable>", "<outColumn>")
     * ...
     * }</pre>
     */
    String buildWatermarkChain(final String table) {
        final String watermarkColumn = findWatermarkColumnRaw(table);
        final String watermarkDelay = findWatermarkDelay(table);
        // withWatermark needs both a column and a delay, so a chain with one missing is omitted
        // entirely.
        if (watermarkColumn == null || watermarkDelay == null) {
            return "";
        }
        return ".withWatermark(" + watermarkColumn + ", " + watermarkDelay + ")\n"
            + buildWatermarkOutputAliases(table, watermarkColumn);
    }

    /**
     * Returns the watermark column quoted but without the source table prefix.
     * <ul>
     *   <li>{@code PROCESSING_TIME} maps to the {@code processing_time} column.</li>
     *   <li>{@code EVENT_TIME} maps to the configured {@code WATERMARK_COLUMN}.</li>
     * </ul>
     */
    private String findWatermarkColumnRaw(final String table) {
        final INode source = findUltimateUpstreamSource(table);
        final String watermarkType = getWatermarkType(source);
        if (PROCESSING_TIME.equals(watermarkType)) {
            return "\"processing_time\"";
        }
        if (EVENT_TIME.equals(watermarkType)) {
            final String watermarkColumn = getParameterValue(source, "WATERMARK_COLUMN");
            return watermarkColumn == null ? null : "\"" + removeQuotes(watermarkColumn) + "\"";
        }
        return null;
    }

    private String findWatermarkDelay(final String table) {
        final INode source = findUltimateUpstreamSource(table);
        // only relevant when watermarking is enabled on the source
        if (getWatermarkType(source) == null) {
            return null;
        }
        final String delay = removeQuotes(getParameterValue(source, "WATERMARK_DELAY"));
        // An empty or quotes-only delay such as "\"\"" counts as missing, so no withWatermark call
        // is emitted for it.
        if (delay == null || delay.isEmpty()) {
            return null;
        }
        return "\"" + delay + "\"";
    }

    private INode findUltimateUpstreamSource(final String table) {
        final IConnection inputConnection = tMapAdapter.getConnection(table);
        INode source = inputConnection.getSource();
        // Walks back through the first incoming connection of each node; other incoming branches
        // are never examined.
        while (!source.getIncomingConnections().isEmpty()) {
            source = source.getIncomingConnections().get(0).getSource();
        }
        return source;
    }

    /**
     * Returns the {@code WATERMARK_TYPE} value when {@code ENABLE_WATERMARKING} is enabled on {@code source},
     * otherwise {@code null}.
     */
    private static String getWatermarkType(final INode source) {
        final IElementParameter enabled = source.getElementParameter("ENABLE_WATERMARKING");
        // The value must be Boolean TRUE itself; a string "true" does not enable watermarking.
        if (enabled == null || !Boolean.TRUE.equals(enabled.getValue())) {
            return null;
        }
        return getParameterValue(source, "WATERMARK_TYPE");
    }

    private static String getParameterValue(final INode source, final String parameterName) {
        final IElementParameter parameter = source.getElementParameter(parameterName);
        return parameter == null || parameter.getValue() == null ? null : parameter.getValue().toString();
    }

    private static String qualifyTimestampColumn(final String table, final String watermarkColumn) {
        final String unquotedColumn = removeQuotes(watermarkColumn);
        if (unquotedColumn == null || unquotedColumn.isEmpty()) {
            return null;
        }
        return "\"" + table + "_" + unquotedColumn + "\"";
    }

    private static String removeQuotes(final String value) {
        return value == null ? null : value.replace("\"", "");
    }

    /**
     * Emits one {@code .addWatermarkOutputAlias(<outputName>, <outputColumn>)} call per tMap output that contains
     * a simple-mapping pass-through of {@code table}'s watermark column under a different column name.
     */
    private String buildWatermarkOutputAliases(final String table, final String rawWatermarkColumnQuoted) {
        final String unqualifiedColumn = removeQuotes(rawWatermarkColumnQuoted);
        final String passthroughExpression = table + "." + unqualifiedColumn;
        final StringBuilder aliases = new StringBuilder();
        for (String outputName : tMapAdapter.getOutputNames()) {
            final String[] row = findPassthroughRow(outputName, passthroughExpression);
            // Outputs that keep the same column name need no alias, because the watermark column
            // keeps its name downstream.
            if (row == null || row[0].equals(unqualifiedColumn)) {
                continue;
            }
            aliases.append(".addWatermarkOutputAlias(\"" + outputName + "\", \"" + row[0] + "\")\n");
        }
        return aliases.toString();
    }

    private String[] findPassthroughRow(final String outputName, final String passthroughExpression) {
        for (String[] row : tMapAdapter.getTableContents(outputName)) {
            // Only simple expressions can be pass-throughs; the row must match "<table>.<column>"
            // exactly.
            if (row[1] == null || !tMapAdapter.isSimpleExpression(row[1])) {
                continue;
            }
            if (row[1].equals(passthroughExpression)) {
                return row;
            }
        }
        return null;
    }
}
