/*
 * Exposes assistant tools that read, add, patch, delete and clear the notes of an opened Studio
 * job by round-tripping the job through its YAML form. Each tool resolves the Process and the YAML
 * repository service and reads the job's "note" list into NoteInput objects. It changes that list
 * in memory, then hands the whole list to applyNotes, which builds update YAML and writes it back
 * through the inherited updateProcess. The static LAST_SEEN_NOTES map links the calls: getNotes
 * and every successful write store a snapshot per process ID. updateNote compares each patch
 * against that snapshot, so a field changed in Studio since the last read is not silently
 * overwritten. A caller therefore needs getNotes, or a prior successful write, on the same job
 * before updateNote.
 */
package org.talend.designer.core.assist.extension.job.tool.note;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.service.IJobYamlRepositoryService;
import org.talend.designer.core.assist.extension.job.tool.AbsJobTools;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.assist.extension.job.tool.model.NoteStyle;
import org.talend.designer.core.assist.extension.job.tool.model.UpdateJobResult;
import org.talend.designer.core.assist.extension.job.util.NoteStyleUtils;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.Description;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Instance methods are the tool entry points, while the static helpers do the list and merge work
 * without touching the job; all instances share the one static snapshot map.
 */
public class JobNoteUpdateTools extends AbsJobTools {

    /**
     * Prefix of the temporary IDs given to new notes; appendNote numbers from the list size, so
     * with two notes present the new one gets Note_3.
     */
    private static final String NOTE_ID_PREFIX = "Note_";
    /**
     * Defaults shared by normalizeNewNote for omitted creation fields and by toNoteInput for
     * missing or unparsable YAML values.
     */
    private static final int DEFAULT_POS_X = 100;
    private static final int DEFAULT_POS_Y = 100;
    private static final int DEFAULT_SIZE_WIDTH = 200;
    private static final int DEFAULT_SIZE_HEIGHT = 30;

    /**
     * The notes last read (by {@code getNotes} or after an update) for each job, keyed by process ID.
     * {@code updateNote} checks a patch against this snapshot.
     */
    private static final Map<String, List<JobUpdateInput.NoteInput>> LAST_SEEN_NOTES = new ConcurrentHashMap<>();

    /**
     * Reading the notes also refreshes the snapshot for this process, which is what lets a
     * following updateNote pass its freshness check.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNoteUpdateTools.getNotes",
            value = "Read current note entries of the opened job. Each entry has a temporary ordered ID (Note_1, Note_2, ...)\n" +
            "for updates/deletes, its geometry, text, opaque flag and its complete current style (colors as #RRGGBB,\n" +
            "\"\" meaning the Studio theme default color, font family, font size, bold, italic, horizontal/vertical alignment).\n")
    public List<JobUpdateInput.NoteInput> getNotes(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job item ID") String itemId) throws Throwable {
        Process studioProcess = StandardJobUtils.getProcess(session, itemId);
        IJobYamlRepositoryService yamlService = getYamlService();
        List<JobUpdateInput.NoteInput> notes = readNotes(yamlService, studioProcess);
        rememberSeenNotes(studioProcess, notes);
        return notes;
    }

    /**
     * Reads the current notes, appends the normalized new one at the end and writes the whole list
     * back; blank text or a non-positive size is rejected before anything is written.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNoteUpdateTools.addNote",
            value = "Add one note to the opened job. Use this instead of replacing the full note list manually.\n" +
            "Optionally set its style (background/text/border colors, font family, font size, bold, italic, alignment);\n" +
            "set only the style fields the user asked for, the others get the Studio defaults.\n")
    public Object addNote(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job item ID") String itemId,
            @P("The new note content") NoteCreateInput note) throws Throwable {
        Process studioProcess = StandardJobUtils.getProcess(session, itemId);
        IJobYamlRepositoryService yamlService = getYamlService();
        List<JobUpdateInput.NoteInput> notes = readNotes(yamlService, studioProcess);
        appendNote(notes, note);
        return applyNotes(yamlService, studioProcess, notes);
    }

    /**
     * The steps run read, check, patch, write; because checkPatchIsCurrent throws before patchNote
     * and applyNotes run, a rejected patch leaves the job untouched.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNoteUpdateTools.updateNote",
            value = "Update one existing note by its temporary ID (Note_1, Note_2, ...). This is a patch: every field sent\n" +
            "overwrites the current value, every omitted field (also inside style) is kept.\n" +
            "Send ONLY the fields the user asked to change, e.g. {\"style\":{\"backgroundColor\":\"#FFF2CC\"}} to change only\n" +
            "the background color. Never copy the other values from getNotes and never guess values for fields the user\n" +
            "did not mention. Exception: when changing backgroundColor of a note with opaque=false, also send\n" +
            "\"opaque\":true, otherwise the background stays invisible.\n" +
            "Use it for text, position, size, opacity and style (colors, font family, font size, bold, italic, alignment).\n" +
            "Call getNotes before updateNote in every request: the update is rejected when the note has not been read\n" +
            "yet or was changed in Studio since it was last read; then call getNotes again and retry.\n")
    public Object updateNote(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job item ID") String itemId,
            @P("Temporary note ID returned by getNotes, for example Note_1") String noteId,
            @P("Only the fields to change on the note; omitted fields keep their current value") NotePatchInput patch) throws Throwable {
        Process studioProcess = StandardJobUtils.getProcess(session, itemId);
        IJobYamlRepositoryService yamlService = getYamlService();
        List<JobUpdateInput.NoteInput> notes = readNotes(yamlService, studioProcess);
        // Both arguments are evaluated before the check: an ID absent from the current notes fails
        // in findNoteIndex first, while an ID with no snapshot entry gives a null seen note that
        // checkPatchIsCurrent rejects.
        checkPatchIsCurrent(findSeenNote(studioProcess, noteId), notes.get(findNoteIndex(noteId, notes)), noteId, patch);
        patchNote(notes, noteId, patch);
        return applyNotes(yamlService, studioProcess, notes);
    }

    /**
     * Removes the first entry whose ID matches and writes the rest back; unlike updateNote it does
     * not consult the last-read snapshot.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNoteUpdateTools.deleteNote",
            value = "Delete one existing note by its temporary ID (Note_1, Note_2, ...).")
    public Object deleteNote(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job item ID") String itemId,
            @P("Temporary note ID returned by getNotes, for example Note_1") String noteId) throws Throwable {
        Process studioProcess = StandardJobUtils.getProcess(session, itemId);
        IJobYamlRepositoryService yamlService = getYamlService();
        List<JobUpdateInput.NoteInput> notes = readNotes(yamlService, studioProcess);
        removeNote(notes, noteId);
        return applyNotes(yamlService, studioProcess, notes);
    }

    /**
     * Writes an empty note list without reading the current notes first, so any existing entries
     * are replaced by none.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNoteUpdateTools.clearNotes",
            value = "Delete all notes from the opened job.")
    public Object clearNotes(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job item ID") String itemId) throws Throwable {
        Process studioProcess = StandardJobUtils.getProcess(session, itemId);
        IJobYamlRepositoryService yamlService = getYamlService();
        return applyNotes(yamlService, studioProcess, List.of());
    }

    /**
     * Creation-only input: no {@code id}; omitted position, size and opacity get the defaults.
     */
    public static class NoteCreateInput {

        /**
         * Boxed types let an omitted field arrive as null, which normalizeNewNote turns into the
         * matching default (opaque defaults to true).
         */
        private Integer posX;

        private Integer posY;

        private Integer sizeWidth;

        private Integer sizeHeight;

        private String text;

        private Boolean opaque;

        @Description("Optional visual style. Omitted fields keep the current value (or the Studio default for a new note).")
        private NoteStyle style;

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

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean getOpaque() {
            return opaque;
        }

        public void setOpaque(Boolean opaque) {
            this.opaque = opaque;
        }

        public NoteStyle getStyle() {
            return style;
        }

        public void setStyle(NoteStyle style) {
            this.style = style;
        }
    }

    /**
     * Partial-update input: every field is optional (null = keep the current value of the note).
     */
    public static class NotePatchInput {

        /**
         * Fields are boxed so that null can mean keep: applyPatch then keeps the base value, and
         * toFields(NotePatchInput) leaves the field out of the freshness check.
         */
        private Integer posX;

        private Integer posY;

        private Integer sizeWidth;

        private Integer sizeHeight;

        private String text;

        private Boolean opaque;

        @Description("Optional visual style. Omitted fields keep the current value (or the Studio default for a new note).")
        private NoteStyle style;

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

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean getOpaque() {
            return opaque;
        }

        public void setOpaque(Boolean opaque) {
            this.opaque = opaque;
        }

        public NoteStyle getStyle() {
            return style;
        }

        public void setStyle(NoteStyle style) {
            this.style = style;
        }
    }

    /**
     * Style and size are validated after the defaults are filled in but before the note is
     * returned, so an invalid input never reaches the list. Size is checked on the raw inputs: a
     * null width is skipped and becomes 200, while 0 or -5 is rejected. For opaque, null and true
     * give true; only an explicit false gives false.
     */
    static JobUpdateInput.NoteInput normalizeNewNote(NoteCreateInput note) {
        if (note == null || note.getText() == null || note.getText().isBlank()) {
            throw new IllegalArgumentException("Note text must not be blank.");
        }
        JobUpdateInput.NoteInput normalized = new JobUpdateInput.NoteInput();
        normalized.setText(note.getText());
        normalized.setPosX(note.getPosX() != null ? note.getPosX() : DEFAULT_POS_X);
        normalized.setPosY(note.getPosY() != null ? note.getPosY() : DEFAULT_POS_Y);
        normalized.setSizeWidth(note.getSizeWidth() != null ? note.getSizeWidth() : DEFAULT_SIZE_WIDTH);
        normalized.setSizeHeight(note.getSizeHeight() != null ? note.getSizeHeight() : DEFAULT_SIZE_HEIGHT);
        normalized.setOpaque(note.getOpaque() == null || note.getOpaque());
        NoteStyleUtils.validate(note.getStyle());
        validatePositiveSize(note.getSizeWidth(), note.getSizeHeight());
        normalized.setStyle(note.getStyle());
        return normalized;
    }

    /**
     * Null means omitted and passes; only an explicit value of zero or less fails, e.g. width 150
     * with height 0 is rejected.
     */
    private static void validatePositiveSize(Integer sizeWidth, Integer sizeHeight) {
        if ((sizeWidth != null && sizeWidth <= 0) || (sizeHeight != null && sizeHeight <= 0)) {
            throw new IllegalArgumentException(
                    "Note sizeWidth and sizeHeight must be positive. Omit them to keep the current size.");
        }
    }

    /**
     * The ID is derived from the count before insertion, e.g. a list of three notes gives the new
     * note Note_4; it is assigned after normalization, so a rejected input adds nothing.
     */
    static void appendNote(List<JobUpdateInput.NoteInput> notes, NoteCreateInput input) {
        JobUpdateInput.NoteInput note = normalizeNewNote(input);
        note.setId(NOTE_ID_PREFIX + (notes.size() + 1));
        notes.add(note);
    }

    /**
     * Replaces the entry at its index with the merged copy, keeping the note's position in the
     * list; an unknown ID throws from findNoteIndex.
     */
    static void patchNote(List<JobUpdateInput.NoteInput> notes, String noteId, NotePatchInput patch) {
        int noteIndex = findNoteIndex(noteId, notes);
        notes.set(noteIndex, applyPatch(notes.get(noteIndex), patch));
    }

    /**
     * findNoteIndex returns an int, so this calls List.remove(int) and removes by position; the
     * IDs of the entries after it are not renumbered here.
     */
    static void removeNote(List<JobUpdateInput.NoteInput> notes, String noteId) {
        notes.remove(findNoteIndex(noteId, notes));
    }

    /**
     * Merges a patch onto the note currently in the job: every non-null field of {@code patch}
     * replaces the matching field of {@code base}, every null field (including null style
     * sub-fields, resolved in {@link NoteStyleUtils#merge}) is kept as-is.
     */
    static JobUpdateInput.NoteInput applyPatch(JobUpdateInput.NoteInput base, NotePatchInput patch) {
        if (base == null) {
            throw new IllegalArgumentException("Base note must not be null.");
        }
        // A null patch returns the very same base instance, so the note is written back unchanged.
        if (patch == null) {
            return base;
        }
        // Validation comes before the merged note is built, so an invalid style or size throws
        // without producing a partial result.
        NoteStyleUtils.validate(patch.getStyle());
        validatePositiveSize(patch.getSizeWidth(), patch.getSizeHeight());
        JobUpdateInput.NoteInput merged = new JobUpdateInput.NoteInput();
        // The ID always comes from the base, so a patch cannot rename a note.
        merged.setId(base.getId());
        merged.setText(patch.getText() != null ? patch.getText() : base.getText());
        merged.setPosX(patch.getPosX() != null ? patch.getPosX() : base.getPosX());
        merged.setPosY(patch.getPosY() != null ? patch.getPosY() : base.getPosY());
        merged.setSizeWidth(patch.getSizeWidth() != null ? patch.getSizeWidth() : base.getSizeWidth());
        merged.setSizeHeight(patch.getSizeHeight() != null ? patch.getSizeHeight() : base.getSizeHeight());
        // E.g. a base with opaque false stays false under a patch with opaque null, and becomes
        // true under a patch with opaque true.
        merged.setOpaque(patch.getOpaque() != null ? patch.getOpaque() : base.isOpaque());
        merged.setStyle(NoteStyleUtils.merge(base.getStyle(), patch.getStyle()));
        return merged;
    }

    /**
     * Shared write step of every mutating tool: wraps the full list in a JobUpdateInput, has
     * buildDirectModeYaml turn it into YAML and passes that YAML to updateProcess. A non-null
     * result from updateProcess is returned to the caller as is, and the snapshot is left
     * unchanged. Only on success are the notes re-read from the job and stored, so the snapshot
     * holds what the job now contains rather than the list that was sent.
     */
    private Object applyNotes(
            IJobYamlRepositoryService yamlService,
            Process studioProcess,
            List<JobUpdateInput.NoteInput> notes) {
        JobUpdateInput update = new JobUpdateInput();
        update.setNote(notes);
        String yaml = buildDirectModeYaml(yamlService, studioProcess, update);
        if (yaml == null) {
            throw new IllegalStateException("Could not read current job YAML for note update.");
        }
        UpdateJobResult designErrors = updateProcess(yamlService, studioProcess, yaml);
        if (designErrors != null) {
            return designErrors;
        }
        rememberSeenNotes(studioProcess, readNotes(yamlService, studioProcess));
        return UpdateJobResult.ok(studioProcess.getId());
    }

    /**
     * Keyed by process ID; a null process or ID is skipped, so later updates for it fail the
     * freshness check. List.copyOf gives an unmodifiable list, so later edits to the passed list
     * do not alter the stored snapshot.
     */
    private static void rememberSeenNotes(Process studioProcess, List<JobUpdateInput.NoteInput> notes) {
        if (studioProcess != null && studioProcess.getId() != null) {
            LAST_SEEN_NOTES.put(studioProcess.getId(), List.copyOf(notes));
        }
    }

    /**
     * Returns null when there is no process, no snapshot for its ID, or no snapshot entry with
     * this ID; checkPatchIsCurrent treats all three as not read.
     */
    private static JobUpdateInput.NoteInput findSeenNote(Process studioProcess, String noteId) {
        List<JobUpdateInput.NoteInput> seenNotes =
                studioProcess == null ? null : LAST_SEEN_NOTES.get(studioProcess.getId());
        if (seenNotes == null) {
            return null;
        }
        return seenNotes.stream()
                .filter(note -> Objects.equals(noteId, note.getId()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Rejects a patch when {@code current} — the note as it exists now — differs from {@code seen}
     * in a field the patch would overwrite with a different value.
     */
    static void checkPatchIsCurrent(
            JobUpdateInput.NoteInput seen,
            JobUpdateInput.NoteInput current,
            String noteId,
            NotePatchInput patch) {
        // A null patch changes nothing, so there is nothing to protect.
        if (patch == null) {
            return;
        }
        if (seen == null) {
            throw new IllegalArgumentException(noteId + " has not been read in its current state. Call getNotes "
                    + "first, then call updateNote with only the fields the user asked to change.");
        }
        Map<String, Object> seenFields = toFields(seen);
        Map<String, Object> currentFields = toFields(current);
        List<String> staleFields = new ArrayList<>();
        // Only fields present in the patch are checked; a concurrent Studio change to a field the
        // patch omits is accepted.
        for (Map.Entry<String, Object> patched : toFields(patch).entrySet()) {
            String field = patched.getKey();
            // Stale only when the field changed since it was read and the patch would overwrite that change.
            boolean changedSinceSeen = !Objects.equals(seenFields.get(field), currentFields.get(field));
            boolean overwritesCurrent = !Objects.equals(patched.getValue(), currentFields.get(field));
            // Example: posX was 100 when read, Studio moved it to 150, and the patch sends 200, so
            // the field is both changed and overwritten and is rejected. Sending 150 matches the
            // current value and passes.
            if (changedSinceSeen && overwritesCurrent) {
                staleFields.add(field);
            }
        }
        // All stale fields are gathered before failing, so the message names every one, in the
        // patch map's order (text, position, size, opaque, then style keys).
        if (!staleFields.isEmpty()) {
            throw new IllegalArgumentException(noteId + " was changed in Studio after it was last read ("
                    + String.join(", ", staleFields)
                    + "). Nothing was updated. Call getNotes again and retry, sending only the fields the user asked to change.");
        }
    }

    /**
     * Produces the same top-level names as the patch version, so entries can be compared by key.
     * Style values are prefixed with "style." so that style keys cannot collide with the top-level
     * names.
     */
    private static Map<String, Object> toFields(JobUpdateInput.NoteInput note) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("text", note.getText());
        fields.put("posX", note.getPosX());
        fields.put("posY", note.getPosY());
        fields.put("sizeWidth", note.getSizeWidth());
        fields.put("sizeHeight", note.getSizeHeight());
        fields.put("opaque", note.isOpaque());
        NoteStyleUtils.toNormalizedFields(note.getStyle()).forEach((key, value) -> fields.put("style." + key, value));
        return fields;
    }

    /**
     * A null patch field means "keep the current value", so it is not a field the call asked to
     * change.
     */
    private static Map<String, Object> toFields(NotePatchInput patch) {
        Map<String, Object> fields = new LinkedHashMap<>();
        putIfNotNull(fields, "text", patch.getText());
        putIfNotNull(fields, "posX", patch.getPosX());
        putIfNotNull(fields, "posY", patch.getPosY());
        putIfNotNull(fields, "sizeWidth", patch.getSizeWidth());
        putIfNotNull(fields, "sizeHeight", patch.getSizeHeight());
        putIfNotNull(fields, "opaque", patch.getOpaque());
        // Style entries go through the same normalization and prefix as the note version, so a
        // patched style value is compared against the current one in the same form.
        NoteStyleUtils.toNormalizedFields(patch.getStyle()).forEach((key, value) -> fields.put("style." + key, value));
        return fields;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Looked up on every tool call through the global service register; a missing service fails
     * the call with IllegalStateException before any job data is read.
     */
    private IJobYamlRepositoryService getYamlService() {
        IJobYamlRepositoryService yamlService = GlobalServiceRegister.getDefault()
                .getService(IJobYamlRepositoryService.class);
        if (yamlService == null) {
            throw new IllegalStateException("IJobYamlRepositoryService is not available. Ensure the yaml.converter.runtime plugin is active.");
        }
        return yamlService;
    }

    /**
     * Parses the job's current YAML and maps each entry of its top-level "note" list. A missing or
     * non-list "note" gives an empty list, and non-map entries are skipped. Either way the result
     * is a mutable ArrayList, which appendNote, patchNote and removeNote rely on. The unchecked
     * cast assumes the entry maps have String keys.
     */
    @SuppressWarnings("unchecked")
    private List<JobUpdateInput.NoteInput> readNotes(IJobYamlRepositoryService yamlService, Process studioProcess) {
        String currentYaml = generateCurrentProcessYaml(yamlService, studioProcess);
        if (currentYaml == null || currentYaml.isBlank()) {
            throw new IllegalStateException("Could not read current job YAML for note update.");
        }
        Map<String, Object> yamlMap = EmfYamlConverter.loadYamlMap(currentYaml);
        Object noteObj = yamlMap.get("note");
        if (noteObj instanceof List<?> noteList) {
            List<JobUpdateInput.NoteInput> notes = new ArrayList<>();
            for (Object raw : noteList) {
                if (raw instanceof Map<?, ?> rawMap) {
                    notes.add(toNoteInput((Map<String, Object>) rawMap));
                }
            }
            return notes;
        }
        return new ArrayList<>();
    }

    /**
     * Missing values fall back to defaults instead of failing: a null map gives a note with null
     * ID, empty text, position 100,100, size 200x30 and opaque true. Style is read from the same
     * map by NoteStyleUtils.readStyle.
     */
    static JobUpdateInput.NoteInput toNoteInput(Map<String, Object> map) {
        Map<String, Object> safeMap = map == null ? Map.of() : map;
        JobUpdateInput.NoteInput note = new JobUpdateInput.NoteInput();
        Object id = safeMap.get("id");
        note.setId(id != null ? id.toString() : null);
        note.setPosX(asInt(safeMap.get("posX"), DEFAULT_POS_X));
        note.setPosY(asInt(safeMap.get("posY"), DEFAULT_POS_Y));
        note.setSizeWidth(asInt(safeMap.get("sizeWidth"), DEFAULT_SIZE_WIDTH));
        note.setSizeHeight(asInt(safeMap.get("sizeHeight"), DEFAULT_SIZE_HEIGHT));
        Object text = safeMap.get("text");
        note.setText(text != null ? text.toString() : "");
        note.setOpaque(asBoolean(safeMap.get("opaque"), true));
        note.setStyle(NoteStyleUtils.readStyle(safeMap));
        return note;
    }

    /**
     * Numbers are truncated by intValue, e.g. 12.7 gives 12; strings must parse as whole integers,
     * so "250" gives 250 while "12.5" or "abc" give the default.
     */
    private static int asInt(Object value, int defaultValue) {
        if (value instanceof Number number) {
            return number.intValue();
        }
        if (value instanceof String stringValue) {
            try {
                return Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * A string yields true only for "true", ignoring case. Any other string, such as "yes", gives
     * false rather than the default. The default is used only for values that are neither Boolean
     * nor String, including null.
     */
    private static boolean asBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean boolValue) {
            return boolValue;
        }
        if (value instanceof String stringValue) {
            return Boolean.parseBoolean(stringValue);
        }
        return defaultValue;
    }

    /**
     * Returns the first exact, case-sensitive ID match, so "note_1" does not find Note_1. Blank
     * and unknown IDs both throw IllegalArgumentException; the unknown-ID message asks the caller
     * to re-read the notes.
     */
    static int findNoteIndex(String noteId, List<JobUpdateInput.NoteInput> notes) {
        if (noteId == null || noteId.isBlank()) {
            throw new IllegalArgumentException("Temporary note ID must not be blank.");
        }
        for (int index = 0; index < notes.size(); index++) {
            if (noteId.equals(notes.get(index).getId())) {
                return index;
            }
        }
        throw new IllegalArgumentException("Unknown temporary note ID " + noteId + ". Read the current notes and retry.");
    }
}
