package org.talend.designer.common.tmap;

import java.util.List;
import java.util.stream.Collectors;

import org.talend.core.model.process.IConnection;
import org.talend.designer.common.BigDataCodeGeneratorArgument;

/**
 * The {@link TMapDatasetContext} a tMap template hands {@link TMapDatasetSparkCodeUtil}: the options of
 * the job and what the tMap's tables say about outputs, their inputs and join filters.
 */
public class TMapDatasetGenerationContext implements TMapDatasetContext {

    private final BigDataCodeGeneratorArgument argument;

    private final TMapAdapter tMapAdapter;

    private final boolean useTimestamp;

    private final boolean structuredStreamingProcess;

    public TMapDatasetGenerationContext(BigDataCodeGeneratorArgument argument, TMapAdapter tMapAdapter, boolean useTimestamp,
            boolean structuredStreamingProcess) {
        this.argument = argument;
        this.tMapAdapter = tMapAdapter;
        this.useTimestamp = useTimestamp;
        this.structuredStreamingProcess = structuredStreamingProcess;
    }

    @Override
    public BigDataCodeGeneratorArgument argument() {
        return argument;
    }

    @Override
    public boolean useTimestamp() {
        return useTimestamp;
    }

    @Override
    public boolean structuredStreamingProcess() {
        return structuredStreamingProcess;
    }

    /** The record struct already named for the table's link, or null when none is. */
    @Override
    public String getOutputRecordStruct(String tableName) {
        IConnection connection = tMapAdapter.getConnection(tableName);
        // The struct name is asked for with useDataset set to true.
        return connection == null ? null : argument.getRecordStructName(connection, true);
    }

    /** The inputs an output reads (in its expressions and filter), in the order of the tMap's inputs. */
    @Override
    public List<String> getLinkedInput(String tableName) {
        // Rows are joined with newlines so that the end of one expression and the start of the
        // next never read as one reference.
        StringBuilder text = new StringBuilder();
        String[][] contents = tMapAdapter.getTableContents(tableName);
        if (contents != null) {
            for (String[] row : contents) {
                // A row with no expression adds only the newline.
                text.append(row[1] == null ? "" : row[1]).append('\n');
            }
        }
        String filter = tMapAdapter.getFilterExpression(tableName);
        text.append(filter == null ? "" : filter);
        // The part before the first dot is the table, so "row2.id" gives "row2".
        List<String> read = tMapAdapter.getExpressionInputs(text.toString()).stream().map(in -> in.split("\\.")[0])
                .collect(Collectors.toList());
        // Filtering the input list keeps input order and drops repeats: reading row3 then row1,
        // with inputs row1, row2, row3, gives [row1, row3].
        return tMapAdapter.getInputNames().stream().filter(read::contains).collect(Collectors.toList());
    }

    /** Whether the expression compares columns of two different inputs. */
    @Override
    public boolean isAJoinExpression(String expression) {
        // Counts distinct inputs: "row1.id == row1.code" is not a join, "row1.id == row2.id" is.
        // Only references to inputs count.
        return tMapAdapter.getExpressionInputs(expression).stream().map(in -> in.split("\\.")[0]).distinct().count() > 1;
    }
}
