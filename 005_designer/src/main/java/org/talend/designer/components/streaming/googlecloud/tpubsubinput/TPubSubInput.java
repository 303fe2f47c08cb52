/*
 * Generates Spark structured streaming source code that reads Pub/Sub messages into a Row dataset.
 * getGeneratedCode joins, in order, the schema description code and an optional options map
 * declaration. Next comes a configuration object built from the Google Cloud configuration, topic,
 * subscription and options. Then follow a reader chosen by message format and a load call that
 * assigns the output dataset. Avro mode builds a record schema from the field list, while other
 * formats use a raw reader whose payload is bytes or string. Variable names link the pieces, since
 * each name is built the same way where declared and where referenced.
 */
package org.talend.designer.components.streaming.googlecloud.tpubsubinput;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TPubSubInput
        implements
        DesignerComponent.BigDataComponent,
        DesignerComponent.WithWatermarking,
        DesignerComponent.WithSchema {

    /**
     * Prefix of the generated options map variable. The component name is appended both where the
     * map is declared and where the configuration references it, so the two places must build the
     * same suffix.
     */
    private static final String PUBSUB_OPTIONS_MAP = "pubSubOptionsMap";

    /**
     * Replaced by pubSubConfigurationVariableName() both in the configuration declaration and in
     * each reader template.
     */
    private static final String CONFIGURATION_VAR_PLACEHOLDER = "<%=configurationVar%>";

    private final BigDataCodeGeneratorArgument argument;

    public TPubSubInput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    private String googleCloudConfiguration() {
        // Appends Component to the configured name, for example tGoogleCloudConfiguration_1
        // becomes tGoogleCloudConfiguration_1Component, which is inserted verbatim as the builder
        // argument.
        return parameter("__GOOGLECLOUD_CONFIGURATION__", "") + "Component";
    }

    private String inputMode() {
        // A blank or missing format falls back to STRING, which later selects the raw reader with
        // a string payload.
        String messageFormat = parameter("__MESSAGE_FORMAT__", "");
        if (StringUtils.isNotBlank(messageFormat)) {
            return messageFormat;
        }
        return "STRING";
    }

    private String pubSubTopic() {
        // The default is a quoted empty string, so the generated builder call still receives a
        // Java string literal.
        return parameter("__PUBSUB_TOPIC__", "\"\"");
    }

    private String pubSubSubscriptionName() {
        return parameter("__PUBSUB_SUBSCRIPTION_NAME__", "\"\"");
    }

    private String maxMessages() {
        // Numeric defaults are strings because they are pasted verbatim into the generated builder
        // calls.
        return parameter("__MAX_MESSAGES__", "1000");
    }

    private String ackDeadlineSeconds() {
        return parameter("__ACK_DEADLINE_SECONDS__", "60");
    }

    private Map<String, String> pubSubOptionsMap() {
        List<HashMap<String, String>> options = parameter("__PUBSUB_OPTIONS__", Collections.emptyList());
        // Rows with a blank name or value are dropped, and the remaining rows become a map keyed
        // by option name. A repeated name makes Collectors.toMap throw IllegalStateException. The
        // map is rebuilt on every call.
        return options
                .stream()
                .filter(o -> StringUtils.isNotBlank(o.get("OPTION_NAME")) && StringUtils.isNotBlank(o.get("OPTION_VALUE")))
                .collect(Collectors
                        .toMap(i -> i.get("OPTION_NAME"), i -> i.get("OPTION_VALUE")));
    }

    private String pubSubOptionsCode() {
        // With no usable options no map is declared, and pubSubConfigurationCode makes the same
        // check to omit the options call, which keeps the two in step.
        if (pubSubOptionsMap().isEmpty()) {
            return "";
        }
        final String mapName = PUBSUB_OPTIONS_MAP + name();
        String header = "java.util.Map<String, String> <%=mapName%> = new java.util.HashMap<>();\n"
                .replace("<%=mapName%>", mapName);
        // Keys and values are pasted verbatim, so they must be Java expressions: name "k" and
        // value "v" produce mapName.put("k","v");. Entry order follows HashMap iteration.
        String entries = pubSubOptionsMap()
                .entrySet().stream()
                .map(e -> mapName + ".put(" + e.getKey() + "," + e.getValue() + ");")
                .collect(Collectors.joining("\n"));
        // The header already ends with a newline. The entries are newline-separated with no
        // trailing newline, which the caller's join supplies.
        return header + entries;
    }

    private String pubSubConfigurationVariableName() {
        return "pubSubConfiguration_" + componentId();
    }

    private String pubSubConfigurationCode() {
        String code = "org.talend.bigdata.structuredstreaming.pubsub.common.TPubSubConfiguration "
                + CONFIGURATION_VAR_PLACEHOLDER + " =\n"
                + "        org.talend.bigdata.structuredstreaming.pubsub.common.ImmutableTPubSubConfiguration.builder()\n"
                + "                .tGoogleCloudConfiguration(<%=googleCloudConfiguration%>)\n"
                + "                .topic(<%=topic%>)\n"
                + "                .subscription(<%=subscription%>)\n";
        // Topic and subscription are inserted verbatim, so their parameters carry their own
        // quotes.
        code = code
                .replace(CONFIGURATION_VAR_PLACEHOLDER, pubSubConfigurationVariableName())
                .replace("<%=googleCloudConfiguration%>", googleCloudConfiguration())
                .replace("<%=topic%>", pubSubTopic())
                .replace("<%=subscription%>", pubSubSubscriptionName());
        if (!pubSubOptionsMap().isEmpty()) {
            code = code
                    + "            .options(<%=optionsMap%>)\n".replace("<%=optionsMap%>", PUBSUB_OPTIONS_MAP + name());
        }
        return code + "                .build();\n";
    }

    private String watermarkCode() {
        // When watermarking is disabled the placeholder becomes empty, which leaves a blank line
        // before build() in the reader template.
        if (!enableWatermarking()) {
            return "";
        }
        return ("                .enableWatermarking(java.util.Optional.of(org.talend.bigdata.structuredstreaming.common.input.StreamReader.WatermarkingType.<%=watermarkType%>))\n"
                + "                .watermarkColumn(java.util.Optional.of(<%=watermarkColumn%>))\n"
                + "                .watermarkDelay(java.util.Optional.of(<%=watermarkDelay%>))\n")
                        .replace("<%=watermarkType%>", watermarkType())
                        .replace("<%=watermarkColumn%>", watermarkColumn())
                        .replace("<%=watermarkDelay%>", watermarkDelay());
    }

    private String rawPayloadTypeCode() {
        // Quotes are stripped before comparing, so both BYTES and "BYTES" select the byte payload.
        // Every other non-Avro format falls back to STRING.
        if ("BYTES".equals(stripQuotes(inputMode()))) {
            return "org.talend.bigdata.structuredstreaming.common.input.RawPayloadStreamReader.PayloadType.BYTES";
        }
        return "org.talend.bigdata.structuredstreaming.common.input.RawPayloadStreamReader.PayloadType.STRING";
    }

    private boolean isAvroMode() {
        return "AVRO".equals(stripQuotes(inputMode()));
    }

    private String stripQuotes(String value) {
        // defaultString turns null into an empty string, so a null format never matches a format
        // name.
        return StringUtils.remove(StringUtils.defaultString(value), '"');
    }

    public String getGeneratedCode() {
        // Pieces are emitted in this order so that the options map is declared before the
        // configuration that references it, and the configuration before the reader.
        String schemaCode = getOutputSchemaFieldsDescriptionList();
        String optionsCode = pubSubOptionsCode();
        String configurationCode = pubSubConfigurationCode();
        String watermarkCode = watermarkCode();
        String readerCode;
        if (isAvroMode()) {
            // The schema list name is used twice, once for the field descriptions and once to
            // build the Avro record schema.
            readerCode = ("org.talend.bigdata.structuredstreaming.pubsub.input.TPubSubAvroInput tPubSubInput_<%=cid%> =\n"
                    + "        org.talend.bigdata.structuredstreaming.pubsub.input.ImmutableTPubSubAvroInput.builder()\n"
                    + "                .sparkSession(ss)\n"
                    + "                .tPubSubConfiguration(" + CONFIGURATION_VAR_PLACEHOLDER + ")\n"
                    + "                .addAllSchemaFieldDescriptions(<%=schemaList%>)\n"
                    + "    .specificRecordSchema(new org.talend.bigdata.structuredstreaming.avro.AvroSchemaBuilder()\n"
                    + "        .buildSchema(<%=schemaList%>))\n"
                    + "                .maxMessages(<%=maxMessages%>)\n"
                    + "                .ackDeadlineSeconds(<%=ackDeadlineSeconds%>)\n"
                    + "<%=watermarkCode%>\n"
                    + "                .build();\n")
                            .replace("<%=cid%>", componentId())
                            .replace(CONFIGURATION_VAR_PLACEHOLDER, pubSubConfigurationVariableName())
                            .replace("<%=schemaList%>", schemaListName())
                            .replace("<%=maxMessages%>", maxMessages())
                            .replace("<%=ackDeadlineSeconds%>", ackDeadlineSeconds())
                            .replace("<%=watermarkCode%>", watermarkCode);
        } else {
            // Any non-Avro format uses the raw reader, with its payload type taken from
            // rawPayloadTypeCode.
            readerCode = ("org.talend.bigdata.structuredstreaming.pubsub.input.TPubSubRawInput tPubSubInput_<%=cid%> =\n"
                    + "        org.talend.bigdata.structuredstreaming.pubsub.input.ImmutableTPubSubRawInput.builder()\n"
                    + "                .sparkSession(ss)\n"
                    + "                .tPubSubConfiguration(" + CONFIGURATION_VAR_PLACEHOLDER + ")\n"
                    + "                .addAllSchemaFieldDescriptions(<%=schemaList%>)\n"
                    + "                .payloadType(<%=payloadType%>)\n"
                    + "                .maxMessages(<%=maxMessages%>)\n"
                    + "                .ackDeadlineSeconds(<%=ackDeadlineSeconds%>)\n"
                    + "<%=watermarkCode%>\n"
                    + "                .build();\n")
                            .replace("<%=cid%>", componentId())
                            .replace(CONFIGURATION_VAR_PLACEHOLDER, pubSubConfigurationVariableName())
                            .replace("<%=schemaList%>", schemaListName())
                            .replace("<%=payloadType%>", rawPayloadTypeCode())
                            .replace("<%=maxMessages%>", maxMessages())
                            .replace("<%=ackDeadlineSeconds%>", ackDeadlineSeconds())
                            .replace("<%=watermarkCode%>", watermarkCode);
        }
        // Empty pieces, such as optionsCode when there are no options, still add a separator and
        // leave blank lines in the output.
        return String.join("\n",
                schemaCode,
                optionsCode,
                configurationCode,
                readerCode,
                "org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> " + outputDatasetName()
                        + " = tPubSubInput_" + componentId() + ".load();");
    }
}
