package org.talend.bigdata.dataflow.hmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.avro.generic.IndexedRecord;
import org.talend.bigdata.dataflow.hexpr.AvroGetter;
import org.talend.bigdata.dataflow.hexpr.AvroSetter;
import org.talend.bigdata.dataflow.hexpr.HExpr;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.hmap.HMapSpec.JoinType;
import org.talend.bigdata.dataflow.hmap.HMapSpec.Mapping;
import org.talend.bigdata.dataflow.hmap.HMapSpec.OutputDef;

/**
 * Builds the output records of an HMap from one main record and the lookup records gathered for
 * its join key. INNER and LEFT_OUTER lookups give one output per combination of matches (INNER
 * gives none when a lookup has no match, LEFT_OUTER leaves its fields null); NESTED lookups add one
 * array element per match (the array is empty without one). Each output record goes to the
 * emitter of its output.
 */
public class AvroJoiner<T> {

    /** Receives each output record with the context it was made for. */
    public interface AvroJoinEmitter<T> {
        void emit(T context, String outTag, IndexedRecord r);
    }

    private final HMapSpec mSpec;

    /**
     * Linked, so outputs are emitted in the order their emitters were added.
     */
    private final Map<OutputDef, AvroJoinEmitter<T>> mEmitters = new LinkedHashMap<>();

    private final Map<OutputDef, AvroSetter> mSetters = new HashMap<>();

    /**
     * Keyed by the input's order. Filled by addLookup and kept until reset.
     */
    private final Map<Integer, List<IndexedRecord>> mLookups = new HashMap<>();

    public AvroJoiner(HMapSpec spec) {
        mSpec = spec;
    }

    public void addEmitter(OutputDef out, AvroJoinEmitter<T> emitter) {
        mEmitters.put(out, emitter);
        mSetters.put(out, new AvroSetter(out.getTag(), out.getSchema()));
    }

    /** Forgets the lookups of the previous join key. */
    public void reset() {
        mLookups.clear();
    }

    public void addLookup(InputDef in, IndexedRecord record) {
        List<IndexedRecord> records = mLookups.get(in.getOrder());
        if (records == null) {
            mLookups.put(in.getOrder(), records = new ArrayList<>());
        }
        // An input keeps every record only with match type ALL or with no join; otherwise only its
        // first record for the key is kept.
        if (records.isEmpty() || in.getJoin() == null || in.getJoin().getMatchType() == HMapSpec.JoinMatchType.ALL) {
            records.add(record);
        }
    }

    /** Maps the record of the input alone: no lookup takes part. */
    public void transformNoJoin(T context, InputDef in, IndexedRecord record) {
        // With no flat or nested lookups, combine emits one record per output at once.
        combine(context, in, record, new ArrayList<InputDef>(), new ArrayList<InputDef>(), new IndexedRecord[0], 0);
    }

    /** Joins the main record with the lookups added since the last reset. */
    public void transformMain(T context, InputDef in, IndexedRecord record) {
        List<InputDef> flat = new ArrayList<>();
        List<InputDef> nested = new ArrayList<>();
        for (InputDef lookup : mSpec.getInputs()) {
            // Skipped: the main input itself, inputs without a join, and other MAIN inputs.
            if (lookup == in || lookup.getJoin() == null || lookup.getJoin().getType() == JoinType.MAIN) {
                continue;
            }
            (lookup.getJoin().getType() == JoinType.NESTED ? nested : flat).add(lookup);
        }
        // chosen has one slot per flat lookup, filled level by level.
        combine(context, in, record, flat, nested, new IndexedRecord[flat.size()], 0);
    }

    private List<IndexedRecord> lookups(InputDef in) {
        List<IndexedRecord> records = mLookups.get(in.getOrder());
        // A lookup with no record for this key reads as an empty list, which means no match.
        return records == null ? new ArrayList<IndexedRecord>() : records;
    }

    private void combine(T context, InputDef main, IndexedRecord record, List<InputDef> flat, List<InputDef> nested,
            IndexedRecord[] chosen, int level) {
        // Two LEFT_OUTER lookups with 2 and 3 matches give 2 × 3 = 6 records per output. With 0
        // and 3 matches, they give 3 records, with the first lookup's fields null.
        if (level < flat.size()) {
            List<IndexedRecord> matches = lookups(flat.get(level));
            if (matches.isEmpty()) {
                // A non-INNER lookup without a match goes on with a null slot, which copy skips.
                if (flat.get(level).getJoin().getType() == JoinType.INNER) {
                    return;
                }
                chosen[level] = null;
                combine(context, main, record, flat, nested, chosen, level + 1);
            }
            for (IndexedRecord match : matches) {
                chosen[level] = match;
                combine(context, main, record, flat, nested, chosen, level + 1);
            }
            return;
        }
        for (Map.Entry<OutputDef, AvroJoinEmitter<T>> entry : mEmitters.entrySet()) {
            OutputDef out = entry.getKey();
            AvroSetter setter = mSetters.get(out);
            // One setter is reused for every record of this output, so it is reset and given a new
            // root first.
            setter.reset();
            setter.create(setter.getRootHExpr());
            // The main record is copied before the flat lookups, so a target mapped from both
            // takes the lookup's value when the lookup matched.
            copy(main, record, out, setter);
            for (int i = 0; i < flat.size(); i++) {
                if (chosen[i] != null) {
                    copy(flat.get(i), chosen[i], out, setter);
                }
            }
            for (InputDef lookup : nested) {
                nest(lookup, out, setter);
            }
            entry.getValue().emit(context, out.getTag(), setter.getRootValue());
        }
    }

    /** Sets the output fields that the input's mappings name, from the record. */
    private void copy(InputDef in, IndexedRecord record, OutputDef out, AvroSetter setter) {
        AvroGetter getter = in.getGetter();
        getter.setRootValue(record);
        for (Mapping mapping : mSpec.getMappings()) {
            if (mapping.getInputTag().equals(in.getTag()) && mapping.getOutputTag().equals(out.getTag())) {
                // Only mappings from this input to this output apply. Sources are read from the
                // record just set on the getter.
                setter.set(setter.getHExpr(mapping.getTarget()), getter.get(getter.getHExpr(mapping.getSource())));
            }
        }
    }

    /** Adds one element per lookup record to each output array the input's mappings write into. */
    private void nest(InputDef in, OutputDef out, AvroSetter setter) {
        Map<HExpr, List<Mapping>> byArray = new LinkedHashMap<>();
        for (Mapping mapping : mSpec.getMappings()) {
            if (mapping.getInputTag().equals(in.getTag()) && mapping.getOutputTag().equals(out.getTag())) {
                // Mappings are grouped by the array holding their target, so all fields of one
                // element are set together.
                HExpr array = setter.getHExpr(mapping.getTarget()).getContainerParent();
                if (!byArray.containsKey(array)) {
                    byArray.put(array, new ArrayList<Mapping>());
                    // The array is touched even when the lookup has no record, which leaves an
                    // empty array in the output.
                    setter.get(array);
                }
                byArray.get(array).add(mapping);
            }
        }
        AvroGetter getter = in.getGetter();
        for (IndexedRecord record : lookups(in)) {
            getter.setRootValue(record);
            for (Map.Entry<HExpr, List<Mapping>> entry : byArray.entrySet()) {
                // A new element per lookup record and array; the mappings that follow write into
                // it.
                setter.create(entry.getKey());
                for (Mapping mapping : entry.getValue()) {
                    setter.set(setter.getHExpr(mapping.getTarget()), getter.get(getter.getHExpr(mapping.getSource())));
                }
            }
        }
    }
}
