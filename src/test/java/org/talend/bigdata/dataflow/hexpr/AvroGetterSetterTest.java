/*
 * Checks that AvroSetter builds a record through path expressions such as o.customer.name, and
 * that AvroGetter reads the same record back. On the setter, create makes a value at a path: the
 * root record, or a new array element that later set calls on paths below it write into. set
 * stores a leaf value and replaces any earlier one. On the getter, next moves an array path to its
 * following element, and get reads below that current element. The tests cover nested records, two
 * arrays whose names share a prefix, and reading an element before any next.
 */
package org.talend.bigdata.dataflow.hexpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;
import org.junit.jupiter.api.Test;

/** Writes a nested record (a sub-record and an array of records) with AvroSetter and reads it back with AvroGetter. */
public class AvroGetterSetterTest {

    /**
     * items is a union of null and an array of item records, so the array is optional while id and
     * customer are required.
     */
    private static final Schema SCHEMA = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"order\",\"fields\":["
            + "{\"name\":\"id\",\"type\":\"long\"},"
            + "{\"name\":\"customer\",\"type\":{\"type\":\"record\",\"name\":\"cust\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"}]}},"
            + "{\"name\":\"items\",\"type\":[\"null\",{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"item\","
            + "\"fields\":[{\"name\":\"sku\",\"type\":\"string\"}]}}]}]}");

    @Test
    public void setterBuildsNestedRecordThatGetterWalks() {
        AvroSetter setter = new AvroSetter("o", SCHEMA);
        setter.create(setter.getRootHExpr());
        setter.set(setter.getHExpr("o.id"), 6L);
        assertEquals(6L, setter.get("o.id"));
        // A second set on the same leaf replaces the first value, as the next check shows.
        setter.set(setter.getHExpr("o.id"), 7L);
        assertEquals(7L, setter.get("o.id"));
        // Written as Avro Utf8; the String "Ann" expected below only equals what the getter
        // returns if the getter hands back a String.
        setter.set(setter.getHExpr("o.customer.name"), new org.apache.avro.util.Utf8("Ann"));
        for (String sku : new String[] { "a", "b" }) {
            // Each create on o.items appends a fresh element, and the set that follows writes into
            // it, giving skus a then b in order.
            setter.create(setter.getHExpr("o.items"));
            setter.set(setter.getHExpr("o.items.sku"), sku);
        }
        IndexedRecord record = setter.getRootValue();

        AvroGetter getter = new AvroGetter("o", SCHEMA);
        getter.setRootValue(record);
        assertEquals(7L, getter.get("o.id"));
        assertEquals("Ann", getter.get("o.customer.name"));
        HExpr items = getter.getHExpr("o.items");
        StringBuilder skus = new StringBuilder();
        // hasNext and next share the iteration state kept for this HExpr, so the loop visits each
        // element once.
        while (getter.hasNext(items)) {
            getter.next(items);
            skus.append(getter.get("o.items.sku"));
        }
        assertEquals("ab", skus.toString());
        // A path that is not an array has no elements to step through, so hasNext is false.
        assertFalse(getter.hasNext(getter.getHExpr("o.id")));
    }

    @Test
    public void siblingArraysWhoseNamesShareAPrefixKeepTheirCurrentElements() {
        // "items" is a prefix of "itemsNote", the case where tracking each array by name prefix
        // alone could mix the two up.
        Schema schema = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"o\",\"fields\":["
                + "{\"name\":\"items\",\"type\":[\"null\",{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"i\","
                + "\"fields\":[{\"name\":\"sku\",\"type\":[\"null\",\"string\"]}]}}]},"
                + "{\"name\":\"itemsNote\",\"type\":[\"null\",{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"t\","
                + "\"fields\":[{\"name\":\"text\",\"type\":[\"null\",\"string\"]}]}}]}]}");
        AvroSetter setter = new AvroSetter("o", schema);
        setter.create(setter.getRootHExpr());
        // itemsNote gets its element before items does, so the two creates interleave across the
        // sibling arrays.
        setter.create(setter.getHExpr("o.itemsNote"));
        setter.create(setter.getHExpr("o.items"));
        setter.set(setter.getHExpr("o.itemsNote.text"), "gift");
        setter.set(setter.getHExpr("o.items.sku"), "a");

        AvroGetter getter = new AvroGetter("o", schema);
        getter.setRootValue(setter.getRootValue());
        HExpr notes = getter.getHExpr("o.itemsNote");
        getter.next(notes);
        // Advancing items after itemsNote must leave itemsNote's current element in place, so the
        // get below still reads "gift".
        getter.next(getter.getHExpr("o.items"));
        assertEquals("gift", getter.get("o.itemsNote.text"));
        // itemsNote holds one element and it has been consumed, so hasNext is false.
        assertFalse(getter.hasNext(notes));
    }

    @Test
    public void getterRefusesAnArrayElementBeforeNext() {
        AvroSetter setter = new AvroSetter("o", SCHEMA);
        setter.create(setter.getRootHExpr());
        // Creates one element but sets none of its fields.
        setter.create(setter.getHExpr("o.items"));
        AvroGetter getter = new AvroGetter("o", SCHEMA);
        getter.setRootValue(setter.getRootValue());
        assertTrue(getter.hasNext(getter.getHExpr("o.items")));
        // hasNext is true, yet reading inside the array before any next has no current element and
        // throws.
        assertThrows(IllegalStateException.class, () -> getter.get("o.items.sku"));
    }
}
