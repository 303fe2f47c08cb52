/*
 * Checks the AvroRecordStructGenerator against a temporary output directory, where struct sources
 * are written under the folders of the given package. A struct built from a connection's columns
 * is reused by any later connection with the same columns. A Dataset node gets a struct of its
 * own, in which dates become timestamps. Equal Avro schemas map a later name to the first struct,
 * and a record nested in a map is named after its field. The first test also compiles the written
 * sources against Avro on the test class path.
 */
package org.talend.designer.bigdata.avro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.tools.ToolProvider;

import org.apache.avro.Schema;
import org.apache.avro.SchemaBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.designer.core.model.process.DataConnection;

class AvroRecordStructGeneratorTest {

    /**
     * Every connection made here has the same three columns (id as a non-null Integer, name and
     * birth nullable), so any two of them count as the same schema.
     */
    private static DataConnection connection(String name) {
        IMetadataTable table = new MetadataTable();
        table.getListColumns().add(new MetadataColumn("id", "id_Integer", false));
        table.getListColumns().add(new MetadataColumn("name", "id_String", true));
        table.getListColumns().add(new MetadataColumn("birth", "id_Date", true));
        DataConnection connection = new DataConnection();
        connection.setName(name);
        connection.setMetadataTable(table);
        return connection;
    }

    @Test
    void writesAStructAndReusesItForACompatibleSchema(@TempDir Path out) throws Exception {
        AvroRecordStructGenerator generator = new AvroRecordStructGenerator(out.toString(), "local_project.job_0_1", "job");
        // A struct made from a connection is named after the connection plus "Struct".
        assertEquals("row1Struct", generator.generateRecordStruct(connection("row1")));
        DataConnection row2 = connection("row2");
        // row2 has the same columns, so no new struct is made and the name of row1's struct is
        // returned.
        assertEquals("row1Struct", generator.generateRecordStruct(row2));
        assertEquals("row1Struct", generator.getRecordStructName(row2));
        // a Dataset node gets its own struct, with timestamps for dates
        assertEquals("row2DatasetAvroRecord", generator.getRecordStructName(row2, true));
        assertEquals("row2DatasetAvroRecord", generator.getRecordStructName(row2, true));
        assertTrue(generator.getSchema("row2DatasetAvroRecord").toString().contains("java.sql.Timestamp"));

        // The package "local_project.job_0_1" turns into the folders local_project/job_0_1 under
        // the output directory.
        Path dir = out.resolve("local_project/job_0_1");
        String struct = Files.readString(dir.resolve("row1Struct.java"));
        assertTrue(struct.contains("public class row1Struct extends org.apache.avro.specific.SpecificRecordBase"), struct);
        assertTrue(struct.contains("public java.util.Date birth;"), struct);
        // Each struct comes with a BeanInfo source beside it.
        List<String> sources = List.of("row1Struct.java", "row1StructBeanInfo.java", "row2DatasetAvroRecord.java",
                "row2DatasetAvroRecordBeanInfo.java");
        for (String source : sources) {
            assertTrue(Files.exists(dir.resolve(source)), source);
        }
        // the generated sources compile against Avro
        List<String> args = new java.util.ArrayList<>(List.of("-d", out.resolve("classes").toString(), "-cp",
                System.getProperty("java.class.path")));
        sources.forEach(s -> args.add(dir.resolve(s).toString()));
        // The system compiler returns 0 only when every source compiles.
        int result = ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
        assertEquals(0, result);
        // Only the two structs actually written are listed, by full name; row2's reuse of
        // row1Struct adds no entry.
        assertEquals(Set.of("local_project.job_0_1.row1Struct", "local_project.job_0_1.row2DatasetAvroRecord"),
                Set.copyOf((java.util.Collection<String>) generator.getAllGeneratedRecordStructs()));
    }

    @Test
    void anEqualSchemaMapsTheSecondNameToTheFirstStruct(@TempDir Path out) {
        AvroRecordStructGenerator generator = new AvroRecordStructGenerator(out.toString(), "local_project.job_0_1", "job");
        Schema customer = SchemaBuilder.record("customer").fields().requiredString("id").endRecord();
        // A struct made from a schema is named after the connection plus "AvroRecord".
        assertEquals("row1AvroRecord", generator.generateRecordStruct("row1", customer));
        assertEquals("row1AvroRecord", generator.generateRecordStruct("row2", SchemaBuilder.record("customer").fields()
                .requiredString("id").endRecord()));
        assertEquals("row1AvroRecord", generator.getRecordStructName("row2"));
        // A name mapped onto a schema-based struct is reported as hierarchical.
        assertTrue(generator.isHierarchicalRecordStruct("row2"));
    }

    @Test
    void aRecordInAMapIsNamedAfterItsField(@TempDir Path out) {
        AvroRecordStructGenerator generator = new AvroRecordStructGenerator(out.toString(), "local_project.job_0_1", "job");
        generator.generateRecordStruct("row1", SchemaBuilder.record("customer").fields().name("orders").type().map()
                .values().record("order").fields().requiredDouble("amount").endRecord().noDefault().endRecord());
        Schema order = generator.getSchema("row1AvroRecord").getField("orders").schema().getValueType();
        // The nested record's name is the struct name plus "_" plus the field name, in the
        // generator's package, and it gets a source file of its own.
        assertEquals("local_project.job_0_1.row1AvroRecord_orders", order.getFullName());
        assertTrue(Files.exists(out.resolve("local_project/job_0_1/row1AvroRecord_orders.java")));
    }
}
