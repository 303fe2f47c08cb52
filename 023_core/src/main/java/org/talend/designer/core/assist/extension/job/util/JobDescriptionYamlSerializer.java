package org.talend.designer.core.assist.extension.job.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsFactory;
import org.talend.core.model.components.IComponentsService;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintInput;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.model.process.DataNode;
import org.talend.studio.ai.assistant.extension.util.ExtensionUtils;

/**
 * Pure serializer: converts JobUpdateInput or blueprint structures into JobDescription
 * YAML strings directly, without any round-trip through EMF Job/EList models.
 *
 * <p>Profile A (direct): overlay -> normalize -> optional metadata merge -> yaml</p>
 * <p>Profile B (builder fallback): blueprint -> build connections/nodes -> overlay -> yaml</p>
 */
public class JobDescriptionYamlSerializer {

    private static final String JOB_TYPE_STANDARD = ComponentCategory.CATEGORY_4_DI.getName();
    private static final String NOTE_ID_KEY = "id";
    private static final int DEFAULT_NOTE_POS = 100;
    private static final int DEFAULT_NOTE_WIDTH = 200;
    private static final int DEFAULT_NOTE_HEIGHT = 30;

    private static final Set<String> SQL_LITERAL_PARAMETERS = Set.of("QUERY", "MEMO_SQL");

    /**
     * Convert a blueprint connection type string to its connector name.
     * Data-flow types (FLOW, FILTER, REJECT, LOOKUP, MERGE) collapse to FLOW;
     * trigger and route types (ITERATE, COMPONENT_OK, COMPONENT_ERROR, RUN_IF,
     * SUBJOB_OK, SUBJOB_ERROR, ROUTE_WHEN, ROUTE_OTHER, ROUTE_TRY, ROUTE_CATCH,
     * ROUTE_FINALLY, ROUTE_ENDBLOCK) are returned unchanged; unknown types fall back to FLOW.
     */
    private static String toConnectorName(String type) {
        return switch (type) {
            case "FLOW", "FILTER", "REJECT", "LOOKUP", "MERGE" -> "FLOW";
            case "ITERATE", "RUN_IF", "COMPONENT_OK", "COMPONENT_ERROR",
                 "SUBJOB_OK", "SUBJOB_ERROR",
                 "ROUTE_WHEN", "ROUTE_OTHER", "ROUTE_TRY",
                 "ROUTE_CATCH", "ROUTE_FINALLY", "ROUTE_ENDBLOCK" -> type;
            default -> "FLOW";
        };
    }

    // ------------------------------------------------------------------
    // Section builders
    // ------------------------------------------------------------------



    /**
     * Build the {@code node:} section of the YAML directly from blueprint nodes.
     * Existing node entries from the current YAML are kept and updated with the
     * blueprint's component name and position.
     */
    @SuppressWarnings("unchecked")
    private void buildNodesSection(Map<String, Object> yamlMap, BlueprintInput blueprint,
                                   Map<String, Object> currentMap) {
        Map<String, Object> currentNodeMap = currentMap != null
                ? (Map<String, Object>) currentMap.get("node") : null;

        Map<String, Object> nodeMap = new LinkedHashMap<>();
        if (blueprint.getNodes() != null) {
            IComponentsFactory componentsFactory = IComponentsService.get().getComponentsFactory();
            for (var entry : blueprint.getNodes().entrySet()) {
                String nodeId = entry.getKey();
                BlueprintInput.BlueprintNode node = entry.getValue();
                Map<String, Object> nodeEntry;
                // Existing entries keep their parameters and metadata, while component name,
                // position and label offsets are always taken from the blueprint; the label
                // offsets are reset to 0.
                if (currentNodeMap != null && currentNodeMap.containsKey(nodeId)) {
                    nodeEntry = new LinkedHashMap<>((Map<String, Object>) currentNodeMap.get(nodeId));
                } else {
                    nodeEntry = new LinkedHashMap<>();
                    nodeEntry.put("parameters", new LinkedHashMap<>());
                }
                nodeEntry.put("componentName", getComponentName(yamlMap, node.getComponent(), componentsFactory));
                nodeEntry.put("posX", node.getPosX());
                nodeEntry.put("posY", node.getPosY());
                nodeEntry.put("offsetLabelX", 0);
                nodeEntry.put("offsetLabelY", 0);
                nodeMap.put(nodeId, nodeEntry);
            }
        }
        yamlMap.put("node", nodeMap);
    }

    /**
     * Resolves a prefixed component name for the job type to its original name, and keeps the
     * input unchanged when no component is found.
     */
    private String getComponentName(Map<String, Object> yamlMap, String componentName, IComponentsFactory componentsFactory) {
        IComponent theComponent = componentsFactory.getWithPrefix(componentName,
                (String) yamlMap.get("jobType"));
        if (theComponent != null) {
            return theComponent.getOriginalName();
        }
        return componentName;
    }

    /**
     * Build the {@code subjob:} section from blueprint nodes that start a subjob.
     *
     * <p>A node is skipped when it is the target of a FLOW / FILTER / REJECT connection
     * or the source of a LOOKUP connection. Every other connection type is treated as
     * trigger-only and does not affect the result.</p>
     *
     * <p>Each subjob node entry preserves any existing sub-map from
     * {@code currentMap.subjob} when available; new nodes get an empty map {@code {}}.</p>
     */
    @SuppressWarnings("unchecked")
    private void buildSubjobSection(Map<String, Object> yamlMap, BlueprintInput blueprint,
                                    Map<String, Object> currentMap) {
        if (blueprint.getNodes() == null) {
            return;
        }
        Map<String, Object> currentSubjobMap = currentMap != null
                ? (Map<String, Object>) currentMap.get("subjob") : null;

        // Types are normalized first, so blank types count as FLOW targets and lower-case types
        // match.
        Set<String> flowTargets = new HashSet<>();
        Set<String> lookupSources = new HashSet<>();
        if (blueprint.getConnections() != null) {
            for (BlueprintInput.BlueprintConnection conn : blueprint.getConnections()) {
                String type = normalizeConnectionType(conn.getType());
                switch (type) {
                    case "FLOW", "FILTER", "REJECT" -> {
                        if (conn.getTo() != null) flowTargets.add(conn.getTo());
                    }
                    case "LOOKUP" -> {
                        if (conn.getFrom() != null) lookupSources.add(conn.getFrom());
                    }
                    default -> { /* trigger edge, not a data link */ }
                }
            }
        }

        Map<String, Object> subjobMap = new LinkedHashMap<>();
        for (String nodeId : blueprint.getNodes().keySet()) {
            // Nodes with inbound data flow are not branch starters.
            if (flowTargets.contains(nodeId)) continue;
            // Nodes that only feed lookup references are not subjob starters.
            if (lookupSources.contains(nodeId)) continue;
            Object currentSubjobEntry = currentSubjobMap != null
                    ? currentSubjobMap.get(nodeId) : null;
            if (currentSubjobEntry instanceof Map) {
                subjobMap.put(nodeId, new LinkedHashMap<>((Map<String, Object>) currentSubjobEntry));
            } else {
                subjobMap.put(nodeId, new LinkedHashMap<>());
            }
        }
        // With no starter nodes the subjob key is not written, and any subjob section from
        // currentMap is then absent.
        if (!subjobMap.isEmpty()) {
            yamlMap.put("subjob", subjobMap);
        }
    }

    /**
     * Preserve a section from the current YAML snapshot (if present).
     * Used for the contexts/parameters/note/jobletNodes sections.
     */
    @SuppressWarnings("unchecked")
    private static void preserveSection(Map<String, Object> source, Map<String, Object> target, String key) {
        if (source.containsKey(key)) {
            target.put(key, source.get(key));
        }
    }

    /**
     * Build the {@code note:} section by merging blueprint notes into the current notes.
     *
     * <p>Notes flagged as deleted are removed; existing notes keep their values unless the
     * blueprint overrides them; new notes get defaults ({@code posX=100, posY=100,
     * sizeWidth=200, sizeHeight=30, text="", opaque=true}) for missing values.</p>
     */
    private void buildNotesSection(Map<String, Object> yamlMap, BlueprintInput blueprint,
                                   Map<String, Object> currentMap) {
        if (blueprint.getNotes() == null) {
            return;
        }
        Map<String, Map<String, Object>> currentNotes = indexCurrentNotes(currentMap);
        for (var entry : blueprint.getNotes().entrySet()) {
            String noteId = entry.getKey();
            BlueprintInput.BlueprintNote blueprintNote = entry.getValue();
            if (blueprintNote != null && Boolean.TRUE.equals(blueprintNote.getDeleted())) {
                currentNotes.remove(noteId);
                continue;
            }
            boolean existing = currentNotes.containsKey(noteId);
            // Copy so that the indexed current entry is not mutated in place; defaults below are
            // applied only when the note is new.
            Map<String, Object> note = new LinkedHashMap<>(currentNotes.getOrDefault(noteId, Map.of()));
            note.put(NOTE_ID_KEY, noteId);
            applyBlueprintNote(note, blueprintNote, existing);
            currentNotes.put(noteId, note);
        }
        // Deleted ids are gone from the map, and new notes follow existing ones in first-seen
        // order. The id key is still present here and is stripped by removeTemporaryNoteIds.
        yamlMap.put("note", new ArrayList<>(currentNotes.values()));
    }

    /** Parse the existing {@code note:} list into a keyed map, preserving order of first occurrence. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> indexCurrentNotes(Map<String, Object> currentMap) {
        Map<String, Map<String, Object>> currentNotes = new LinkedHashMap<>();
        Object rawCurrentNotes = currentMap == null ? null : currentMap.get("note");
        if (!(rawCurrentNotes instanceof List<?> noteList)) {
            return currentNotes;
        }

        for (Object rawNote : noteList) {
            if (rawNote instanceof Map<?, ?> note && note.get(NOTE_ID_KEY) != null) {
                currentNotes.put(note.get(NOTE_ID_KEY).toString(), new LinkedHashMap<>((Map<String, Object>) note));
            }
        }
        return currentNotes;
    }

    private void applyBlueprintNote(Map<String, Object> note, BlueprintInput.BlueprintNote blueprintNote,
            boolean existing) {
        // A null blueprint note is treated as empty, so a new note still gets every default and an
        // existing one is left unchanged apart from style.
        BlueprintInput.BlueprintNote values = blueprintNote != null ? blueprintNote : new BlueprintInput.BlueprintNote();
        putNoteValue(note, "posX", values.getPosX(), existing ? null : DEFAULT_NOTE_POS);
        putNoteValue(note, "posY", values.getPosY(), existing ? null : DEFAULT_NOTE_POS);
        putNoteValue(note, "sizeWidth", values.getSizeWidth(), existing ? null : DEFAULT_NOTE_WIDTH);
        putNoteValue(note, "sizeHeight", values.getSizeHeight(), existing ? null : DEFAULT_NOTE_HEIGHT);
        putNoteValue(note, "text", values.getText(), existing ? null : "");
        putNoteValue(note, "opaque", values.getOpaque(), existing ? null : Boolean.TRUE);
        NoteStyleUtils.applyStyle(note, values.getStyle());
    }

    /**
     * A non-null value always wins. A default only fills an absent key, so with existing=true the
     * caller passes a null default and absent keys stay absent.
     */
    private void putNoteValue(Map<String, Object> note, String key, Object value, Object defaultValue) {
        if (value != null) {
            note.put(key, value);
        } else if (!note.containsKey(key) && defaultValue != null) {
            note.put(key, defaultValue);
        }
    }

    /**
     * Strip the temporary {@code id} field from every note entry before the
     * final snapshot is emitted. The id was only needed to key the indexed
     * map during merge; it is not a JobDescription schema field and must not
     * leak into the persisted YAML.
     */
    @SuppressWarnings("unchecked")
    private void removeTemporaryNoteIds(Map<String, Object> yamlMap) {
        Object rawNotes = yamlMap.get("note");
        if (!(rawNotes instanceof List<?> noteList)) {
            return;
        }
        for (Object rawNote : noteList) {
            if (rawNote instanceof Map) {
                ((Map<String, Object>) rawNote).remove(NOTE_ID_KEY);
            }
        }
    }

    // ------------------------------------------------------------------
    // Profile helpers
    // ------------------------------------------------------------------

    private static String normalizeConnectionType(String type) {
        if (type == null || type.isBlank()) {
            return "FLOW";
        }
        return type.trim().toUpperCase();
    }

    // ------------------------------------------------------------------
    // Profile B — builder fallback: blueprint + overlay merge path
    // ------------------------------------------------------------------

    /**
     * Build a complete JobDescription YAML directly from a blueprint template merged with
     * overlay content, without any intermediate EMF Job model.
     *
     * <p>This is used only on the builder/fallback path (blueprint->yaml).
     * When {@code currentYaml} is non-null, its contexts/parameters/note/jobletNodes sections
     * and existing node/subjob entries are preserved, and the overlay is merged on top.</p>
     *
     * @param blueprint   structured job description (nodes, connections, notes)
     * @param overlay     builder-generated parameter overlay (contexts, params, connection params)
     * @param currentYaml existing YAML snapshot to preserve (contexts/parameters/note/jobletNodes/subjob); may be null
     * @return fully assembled JobDescription YAML string
     */
    public String buildJobYaml(BlueprintInput blueprint, JobUpdateInput overlay, String currentYaml) {
        return buildJobYaml(blueprint, overlay, currentYaml, JOB_TYPE_STANDARD);
    }

    /**
     * Variant of {@link #buildJobYaml(BlueprintInput, JobUpdateInput, String)} that uses the
     * caller-provided jobType.
     */
    public String buildJobYaml(BlueprintInput blueprint, JobUpdateInput overlay, String currentYaml, String jobType) {
        Map<String, Object> currentMap = null;
        if (currentYaml != null && !currentYaml.isBlank()) {
            // Blank YAML is treated as no current snapshot, so nothing is preserved and all nodes
            // count as new.
            currentMap = EmfYamlConverter.loadYamlMap(currentYaml);
        }

        Map<String, Object> yamlMap = new LinkedHashMap<>();
        yamlMap.put("jobType", jobType);

        // Preserve existing sections from current YAML
        if (currentMap != null) {
            // Preserved sections are shared by reference with currentMap, so later merges into
            // them also change currentMap.
            preserveSection(currentMap, yamlMap, "contexts");
            preserveSection(currentMap, yamlMap, "parameters");
            preserveSection(currentMap, yamlMap, "note");
            preserveSection(currentMap, yamlMap, "jobletNodes");
        }

        // Build sections from blueprint
        buildNodesSection(yamlMap, blueprint, currentMap);
        buildConnectionsSection(yamlMap, blueprint, overlay);
        buildSubjobSection(yamlMap, blueprint, currentMap);

        // Merge overlay on top (overlay wins)
        if (overlay != null) {
            // The overlay is applied after the nodes and connections sections exist, because it
            // skips unknown nodes and derives metadata from connections.
            mergeOverlay(yamlMap, overlay, currentMap);
        }

        // Notes: currentMap-aware merge for stable idempotency and default positions
        buildNotesSection(yamlMap, blueprint, currentMap);
        // Must run last, after every note merge, because the merges use the id to match entries.
        removeTemporaryNoteIds(yamlMap);

        String yaml = EmfYamlConverter.dumpYamlMap(yamlMap);
        if (ExtensionUtils.debugLog) {
            Platform.getLog(JobDescriptionYamlSerializer.class).info("[JobDescriptionYamlSerializer] blueprint->yaml (blueprint mode):\n" + yaml);
        }
        return yaml;
    }

    /** Known non-FLOW connection types are written as their own line style; FLOW and unknown types get none. */
    private static String toLineStyle(String type) {
        return switch (type) {
            case "FLOW" -> null;
            case "FILTER", "REJECT", "LOOKUP", "ITERATE", "MERGE",
                 "RUN_IF", "COMPONENT_OK", "COMPONENT_ERROR",
                 "SUBJOB_OK", "SUBJOB_ERROR",
                 "ROUTE_WHEN", "ROUTE_OTHER", "ROUTE_TRY",
                 "ROUTE_CATCH", "ROUTE_FINALLY", "ROUTE_ENDBLOCK" -> type;
            default -> null;
        };
    }

    /**
     * Map a blueprint connection type + label to the canonical JobDescription label string.
     * Trigger types (COMPONENT_OK/ERROR, SUBJOB_OK/ERROR, RUN_IF) get their fixed
     * canonical label; other blueprint labels are passed through unchanged.
     */
    private static String toCanonicalLabel(String type, String blueprintLabel) {
        return switch (type) {
            case "COMPONENT_OK" -> "OnComponentOk";
            case "COMPONENT_ERROR" -> "OnComponentError";
            case "SUBJOB_OK" -> "OnSubjobOk";
            case "SUBJOB_ERROR" -> "OnSubjobError";
            case "RUN_IF" -> "If";
            default -> blueprintLabel;
        };
    }

    /**
     * Build the {@code connection:} section of the YAML directly from blueprint connections.
     * Connections without a label are skipped; each entry is keyed by its blueprint label.
     */
    private void buildConnectionsSection(Map<String, Object> yamlMap, BlueprintInput blueprint,
                                         JobUpdateInput overlay) {
        Map<String, Object> connectionMap = new LinkedHashMap<>();
        if (blueprint.getConnections() != null) {
            for (BlueprintInput.BlueprintConnection conn : blueprint.getConnections()) {
                // Label is the map key, so connections without one are dropped and a later
                // connection with the same label replaces the earlier entry.
                String label = conn.getLabel();
                if (label == null) {
                    continue;
                }

                String blueprintType = normalizeConnectionType(conn.getType());
                Map<String, Object> connEntry = new LinkedHashMap<>();
                // connectorName holds the normalized blueprint type, such as FILTER or LOOKUP, and
                // is not collapsed to FLOW; toConnectorName collapses it only when it is read
                // back.
                connEntry.put("connectorName", blueprintType);
                connEntry.put("source", conn.getFrom());
                connEntry.put("target", conn.getTo());
                // The key stays the raw label while the stored label may be canonical, e.g. a
                // SUBJOB_OK link labeled "x" is keyed "x" but has label OnSubjobOk.
                connEntry.put("label", toCanonicalLabel(blueprintType, label));

                connEntry.put("metaname", deriveMetaname(conn, blueprintType, blueprint, overlay));

                String lineStyle = toLineStyle(blueprintType);
                if (lineStyle != null) {
                    connEntry.put("lineStyle", lineStyle);
                }

                connectionMap.put(label, connEntry);
            }
        }
        yamlMap.put("connection", connectionMap);
    }

    /**
     * Derive the {@code metaname} value for a single blueprint connection. The rule depends
     * on the source component and the link type:
     * <ul>
     *   <li>Source is {@code tFilterRow}: {@code FILTER}/{@code REJECT} map to a {@code metaname}
     *       equal to their connector name.</li>
     *   <li>Source is {@code tMap}: the {@code metaname} is the tMap output table name declared
     *       in the overlay; when none can be determined, the blueprint label is used, or the
     *       source node id if there is no label.</li>
     *   <li>Default: {@code metaname = from}.</li>
     * </ul>
     */
    static String deriveMetaname(BlueprintInput.BlueprintConnection conn, String blueprintType,
                                 BlueprintInput blueprint, JobUpdateInput overlay) {
        // Without a source no metaname can be derived, and the null is written into the entry.
        String sourceNodeId = conn.getFrom();
        if (sourceNodeId == null) {
            return null;
        }

        String sourceComponent = null;
        if (blueprint != null && blueprint.getNodes() != null
                && blueprint.getNodes().get(sourceNodeId) != null) {
            sourceComponent = blueprint.getNodes().get(sourceNodeId).getComponent();
        }

        if ("tFilterRow".equals(sourceComponent)) {
            if ("FILTER".equals(blueprintType)) {
                return "FILTER";
            }
            if ("REJECT".equals(blueprintType)) {
                return "REJECT";
            }
        }

        if ("tMap".equals(sourceComponent)) {
            String tableName = findTMapOutputTableName(overlay, sourceNodeId, blueprintType, conn.getLabel());
            // Fallback order: overlay table, then blueprint label, then source id.
            return tableName != null ? tableName : (conn.getLabel() != null ? conn.getLabel() : sourceNodeId);
        }

        return sourceNodeId;
    }

    /**
     * Locate the tMap output table declared in {@code overlay.node[nodeId].metadata} whose
     * {@code connector} matches the canonical blueprint {@code type} (FLOW for default; REJECT for
     * REJECT). Returns the matching key when exactly one table matches the connector, else {@code null}.
     * If an overlay metadata key happens to equal the active blueprint label, prefer that exact match.
     */
    static String findTMapOutputTableName(JobUpdateInput overlay, String nodeId, String blueprintType, String connLabel) {
        if (overlay == null || overlay.getNode() == null) {
            return null;
        }
        JobUpdateInput.JobNodeUpdateInput nodeOverlay = overlay.getNode().get(nodeId);
        if (nodeOverlay == null || nodeOverlay.getMetadata() == null || nodeOverlay.getMetadata().isEmpty()) {
            return null;
        }
        Map<String, JobUpdateInput.MetadataTableInput> metadata = nodeOverlay.getMetadata();
        // Every type other than REJECT, including FILTER or LOOKUP, looks for a FLOW table; a
        // table with no connector matches either.
        String expectedConnector = "REJECT".equals(blueprintType) ? "REJECT" : "FLOW";
        // An exact key match on the label takes precedence even when other tables also qualify.
        JobUpdateInput.MetadataTableInput exactEntry = metadata.get(connLabel);
        if (exactEntry != null && (exactEntry.getConnector() == null || expectedConnector.equals(exactEntry.getConnector()))) {
            return connLabel;
        }
        List<String> candidates = metadata.entrySet().stream()
                .filter(e -> {
                    String c = e.getValue().getConnector();
                    return c == null || expectedConnector.equals(c);
                })
                .map(Map.Entry::getKey)
                .toList();
        // An ambiguous result (two or more candidates) or no candidate returns null, so the caller
        // falls back to the label.
        return candidates.size() == 1 ? candidates.get(0) : null;
    }

    // ------------------------------------------------------------------
    // Profile A — direct path: overlay merge into current YAML (no EMF)
    // ------------------------------------------------------------------

    /**
     * Merge the overlay into the current YAML and return the patched YAML string.
     *
     * <p>Accepts the current-YAML snapshot pre-parsed by the caller, which is used to
     * look up the existing node and note entries.</p>
     */
    public String mergeOverlayIntoCurrentYaml(String currentYaml, JobUpdateInput overlay,
                                              Map<String, Object> currentMap) {
        // With no overlay, or YAML that loads to null, the input string is returned unchanged and
        // not re-dumped.
        if (overlay == null) return currentYaml;
        Map<String, Object> yamlMap = EmfYamlConverter.loadYamlMap(currentYaml);
        if (yamlMap == null) return currentYaml;

        mergeOverlay(yamlMap, overlay, currentMap);
        removeTemporaryNoteIds(yamlMap);

        String yaml = EmfYamlConverter.dumpYamlMap(yamlMap);
        if (ExtensionUtils.debugLog) {
            Platform.getLog(JobDescriptionYamlSerializer.class).info("[JobDescriptionYamlSerializer] overlay->yaml (direct mode):\n" + yaml);
        }
        return yaml;
    }

    /**
     * Apply overlay onto an already-loaded yamlMap. Shared by both profiles.
     */
    @SuppressWarnings("unchecked")
    private void mergeOverlay(Map<String, Object> yamlMap, JobUpdateInput overlay,
                              Map<String, Object> currentMap) {
        // Parameters
        if (overlay.getParameters() != null && overlay.getParameters().isEmpty() == false) {
            // putAll means overlay values replace same-named job parameters, while others are
            // kept.
            Map<String, Object> params = (Map<String, Object>) yamlMap.computeIfAbsent("parameters", k -> new LinkedHashMap<>());
            params.putAll(overlay.getParameters());
        }

        // Contexts
        if (overlay.getContexts() != null) {
            Map<String, Object> ctxMap = (Map<String, Object>) yamlMap.computeIfAbsent("contexts", k -> new LinkedHashMap<>());
            mergeContexts(ctxMap, overlay.getContexts());
        }

        // Notes
        if (overlay.getNote() != null) {
            yamlMap.put("note", buildNoteList(overlay.getNote(), currentMap));
        }

        Map<String, Object> currentNodeMap = currentMap == null ? Collections.emptyMap()
                : (Map<String, Object>) currentMap.getOrDefault("node", Map.of());

        // Nodes
        if (overlay.getNode() != null) {
            Map<String, Object> nodeMap = (Map<String, Object>) yamlMap.computeIfAbsent("node", k -> new LinkedHashMap<>());
            for (var entry : overlay.getNode().entrySet()) {
                String nodeId = entry.getKey();
                JobUpdateInput.JobNodeUpdateInput nu = entry.getValue();

                // Guard: skip overlay entries whose nodeId is not present in the YAML.
                if (!nodeMap.containsKey(nodeId)) {
                    Platform.getLog(JobDescriptionYamlSerializer.class).warn("[mergeOverlay] Skipping overlay for unknown node '" + nodeId + "' — not in blueprint/current job; check that builder overlay uses correct node IDs.");
                    continue;
                }

                Map<String, Object> nodeEntry = (Map<String, Object>) nodeMap.get(nodeId);

                if (nu.getParameters() != null) {
                    Map<String, Object> nodeParams = (Map<String, Object>) nodeEntry.computeIfAbsent("parameters",
                            k -> new LinkedHashMap<>());
                    Map<String, Object> currentNodeEntry = (Map<String, Object>) currentNodeMap.getOrDefault(nodeId,
                            Map.<String, Object>of());
                    nodeParams.putAll(normalizeNodeParameters(yamlMap, nodeId, nu.getParameters(), nodeEntry,
                            currentNodeEntry));
                }

                // DataNode for componentName — needed for metadata building
                String compName = (String) nodeEntry.get("componentName");
                IComponent component = ComponentsFactoryProvider.getInstance()
                        .get(compName, (String) yamlMap.get("jobType"));
                DataNode dataNode = null;
                if (component != null) {
                    dataNode = new DataNode(component, component.getName());
                }

                // Populate metadata for the node
                Map<String, Object> metaSection = (Map<String, Object>) nodeEntry.computeIfAbsent("metadata",
                        k -> new LinkedHashMap<>());
                Map<String, JobUpdateInput.MetadataTableInput> nuMetadataMap = nu.getMetadata();
                // Build default metadata only for nodes that are not in the current YAML
                // and whose overlay carries no metadata of its own

                if (dataNode != null && (nuMetadataMap == null || nuMetadataMap.isEmpty())
                        && !currentNodeMap.containsKey(nodeId)) {
                    initNodeMetadata(yamlMap, dataNode, nodeId, nodeMap, metaSection);
                }

                if (nuMetadataMap != null) {
                    for (var mt : nuMetadataMap.entrySet()) {
                        String metadataKey = mt.getKey();
                        JobUpdateInput.MetadataTableInput incomingTable = mt.getValue();
                        Object existingTable = metaSection.get(metadataKey);

                        // An equivalent existing table is left as is, so unspecified fields such
                        // as pattern are not dropped by a rebuild.
                        if (existingTable instanceof Map<?, ?> existingTableMap
                                && isMetadataTableEquivalent((Map<String, Object>) existingTableMap, incomingTable)) {
                            continue;
                        }
                        metaSection.put(metadataKey, buildMetadataTableMap(incomingTable));
                    }
                    // Default metadata is the entry keyed by the node id; failing that, the first
                    // table in insertion order stands in. Connector copies are only built when no
                    // node-id entry exists, so existing defaults are not re-derived.
                    Map<String, Object> defaultMetadata = (Map<String, Object>) metaSection.get(nodeId);
                    if (dataNode != null && defaultMetadata == null && !metaSection.isEmpty()) {
                        defaultMetadata = (Map<String, Object>) metaSection.values().iterator().next();
                        // For each SCHEMA_TYPE field in the component, create a deep-copy of
                        // the default metadata keyed by the field's context name.
                        buildMetadataForConnectors(dataNode, defaultMetadata, metaSection);
                    }

                    // Inline schema vs REPOSITORY mutual exclusion: when an inline metadata
                    // table is supplied, clear a REPOSITORY SCHEMA_TYPE param and drop any
                    // SCHEMA:REPOSITORY_SCHEMA_TYPE sibling so the merged node reads as a
                    // pure inline schema node.
                    if (!nuMetadataMap.isEmpty()) {
                        Map<String, Object> nodeParams = (Map<String, Object>) nodeEntry.get("parameters");
                        if (nodeParams != null) {
                            Object schemaType = nodeParams.get("SCHEMA:SCHEMA_TYPE");
                            // Only a REPOSITORY schema type is cleared; other values such as
                            // BUILT_IN stay.
                            if ("REPOSITORY".equals(schemaType)) {
                                nodeParams.remove("SCHEMA:SCHEMA_TYPE");
                            }
                            if (nodeParams.containsKey("SCHEMA:REPOSITORY_SCHEMA_TYPE")) {
                                nodeParams.remove("SCHEMA:REPOSITORY_SCHEMA_TYPE");
                            }
                        }
                    }

                }

                // An empty nodeData map skips the rest of this iteration; since it is the last
                // step, only the nodeData write is skipped.
                if (nu.getNodeData() != null) {
                    Object nd = nu.getNodeData();
                    if (nd instanceof Map && ((Map<?, ?>) nd).isEmpty()) {
                        continue;
                    }
                    nodeEntry.put("nodeData", nd);
                }
            }
        }

        // Connections
        if (overlay.getConnection() != null) {
            Map<String, Object> connMap = (Map<String, Object>) yamlMap.computeIfAbsent("connection", k -> new LinkedHashMap<>());
            for (var entry : overlay.getConnection().entrySet()) {
                String connId = entry.getKey();
                JobUpdateInput.JobConnectionUpdateInput cu = entry.getValue();
                // Unlike nodes, an unknown connection id creates a new entry holding only
                // parameters.
                Map<String, Object> connEntry = (Map<String, Object>) connMap.computeIfAbsent(connId, k -> new LinkedHashMap<>());

                if (cu.getParameters() != null) {
                    Map<String, Object> connParams = (Map<String, Object>) connEntry.computeIfAbsent("parameters",
                            k -> new LinkedHashMap<>());
                    connParams.putAll(cu.getParameters());
                }
            }
        }
    }

    /**
     * Sanitize LLM-emitted node parameters to the shapes expected by the YAML reader.
     *
     * <p>Rules:</p>
     * <ul>
     *   <li>Known SQL literal parameters that are not already quoted are wrapped as a Java
     *       string literal.</li>
     *   <li>String values for {@code MAP}/{@code LIST}/{@code LIST_OF_MAP} parameters may be
     *       JSON-formatted; parse them into Java structures so they are not treated as plain
     *       strings.</li>
     * </ul>
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> normalizeNodeParameters(Map<String, Object> yamlMap,
                                                        String nodeId,
                                                        Map<String, Object> rawParameters,
                                                        Map<String, Object> nodeEntry,
                                                        Map<String, Object> currentNodeEntry) {
        // An empty or null overlay yields an empty map, so putAll leaves the node parameters
        // unchanged.
        if (rawParameters == null || rawParameters.isEmpty()) {
            return Map.of();
        }

        String compName = (String) nodeEntry.get("componentName");
        IComponent component = ComponentsFactoryProvider.getInstance()
                .get(compName, (String) yamlMap.get("jobType"));
        DataNode tmpNode = component == null ? null : new DataNode(component, component.getName());

        Map<String, IElementParameter> parameterDefs = new HashMap<>();
        if (tmpNode != null && tmpNode.getElementParameters() != null) {
            for (IElementParameter parameter : tmpNode.getElementParameters()) {
                if (parameter != null && parameter.getName() != null) {
                    parameterDefs.put(parameter.getName(), parameter);
                }
            }
        }

        Map<String, Object> currentParams = currentNodeEntry == null ? Map.of()
                : (Map<String, Object>) currentNodeEntry.getOrDefault("parameters", Map.of());

        Map<String, Object> normalized = new LinkedHashMap<>();
        for (var entry : rawParameters.entrySet()) {
            String paramName = entry.getKey();
            Object rawValue = entry.getValue();
            Object currentValue = currentParams.get(paramName);

            IElementParameter definition = parameterDefs.get(paramName);
            normalized.put(paramName, coerceParameterValue(nodeId, paramName, rawValue, currentValue, definition));
        }

        return normalized;
    }

    /**
     * Per-parameter coercion entry point. Branches early on the known SQL-literal whitelist
     * (quote handling) and defers remaining shape decisions to {@link #resolveExpectedShape}.
     */
    private Object coerceParameterValue(String nodeId,
                                        String paramName,
                                        Object rawValue,
                                        Object currentValue,
                                        IElementParameter definition) {
        // Only strings are coerced; structured or numeric values pass through untouched, and so do
        // blank strings.
        if (!(rawValue instanceof String rawText)) {
            return rawValue;
        }

        String trimmed = rawText.trim();
        if (trimmed.isEmpty()) {
            return rawValue;
        }

        // SQL parameters bypass shape detection entirely, so a query starting with "[" or "{" is
        // never parsed as JSON.
        if (SQL_LITERAL_PARAMETERS.contains(paramName)) {
            return quoteAsJavaStringLiteral(rawText, trimmed);
        }

        ParamShape expectedShape = resolveExpectedShape(definition, currentValue);

        return switch (expectedShape) {
            case MAP -> tryCoerceToMap(nodeId, paramName, rawValue, trimmed, expectedShape);
            case LIST -> tryCoerceToList(nodeId, paramName, rawValue, trimmed);
            case LIST_OF_MAP -> tryCoerceToListOfMap(nodeId, paramName, rawValue, trimmed);
            case SCALAR -> {
                // A scalar that parses as JSON is replaced by the parsed structure; any parse
                // failure keeps the raw string.
                if (looksLikeJsonContainer(trimmed)) {
                    Object parsed = tryParseStructuredValue(trimmed);
                    yield parsed != null ? parsed : rawValue;
                }
                yield rawValue;
            }
        };
    }

    private static String quoteAsJavaStringLiteral(String rawValue, String trimmed) {
        // A value already wrapped in double quotes is kept verbatim. Otherwise backslashes and
        // inner quotes are escaped, newlines become \n and carriage returns are removed, e.g.
        // SELECT "a" becomes "SELECT \"a\"".
        if (trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            return rawValue;
        }
        return "\"" + rawValue.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\"";
    }

    /**
     * Decides what Java shape to coerce the raw value into. Priority:
     * (a) TABLE field type on the component definition; (b) existing current YAML shape;
     * (c) SCALAR fallback.
     *
     * @param definition component parameter definition (may be null)
     * @param currentValue value observed in the current YAML snapshot
     * @return the target shape to coerce toward
     */
    private ParamShape resolveExpectedShape(IElementParameter definition, Object currentValue) {
        // The component's TABLE definition takes precedence over whatever shape the current value
        // has.
        if (definition != null && definition.getFieldType() == EParameterFieldType.TABLE) {
            return ParamShape.LIST_OF_MAP;
        }
        if (currentValue instanceof Map) {
            return ParamShape.MAP;
        }
        if (currentValue instanceof List<?> currentList) {
            // An empty current list gives LIST, not LIST_OF_MAP, because its element shape is
            // unknown.
            if (!currentList.isEmpty() && currentList.get(0) instanceof Map) {
                return ParamShape.LIST_OF_MAP;
            }
            return ParamShape.LIST;
        }
        return ParamShape.SCALAR;
    }

    private Object tryCoerceToMap(String nodeId, String paramName, Object fallback,
                                  String trimmed, ParamShape expected) {
        Object parsed = tryParseStructuredValue(trimmed);
        if (parsed instanceof Map) {
            return parsed;
        }
        logCoerceWarn(nodeId, paramName, expected, fallback);
        return fallback;
    }

    /**
     * Coerces a JSON array string into {@code List<Map>}. If the JSON parses
     * to a single {@link Map}, it is wrapped in a {@link List} so the value
     * still has a TABLE shape.
     */
    private Object tryCoerceToListOfMap(String nodeId, String paramName, Object fallback, String trimmed) {
        Object parsed = tryParseStructuredValue(trimmed);
        // An empty JSON array is accepted as a valid empty table.
        if (parsed instanceof List<?> list && (list.isEmpty() || list.get(0) instanceof Map)) {
            return parsed;
        }
        if (parsed instanceof Map<?, ?> map) {
            List<Object> wrapped = new ArrayList<>(1);
            wrapped.add(map);
            return wrapped;
        }
        logCoerceWarn(nodeId, paramName, ParamShape.LIST_OF_MAP, fallback);
        return fallback;
    }

    private Object tryCoerceToList(String nodeId, String paramName, Object fallback, String trimmed) {
        Object parsed = tryParseStructuredValue(trimmed);
        if (parsed instanceof List) {
            return parsed;
        }
        // Heuristic fallback: try splitting by comma when shape is LIST but raw value is
        // not valid JSON. Only attempt this if the raw string does not start with `[` so
        // we do not normalize an obviously malformed JSON array literally.
        if (!trimmed.startsWith("[") && trimmed.contains(",")) {
            List<String> values = new ArrayList<>();
            for (String token : trimmed.split(",")) {
                values.add(token.trim());
            }
            return values;
        }
        logCoerceWarn(nodeId, paramName, ParamShape.LIST, fallback);
        return fallback;
    }

    /** Attempt a Jackson parse; return {@code null} on any failure (callers decide the fallback). */
    private Object tryParseStructuredValue(String text) {
        // Any exception, including malformed JSON, maps to null, which callers treat as not
        // parsable.
        try {
            return ExtensionUtils.objMapper.readValue(text, Object.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Heuristic used by the SCALAR branch: only attempt JSON parse when the string looks
     * like a JSON container.
     */
    private boolean looksLikeJsonContainer(String text) {
        return text.startsWith("{") || text.startsWith("[");
    }

    private void logCoerceWarn(String nodeId, String paramName, ParamShape expected, Object rawValue) {
        Platform.getLog(JobDescriptionYamlSerializer.class)
                .warn("[mergeOverlay] Unable to coerce node parameter '" + paramName + "' on node '"
                        + nodeId + "' to " + expected + "; keeping original value: " + rawValue);
    }

    /** Target Java shape for a blueprint/overlay parameter value during coercion. */
    private enum ParamShape { SCALAR, MAP, LIST, LIST_OF_MAP }

    // ------------------------------------------------------------------
    // Metadata, context and note map building helpers
    // ------------------------------------------------------------------

    /**
     * Initialize metadata for a node added by the overlay without metadata of its own.
     * When the node's main flow connector has a limited number of inputs, the metadata of the
     * first incoming flow connection's source table is copied under the node id, and
     * connector-specific copies are added via {@link #buildMetadataForConnectors}.
     *
     * @param nodeId   node identifier
     */
    @SuppressWarnings("unchecked")
    private void initNodeMetadata(Map<String, Object> yamlMap, DataNode dataNode, String nodeId, Map<String, Object> nodeMap, Map<String, Object> metaSection) {
        // Only a FLOW_MAIN connector with a non-negative max input count counts as limited. A
        // negative max means unlimited, and then no metadata is derived.
        boolean limitedInput = false;
        INodeConnector flowConnector = dataNode.getConnectorFromName(EConnectionType.FLOW_MAIN.getName());
        if (flowConnector != null) {
            if (flowConnector.getMaxLinkInput() < 0) {
                limitedInput = false;
            } else {
                limitedInput = true;
            }
        }

        if (limitedInput) {
            Map<String, Object> connMap = (Map<String, Object>) yamlMap.getOrDefault("connection", Map.of());
            Map<String, Object> inputMetadataMap = new HashMap<>();
            // Collects the metaname tables of incoming FLOW-like connections. Only the first one
            // found is used below, and HashMap order makes that choice unordered when several
            // inputs exist.
            for (Object obj : connMap.values()) {
                Map<String, Object> connDetails = (Map<String, Object>) obj;
                String connectorName = (String) connDetails.getOrDefault("connectorName", "");
                if (nodeId.equals(connDetails.get("target")) && toConnectorName(normalizeConnectionType(connectorName)).equals("FLOW")) {
                    String sourceNodeId = (String) connDetails.get("source");
                    String metaName = (String) connDetails.get("metaname");
                    if (StringUtils.isNotBlank(sourceNodeId) && StringUtils.isNotBlank(metaName)) {
                        // The source id is trimmed before lookup; a missing source node or
                        // metadata table contributes nothing.
                        Map<String, Object> nodeDetails = (Map<String, Object>) nodeMap.getOrDefault(sourceNodeId.trim(), Map.of());
                        Map<String, Object> metadataMap = (Map<String, Object>) nodeDetails.getOrDefault("metadata", Map.of());
                        Map<String, Object> metadata = (Map<String, Object>) metadataMap.get(metaName);
                        if (metadata != null) {
                            inputMetadataMap.put(metaName, metadata);
                        }
                    }
                }
            }

            if (!inputMetadataMap.isEmpty()) {
                Map<String, Object> metadata = (Map<String, Object>) inputMetadataMap.values().iterator().next();
                metaSection.put(nodeId, metadata);
                Map<String, Object> defaultMetadata = metadata;
                buildMetadataForConnectors(dataNode, defaultMetadata, metaSection);
            }

            return;
        }

    }

    /**
     * For each SCHEMA_TYPE parameter field in the component, put a deep-copy of
     * {@code defaultMetadata} keyed by the field's context (e.g., "SCHEMA_FILTER",
     * "REJECT_INNER_JOIN"), with the component's fixed schema columns for that context
     * appended. Any existing entry under that key is replaced.
     */
    @SuppressWarnings("unchecked")
    private void buildMetadataForConnectors(DataNode dataNode, Map<String, Object> defaultMetadata, Map<String, Object> metaSection) {
        List<? extends IElementParameter> elementParameters = dataNode.getElementParameters();
        for (IElementParameter elementParam : elementParameters) {
            if (elementParam.getFieldType() != null && elementParam.getFieldType().equals(EParameterFieldType.SCHEMA_TYPE)) {
                String specialConnectorName = elementParam.getContext();
                if (StringUtils.isNotBlank(specialConnectorName)) {
                    List<IMetadataColumn> fixedSchemaFromDefaultValues = MetadataToolHelper.getFixedSchemaFromDefaultValues(dataNode, specialConnectorName);
                    try {
                        // Deep copy through a JSON round trip, so each connector gets its own
                        // table and appending fixed columns does not change the default or the
                        // other copies.
                        Map<String, Object> clonedMetadata = ExtensionUtils.objMapper.readValue(ExtensionUtils.objMapper.writeValueAsString(defaultMetadata), Map.class);
                        metaSection.put(specialConnectorName, clonedMetadata);
                        List<Object> columns = (List<Object>) clonedMetadata.computeIfAbsent("column", k -> new LinkedList<>());
                        for (IMetadataColumn column : fixedSchemaFromDefaultValues) {
                            columns.add(buildMetadataTableColumnMap(column));
                        }
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * Merge the overlay's default environment and context variables into the contexts map.
     */
    @SuppressWarnings("unchecked")
    private void mergeContexts(Map<String, Object> ctxMap, JobUpdateInput.ContextsInput overlay) {
        if (overlay.getDefaultEnvironment() != null) {
            ctxMap.put("default_environment", overlay.getDefaultEnvironment());
        }
        if (overlay.getVariables() != null) {
            Map<String, Object> varsMap = (Map<String, Object>) ctxMap.computeIfAbsent("variables", k -> new LinkedHashMap<>());
            for (var ve : overlay.getVariables().entrySet()) {
                varsMap.put(ve.getKey(), buildContextVariableMap(ve.getValue()));
            }
        }
    }

    private Map<String, Object> buildContextVariableMap(JobUpdateInput.ContextVariableInput cvi) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Only non-null fields are written; an existing variable of the same name is replaced
        // whole, not merged.
        if (cvi.getType() != null)
            m.put("type", cvi.getType());
        if (cvi.getComment() != null)
            m.put("comment", cvi.getComment());
        if (cvi.getEnvironments() != null)
            m.put("environments", new LinkedHashMap<>(cvi.getEnvironments()));
        return m;
    }

    @SuppressWarnings("unchecked")
    private boolean isMetadataTableEquivalent(Map<String, Object> currentTable, JobUpdateInput.MetadataTableInput incomingTable) {
        if (currentTable == null || incomingTable == null) {
            return false;
        }
        // An incoming table with neither connector nor columns counts as equal, so it never
        // replaces an existing table.
        if (incomingTable.getConnector() == null && incomingTable.getColumn() == null) {
            // Nothing to compare; the existing table is kept.
            return true;
        }
        if (incomingTable.getConnector() != null && !StringUtils.equals(incomingTable.getConnector(), asString(currentTable.get("connector")))) {
            return false;
        }

        List<JobUpdateInput.MetadataColumnInput> incomingColumns = incomingTable.getColumn();
        if (incomingColumns == null) {
            return true;
        }

        Object currentColumnsRaw = currentTable.get("column");
        // Columns are compared by position: a different count or order means not equivalent and
        // the table is rebuilt.
        if (!(currentColumnsRaw instanceof List<?> currentColumns) || currentColumns.size() != incomingColumns.size()) {
            return false;
        }

        for (int i = 0; i < incomingColumns.size(); i++) {
            JobUpdateInput.MetadataColumnInput incomingColumn = incomingColumns.get(i);
            Object currentColumnRaw = currentColumns.get(i);
            if (!(currentColumnRaw instanceof Map<?, ?> currentColumnMap)) {
                return false;
            }
            if (!isMetadataColumnEquivalent((Map<String, Object>) currentColumnMap, incomingColumn)) {
                return false;
            }
        }
        return true;
    }

    private boolean isMetadataColumnEquivalent(Map<String, Object> currentColumn, JobUpdateInput.MetadataColumnInput incomingColumn) {
        if (incomingColumn == null) {
            return false;
        }
        if (incomingColumn.getName() != null && !StringUtils.equals(incomingColumn.getName(), asString(currentColumn.get("name")))) {
            return false;
        }
        if (incomingColumn.getType() != null && !StringUtils.equals(incomingColumn.getType(), asString(currentColumn.get("type")))) {
            return false;
        }
        if (incomingColumn.getSourceType() != null && !StringUtils.equals(incomingColumn.getSourceType(), asString(currentColumn.get("sourceType")))) {
            return false;
        }
        // Length and precision are compared as Integer; asInteger accepts numbers or numeric
        // strings, so 12 and "12" compare equal.
        if (incomingColumn.getLength() != null && !incomingColumn.getLength().equals(asInteger(currentColumn.get("length")))) {
            return false;
        }
        if (incomingColumn.getPrecision() != null && !incomingColumn.getPrecision().equals(asInteger(currentColumn.get("precision")))) {
            return false;
        }
        return true;
    }

    private String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private Integer asInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number number) {
            return number.intValue();
        }
        try {
            return Integer.valueOf(String.valueOf(value));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private Map<String, Object> buildMetadataTableMap(JobUpdateInput.MetadataTableInput mti) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (mti.getConnector() != null)
            m.put("connector", mti.getConnector());
        if (mti.getColumn() != null) {
            List<Map<String, Object>> cols = new ArrayList<>();
            for (JobUpdateInput.MetadataColumnInput col : mti.getColumn()) {
                Map<String, Object> colMap = new LinkedHashMap<>();
                colMap.put("name", col.getName());
                colMap.put("type", col.getType());
                if (col.getSourceType() != null)
                    colMap.put("sourceType", col.getSourceType());
                if (col.getLength() != null)
                    colMap.put("length", col.getLength());
                if (col.getPrecision() != null)
                    colMap.put("precision", col.getPrecision());
                if (col.getPattern() != null)
                    colMap.put("pattern", col.getPattern());
                cols.add(colMap);
            }
            m.put("column", cols);
        }
        return m;
    }

    private Map<String, Object> buildMetadataTableColumnMap(IMetadataColumn col) {
        Map<String, Object> colMap = new LinkedHashMap<>();
        colMap.put("name", col.getColumnName());
        colMap.put("type", col.getTalendType());
        if (col.getType() != null)
            colMap.put("sourceType", col.getType());
        if (col.getLength() != null)
            colMap.put("length", col.getLength());
        if (col.getPrecision() != null)
            colMap.put("precision", col.getPrecision());
        if (col.getPattern() != null)
            colMap.put("pattern", col.getPattern());
        return colMap;
    }

    /**
     * Rebuilds the whole note list from the overlay: current notes not named by the overlay are
     * dropped. A note whose id matches keeps its other keys, and each id is consumed once, so a
     * duplicate id in the overlay gets a fresh map. Position and size are written even when null,
     * unlike text.
     */
    private List<Map<String, Object>> buildNoteList(List<JobUpdateInput.NoteInput> notes, Map<String, Object> currentMap) {
        Map<String, Map<String, Object>> currentNotes = indexCurrentNotes(currentMap);
        List<Map<String, Object>> result = new ArrayList<>();
        for (JobUpdateInput.NoteInput note : notes) {
            Map<String, Object> current = note.getId() == null ? null : currentNotes.remove(note.getId());
            Map<String, Object> m = current != null ? current : new LinkedHashMap<>();
            m.put("posX", note.getPosX());
            m.put("posY", note.getPosY());
            m.put("sizeWidth", note.getSizeWidth());
            m.put("sizeHeight", note.getSizeHeight());
            if (note.getText() != null)
                m.put("text", note.getText());
            m.put("opaque", note.isOpaque());
            NoteStyleUtils.applyStyle(m, note.getStyle());
            result.add(m);
        }
        return result;
    }
}
