/*
 * Decides whether a connection between two Spark nodes needs conversion between its RDD and
 * Dataset record structs, and offers the column-type checks used for that conversion. The
 * constructor reads each endpoint's working type. It marks adaptation as needed only when exactly
 * one side works in DATASET and the connection carries a Date, Character or byte[] column. It then
 * resolves both struct names from the Avro generator. setNeedAdaptationToDS can later force
 * adaptation regardless of that test.
 */
package org.talend.designer.spark.generator.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.bigdata.avro.AvroRecordStructGenerator;
import org.talend.designer.mapper.MapperComponent;

/**
 * These functions are used to add conversion from RDD type to Dataset type if we need the specified data frame format.
 * 
 */
public class DatasetConversionUtil {

    public final IConnection connection;

    /**
     * Not final: the constructor sets it, and setNeedAdaptationToDS forces it to true.
     */
    public boolean isAdaptationNeeded;

    public final String rddStructName;

    public final String dsStructName;

    public final boolean isSourceNodeInDataset;

    public boolean isTargetNodeInDataset;

    private final INode sourceNode;

    private final INode targetNode;

    /**
     * Talend type ids that trigger adaptation on a connection whose two sides use different
     * working types.
     */
    private static final Set<String> needChangeDataTypes = Collections.unmodifiableSet(new HashSet<String>() {

        private static final long serialVersionUID = 3535981425182790362L;

        {
            add("id_Date");
            add("id_Character");
            add("id_byte[]");
        }
    });

    public DatasetConversionUtil(IConnection connection, AvroRecordStructGenerator avroRecordStructGenerator) {
        this.connection = connection;

        sourceNode = connection.getSource();
        isSourceNodeInDataset = "DATASET".equals(getWorkingType(sourceNode));

        targetNode = connection.getTarget();
        isTargetNodeInDataset = "DATASET".equals(getWorkingType(targetNode));

        // Must run after both dataset flags are set, since needAdaptation compares them.
        isAdaptationNeeded = needAdaptation();

        rddStructName = avroRecordStructGenerator.getRecordStructName(connection);
        dsStructName = avroRecordStructGenerator.getRecordStructName(connection, true);
    }

    /**
     * An RDD source feeding a DATASET target over a schema with an id_Date column gives true; the
     * same schema between two DATASET nodes gives false.
     */
    private boolean needAdaptation() {
        boolean result = false;
        if (isTargetNodeInDataset != isSourceNodeInDataset) {
            // one node is dataset and the other is rdd
            if (needsRecordStructChange(connection)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Forces adaptation on and overrides only the target flag; isSourceNodeInDataset stays as
     * computed.
     */
    public void setNeedAdaptationToDS(boolean isTargetNodeInDataset) {
        this.isAdaptationNeeded = true;
        this.isTargetNodeInDataset = isTargetNodeInDataset;
    }

    /**
     * Starts from the component's declared output type. A big-data node's required output type
     * replaces it when set, and a mapper reports DATASET or KEYVALUE from its generate-dataset
     * flag.
     */
    private static String getWorkingType(INode node) {
        String result = node.getComponent().getOutputType();
        if (node instanceof IBigDataNode) {
            if (((IBigDataNode) node).getRequiredOutputType() != null) {
                result = ((IBigDataNode) node).getRequiredOutputType();
            }
        } else if (node instanceof MapperComponent) {
            result = ((MapperComponent) node).getShouldGenerateDataset() ? "DATASET" : "KEYVALUE";
        }

        return result;
    }

    /**
     * Scans every column without stopping early; returns false for a null connection or one
     * without a metadata table.
     */
    public boolean needsRecordStructChange(IConnection connection) {
        boolean result = false;

        if (connection != null) {
            List<IMetadataColumn> columns = getColumns(connection);
            if (columns != null) {
                for (IMetadataColumn column : columns) {
                    if (needChangeDataTypes.contains(column.getTalendType())) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public boolean containsDateFields(IConnection connection) {
        boolean result = false;
        for (IMetadataColumn column : getColumns(connection)) {
            if (isDateField(column)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean containsByteArrayFields(IConnection connection) {
        for (IMetadataColumn column : getColumns(connection)) {
            if (isByteArrayField(column)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null, not an empty list, when the connection has no metadata table.
     */
    public static List<IMetadataColumn> getColumns(IConnection connection) {
        if (connection.getMetadataTable() != null) {
            return connection.getMetadataTable().getListColumns();
        }

        return null;
    }

    /**
     * A null column gives false; the two checks below behave the same way.
     */
    public boolean isDateField(IMetadataColumn column) {
        if (column != null) {
            return "id_Date".equals(column.getTalendType());
        }

        return false;
    }

    public boolean isCharacterField(IMetadataColumn column) {
        if (column != null) {
            return "id_Character".equals(column.getTalendType());
        }

        return false;
    }

    public boolean isByteArrayField(IMetadataColumn column) {
        if (column != null) {
            return "id_byte[]".equals(column.getTalendType());
        }

        return false;
    }
}
