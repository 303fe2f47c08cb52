package org.talend.designer.bigdata.avro;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.SchemaBuilder;
import org.apache.avro.compiler.specific.SpecificCompiler;
import org.apache.avro.generic.GenericData;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.designer.bigdata.common.IRecordStructGenerator;

/**
 * Generates the Avro specific record classes used as record structs for connections.
 */
public class AvroRecordStructGenerator implements IRecordStructGenerator {

    /**
     * Templates used for the main specific record classes; generateAvroFile hands this path to
     * SpecificCompiler.setTemplateDir.
     */
    private static final String AVRO_TEMPLATE_DIR = "/org/talend/designer/bigdata/avro/specific/"; //$NON-NLS-1$

    /**
     * Templates for the companion "<name>BeanInfo" class that generateAvroFile writes when bean
     * info is requested.
     */
    private static final String AVRO_TEMPLATE_BEAN_DIR = "/org/talend/designer/bigdata/avro/bean/"; //$NON-NLS-1$

    private HashSet<String> generatedRecordStructs = new HashSet<>(); /* Set of generated record structs' full names. */

    private HashMap<IMetadataTable, String> generatedAvroTable = new HashMap<>();

    /**
     * Keyed by Schema equality, so an equal schema passed again gets the class already generated
     * for it.
     */
    private HashMap<Schema, String> generatedAvroRecords = new HashMap<>();

    private HashMap<IMetadataTable, String> reservedRecordStructTable = new HashMap<>();

    /**
     * Maps a suggested or connection name to its struct name; every lookup by name goes through
     * this map.
     */
    private final HashMap<String, String> deduplicatedConnectionNames = new HashMap<>();

    private final HashMap<String, Schema> schemas = new HashMap<>();

    private final String structOutputPath;

    private final String namespace;

    private final HashSet<String> hierarchicalRecordStructNames = new HashSet<>();

    /**
     * Every class name claimed so far, including BeanInfo names, so generated classes never
     * collide.
     */
    private final HashSet<String> existingStructNames = new HashSet<>();

    public AvroRecordStructGenerator(String structOutputPath, String namespace, String jobName) {
        this.structOutputPath = structOutputPath;
        this.namespace = namespace;
        existingStructNames.add(jobName);// Reserved so that no struct takes the job's name
    }

    /**
     * Retrieves the schema definition associated to a struct's name. This method will return <code>null</code> in
     * case the struct has not been created by this generator.
     * 
     * @param recordStructName Not null.
     * @return <code>Null</code> (unknown record struct name) or Schema instance corresponding to <code>recordStructName</code>.
     */
    public Schema getSchema(String recordStructName) {
        return schemas.get(recordStructName);
    }

    public String generateRecordStruct(String suggestedName, Schema schema) {
        return generateRecordStruct(suggestedName, schema, false);
    }

    public String generateRecordStruct(String suggestedName, Schema schema, boolean buildBeanInfo) {
        // An equal schema returns the earlier class at once, with suggestedName mapped to it.
        String recordStructName = generatedAvroRecords.get(schema);
        if (recordStructName != null) {
            deduplicatedConnectionNames.put(suggestedName, recordStructName);
            return recordStructName;
        }
        final String suffix = "AvroRecord"; //$NON-NLS-1$
        recordStructName = createUniqueClassName(suggestedName, suffix, buildBeanInfo ? new String[] { suffix } : new String[] {});
        generatedAvroRecords.put(schema, recordStructName);

        // Nested records are renamed after the struct name and moved into the generator's namespace.
        Schema recordStructSchema = mangleSchema(recordStructName, schema);
        generateAvroFile(structOutputPath, recordStructSchema, buildBeanInfo);
        // Full names feed getAllGeneratedRecordStructs.
        generatedRecordStructs.add(recordStructSchema.getNamespace() + '.' + recordStructSchema.getName());
        deduplicatedConnectionNames.put(suggestedName, recordStructName);
        schemas.put(recordStructName, recordStructSchema);
        // Only schema-based structs count as hierarchical; structs built from metadata tables are
        // flat.
        hierarchicalRecordStructNames.add(recordStructName);
        return recordStructName;
    }

    public String generateRecordStructForDataFrame(String suggestedName, IConnection connection) {
        return generateRecordStructForDataFrame(suggestedName, getRecordStructName(connection));
    }

    public String generateRecordStructForDataFrame(String suggestedName, String originalStructName) {
        String newStructName = null;
        Schema originalSchema = getSchema(originalStructName);
        // A missing schema is reported through ExceptionHandler and the method returns null.
        if (originalSchema == null) {
            ExceptionHandler
                    .process(new RuntimeException("Cannot create " + suggestedName + " record struct since no schema was found for " + originalStructName));
        } else {
            // Textual swap over the schema JSON, so every "java-class" of java.util.Date becomes
            // java.sql.Timestamp. The result is a new schema, so it does not reuse the original's
            // class.
            Schema schema = new Schema.Parser().parse(originalSchema.toString().replaceAll("java.util.Date", "java.sql.Timestamp"));
            newStructName = generateRecordStruct(suggestedName, schema, true);
        }
        return newStructName;
    }

    @Override
    public String generateRecordStruct(IConnection connection) {
        return generateRecordStruct(connection.getName(), connection.getMetadataTable());
    }

    /**
     * Generates the record struct for a given metadata table. Reserved structs, structs already generated for the
     * same name and structs generated for compatible metadata are reused.
     * 
     * @param suggestedName
     * @param metadataTable
     * @return
     */
    @Override
    public String generateRecordStruct(String suggestedName, IMetadataTable metadataTable) {

        // ================= Reserved Struct association =================== //
        if (reservedRecordStructTable.containsKey(metadataTable)) {
            // Reserved names take precedence over name and metadata matching.
            return reservedRecordStructTable.get(metadataTable);
        }

        // ================== Already generated types ====================== //
        if (deduplicatedConnectionNames.containsKey(suggestedName)) {
            return deduplicatedConnectionNames.get(suggestedName);
        }

        // Tables with compatible metadata share one struct, and the new name is mapped to it.
        for (Map.Entry<IMetadataTable, String> existingTables : generatedAvroTable.entrySet()) {
            if (hasCompatibleMetadata(metadataTable, existingTables.getKey())) {
                deduplicatedConnectionNames.put(suggestedName, existingTables.getValue());
                return existingTables.getValue();
            }
        }

        // ================== Create new type ============================== //
        final String suffix = "Struct"; //$NON-NLS-1$
        // Claims both "<name>Struct" and "<name>StructBeanInfo", since both classes are written
        // below.
        String recordStructName = createUniqueClassName(suggestedName, suffix, suffix + "BeanInfo");
        Schema schema = getAvroSchema(namespace, recordStructName, metadataTable.getListColumns());
        generateAvroFile(structOutputPath, schema, true);
        generatedRecordStructs.add(schema.getNamespace() + '.' + schema.getName());
        // Only tables created here are candidates for later compatibility matching; reserved
        // tables are not.
        generatedAvroTable.put(metadataTable, recordStructName);
        deduplicatedConnectionNames.put(suggestedName, recordStructName);
        schemas.put(recordStructName, schema);
        return recordStructName;
    }

    @Override
    public void reserveRecordStructName(IConnection connection, String recordStructName) {
        deduplicatedConnectionNames.put(connection.getName(), recordStructName);
        reservedRecordStructTable.put(connection.getMetadataTable(), recordStructName);
    }

    @Override
    public String getRecordStructName(IConnection connection) {
        return connection == null ? null : getRecordStructName(connection.getName());
    }

    /**
     * For a node working on Datasets, the Dataset (DataFrame) struct of the connection, made from its struct on first
     * use under the name "<connection>Dataset"; otherwise the connection's struct.
     */
    public String getRecordStructName(IConnection connection, boolean useDataset) {
        if (!useDataset || connection == null) {
            return getRecordStructName(connection);
        }
        String datasetName = connection.getName() + "Dataset"; //$NON-NLS-1$
        String structName = getRecordStructName(datasetName);
        return structName != null ? structName : generateRecordStructForDataFrame(datasetName, connection);
    }

    @Override
    public String getRecordStructName(String recordName) {
        return deduplicatedConnectionNames.get(recordName);
    }

    @Override
    public boolean isHierarchicalRecordStruct(String name) {
        // The name is first resolved to its struct; an unknown name resolves to null and gives
        // false.
        return hierarchicalRecordStructNames.contains(getRecordStructName(name));
    }

    @Override
    public boolean isByteArrayWrappedInBuffer() {
        // Avro "bytes" fields appear as java.nio.ByteBuffer in the generated specific classes.
        return true;
    }

    /**
     * Generate the specific record(s) associated to a given schema. Depending on the schema complexity, top-level
     * record will be generated as well as all the leaf types. Upon completion of this method, all those classes will be
     * available when compiling the job.
     * 
     * @param schema Not null.
     */
    private static void generateAvroFile(String structOutputPath, Schema schema, boolean beanInfo) {
        // SpecificCompiler loads templates through the thread context class loader, so that loader
        // must see this class's resources. The finally block restores the caller's loader even
        // when generation fails.
        ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(AvroRecordStructGenerator.class.getClassLoader());
        try {
            SpecificCompiler compiler = new SpecificCompiler(schema);
            compiler.setTemplateDir(AVRO_TEMPLATE_DIR);
            compiler.setFieldVisibility(SpecificCompiler.FieldVisibility.PUBLIC);
            compiler.setStringType(GenericData.StringType.String);
            // With no source file there is no staleness check, so the classes are written every
            // time.
            compiler.compileToDestination(null, new File(structOutputPath));
            if (beanInfo) {
                // Renames only the first quoted occurrence of the name, which is the top-level
                // record's name, e.g. "row1Struct" becomes "row1StructBeanInfo". Nested names such
                // as "row1Struct_x" do not match the quoted form.
                Schema beanSchema = new Schema.Parser().parse(
                        schema.toString().replaceFirst('"' + schema.getName() + '"', '"' + schema.getName() + "BeanInfo" + '"'));
                compiler = new SpecificCompiler(beanSchema);
                compiler.setTemplateDir(AVRO_TEMPLATE_BEAN_DIR);
                compiler.setFieldVisibility(SpecificCompiler.FieldVisibility.PUBLIC);
                compiler.setStringType(GenericData.StringType.String);
                compiler.compileToDestination(null, new File(structOutputPath));
            }
        } catch (IOException e) {
            // Only IOException is handled here; other compiler exceptions propagate to the caller.
            ExceptionHandler.process(e);
        } finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    /**
     * Check if two sets of metadata are considered equal. Column labels, Talend types and nullability are compared.
     * 
     * @param table1 Not null.
     * @param table2 Not null.
     * @return <code>True</code> if both metadata are considered to represent the same schema.
     */
    private boolean hasCompatibleMetadata(IMetadataTable table1, IMetadataTable table2) {
        List<IMetadataColumn> cols1 = table1.getListColumns();
        List<IMetadataColumn> cols2 = table2.getListColumns();
        // A null column list never matches, even against another null one.
        if (cols1 == null || cols2 == null || cols1.size() != cols2.size()) {
            return false;
        }
        for (IMetadataColumn col1 : cols1) {
            // Columns are matched by label, so column order does not matter.
            IMetadataColumn col2 = table2.getColumn(col1.getLabel());
            // Consider those 2 types to be identical if they both have:
            // 1) Same label
            // 2) Same talend type
            // 3) Same nullability

            if (col2 == null || !col1.getTalendType().equals(col2.getTalendType()) || col1.isNullable() != col2.isNullable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Generate record (Schema) for a set of <code>IMetadataColumn</code>.
     * 
     * @param columns Not null.
     * @return Not null.
     */
    private static Schema getAvroSchema(String namespace, String recordStructName, Iterable<IMetadataColumn> columns) {
        SchemaBuilder.FieldAssembler<Schema> fieldAssembler = SchemaBuilder.record(recordStructName).namespace(namespace).fields();
        for (IMetadataColumn column : columns) {
            SchemaBuilder.BaseFieldTypeBuilder<Schema> fieldType = fieldAssembler.name(column.getLabel()).type();
            if (column.isNullable()) {
                // A nullable column becomes a union with null; noDefault keeps the field required
                // either way.
                fieldType = ((SchemaBuilder.FieldTypeBuilder<Schema>) fieldType).nullable();
            }

            String talendType = column.getTalendType();
            if ("id_Boolean".equals(talendType)) {
                fieldType.booleanType().noDefault();
            } else if ("id_Byte".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.lang.Byte").endString().noDefault();
            } else if ("id_byte[]".equals(talendType)) {
                fieldType.bytesType().noDefault();
            } else if ("id_Character".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.lang.Character").endString().noDefault();
            } else if ("id_Date".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.util.Date").endString().noDefault();
            } else if ("id_Double".equals(talendType)) {
                fieldType.doubleType().noDefault();
            } else if ("id_Float".equals(talendType)) {
                fieldType.floatType().noDefault();
            } else if ("id_BigDecimal".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.math.BigDecimal").endString().noDefault();
            } else if ("id_Integer".equals(talendType)) {
                fieldType.intType().noDefault();
            } else if ("id_Long".equals(talendType)) {
                fieldType.longType().noDefault();
            } else if ("id_Short".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.lang.Short").endString().noDefault();
            } else if ("id_String".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.lang.String").endString().noDefault();
            } else if ("id_List".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "java.util.List").endString().noDefault();
            } else if ("id_Document".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "routines.system.Document").endString().noDefault();
            } else if ("id_Dynamic".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "routines.system.Dynamic").endString().noDefault();
            } else if ("id_Vector".equals(talendType)) { // Non natural mapping, must specify java class.
                fieldType.stringBuilder().prop("java-class", "org.apache.spark.mllib.linalg.Vector").endString()
                        .noDefault();
            } else {
                // Unrecognized Talend types are declared as java.lang.Object.
                fieldType.stringBuilder().prop("java-class", "java.lang.Object").endString().noDefault();
            }
        }

        return fieldAssembler.endRecord();
    }

    /**
     * Tries "row1"+suffix, then "row1_1_"+suffix, "row1_2_"+suffix and so on. A prefix is accepted
     * only if the main and all extra suffixes are free, and all of them are then claimed together.
     */
    private String createUniqueClassName(String suggestedName, String suffix, String... extraSuffixes) {
        int attemptedCount = 0;
        String attemptedPrefix = suggestedName;
        while (true) {
            boolean found = existingStructNames.contains(attemptedPrefix + suffix);
            if (!found && extraSuffixes.length > 0) {
                for (String extraSuffix : extraSuffixes) {
                    found |= existingStructNames.contains(attemptedPrefix + extraSuffix);
                }
            }
            if (!found) {
                existingStructNames.add(attemptedPrefix + suffix);
                if (extraSuffixes.length > 0) {
                    for (String extraSuffix : extraSuffixes) {
                        existingStructNames.add(attemptedPrefix + extraSuffix);
                    }
                }
                return attemptedPrefix + suffix;
            }
            attemptedCount++;
            attemptedPrefix = suggestedName + '_' + attemptedCount + '_';
        }
    }

    /**
     * Renames nested records after their path. For example, record field "addr" of "rowAvroRecord"
     * becomes "rowAvroRecord_addr".
     */
    private Schema mangleSchema(String recordStructName, Schema in) {
        switch (in.getType()) {
        case RECORD:
            List<Schema.Field> fields = new ArrayList<>();
            for (Schema.Field field : in.getFields()) {
                fields.add(new Schema.Field(field.name(), mangleSchema(recordStructName + '_' + field.name(), field.schema()),
                        field.doc(), field.defaultValue(), field.order()));
            }
            // Field docs, defaults and order are kept; the namespace is replaced by the
            // generator's.
            Schema out = Schema.createRecord(recordStructName, in.getDoc(), namespace, in.isError());
            out.setFields(fields);
            return out;
        case MAP:
            // Map values, like array elements, take the parent's name.
            return Schema.createMap(mangleSchema(recordStructName, in.getValueType()));
        case ARRAY:
            // Arrays and unions pass the parent's name through unchanged.
            return Schema.createArray(mangleSchema(recordStructName, in.getElementType()));
        case UNION:
            List<Schema> types = new ArrayList<>();
            for (Schema unionType : in.getTypes()) {
                types.add(mangleSchema(recordStructName, unionType));
            }
            return Schema.createUnion(types);
        case ENUM:
        case FIXED:
        case STRING:
        case BYTES:
        case INT:
        case LONG:
        case FLOAT:
        case DOUBLE:
        case BOOLEAN:
        case NULL:
        default:
            // Enums, fixed and primitives keep their original names and namespaces.
            return in;
        }
    }

    @Override
    public Iterable<String> getAllGeneratedRecordStructs() {
        return generatedRecordStructs;
    }
}
