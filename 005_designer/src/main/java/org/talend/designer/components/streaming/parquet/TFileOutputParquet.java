/*
 * Generates the Java source that builds and starts a streaming Parquet file writer for the
 * component's single input dataset. getCodeBlock fills a builder template with the session
 * variable ss, the target path, the input dataset, the component id and a trigger. It then appends
 * writer options and the optional sort, partition and date flags, and finishes with build() and a
 * start() call. Parameters are read through parameter and booleanParameter and inserted as Java
 * source text.
 */
package org.talend.designer.components.streaming.parquet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.resources.external.hadoop.conf.UriPrefixBuilder;
import org.talend.designer.components.streaming.utils.TriggerType;

public class TFileOutputParquet extends UriPrefixBuilder implements DesignerComponent.WithOneInput {

    private final BigDataCodeGeneratorArgument argument;

    public TFileOutputParquet(BigDataCodeGeneratorArgument argument) {
        super(argument);
        this.argument = argument;
    }

    private String fileName() {
        // Without a Hadoop URI prefix and storage configuration, the path parameter is used as is.
        // Otherwise one leading slash is dropped and the prefix expression and path are joined
        // with + in the generated code, so a FILENAME of /out/data yields <prefix>+out/data.
        if (!isNotEmptyHadoopPrefixWithDefineStorageConfiguration()) {
            return parameter("__FILENAME__", "");
        }

        String filename = parameter("__FILENAME__", "");
        return getUriPrefixHadoopConf() + "+" + (filename.startsWith("/") ? filename.substring(1) : filename);
    }

    private String compression() {
        return parameter("__COMPRESSION__", "UNCOMPRESSED");
    }

    private boolean isDefinePartitionSet() {
        return booleanParameter("__DEFINE_PARTITIONS__", false);
    }

    private String partitionBy() {
        // Each COLUMN entry is wrapped in double quotes and the entries are joined with commas, so
        // year and month give "year","month". No rows give an empty string.
        return parameter("__PARTITION_BY__", Collections.<HashMap<String, String>> emptyList()).stream()
                .map(p -> String.format("\"%1$s\"", p.get("COLUMN"))).collect(Collectors.joining(","));
    }

    private boolean isTriggerSet() {
        return booleanParameter("__SET_TRIGGER__", false);
    }

    private String trigger() {
        // TriggerType.get maps the trigger type, which defaults to AVAILABLE_NOW, to a format
        // pattern that String.format fills with the trigger parameter.
        return String.format(TriggerType.get(parameter("__TRIGGER_TYPE__", "AVAILABLE_NOW")),
                parameter("__TRIGGER_PARAMETER__", ""));
    }

    private Map<String, String> options() {
        final Map<String, String> options = new HashMap<>();
        // Keys carry their own quotes so they are emitted as Java string literals. The checkpoint
        // location is inserted unquoted as an expression, while compression is wrapped in quotes.
        // HashMap iteration decides the order of the putOptions calls.
        options.put("\"checkpointLocation\"", parameter("__CHECKPOINT_LOCATION__", "my/checkpoint/location"));
        options.put("\"compression\"", "\"" + compression() + "\"");
        return options;
    }

    private boolean overrideDatesTZwithUTC() {
        // When true, the generated writer gets .overrideDatesTZwithUTC(true).
        return parameter("__DO_NOT_CONVERT_DATES_TO_UTC__", false);
    }

    public boolean sortColumnsAlphabetically() {
        return parameter("__SORT_COLUMNS_ALPHABETICALLY__", false);
    }

    public String getCodeBlock() {
        // Placeholders are replaced one at a time with String.replace, and ${sparkSession()}
        // becomes the fixed variable name ss, which must be in scope in the surrounding generated
        // code. Without a set trigger, the writer uses Trigger.AvailableNow().
        String codeBlock = ("        org.talend.bigdata.structuredstreaming.parquet.ImmutableTFileOutputParquet ${cid()} = "
                + "org.talend.bigdata.structuredstreaming.parquet.ImmutableTFileOutputParquet.builder()\n"
                + "                .sparkSession(${sparkSession()})\n" + "                .path(${fileName()})\n"
                + "                .input(${input()})\n"
                + "                .format(org.talend.bigdata.structuredstreaming.common.output.FileWriter.FileFormat.PARQUET)\n"
                + "                .trigger(${trigger})\n").replace("${sparkSession()}", "ss")
                .replace("${fileName()}", fileName()).replace("${input()}", inputDataset()).replace("${cid()}", componentId())
                .replace("${trigger}", isTriggerSet() ? trigger() : "org.apache.spark.sql.streaming.Trigger.AvailableNow()");

        // The putOptions calls are joined by newlines with none after the last one, so the next
        // appended fragment continues on the same line.
        codeBlock += options().entrySet().stream()
                .map(entry -> String.format(".putOptions(%1$s, %2$s)", entry.getKey(), entry.getValue()))
                .collect(Collectors.joining("\n"));

        if (sortColumnsAlphabetically()) {
            codeBlock += "         .sortColumnsAlphabetically(true)\n";
        }

        if (isDefinePartitionSet()) {
            codeBlock += String.format(".partitionColumns(%1$s)", partitionBy());
        }

        if (overrideDatesTZwithUTC()) {
            codeBlock += ".overrideDatesTZwithUTC(true)\n";
        }

        codeBlock += "                .build();\n";

        // start() is emitted as a separate statement after build(), on the variable named by
        // componentId().
        codeBlock = codeBlock + "        ${cid()}.start();\n".replace("${cid()}", componentId());

        return codeBlock;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }
}
