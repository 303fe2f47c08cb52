/*
 * Converts Redshift components during a migration only when no old technology is recorded and the
 * new one is exactly "Spark". It builds a SparkProcess from the new item's property and passes it,
 * with both items, to RedshiftComponentConversion.
 */
package org.talend.designer.mapreduce.handler.conversion;

import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.bigdata.common.BigDataProcess;
import org.talend.designer.bigdata.conversion.ConvertProcessComponentMigration;
import org.talend.designer.bigdata.conversion.RedshiftComponentConversion;
import org.talend.repository.spark.editor.SparkProcess;

public class RedshiftConnectionConversionSparkBatch implements ConvertProcessComponentMigration{

    @Override
    public void migrateComponent(String oldTechUsed, String newTechUsed, Item oldItem,
            Item newItem) {
        // The literal-first equals means a null newTechUsed does not throw; any other combination
        // leaves both items untouched.
        if (oldTechUsed == null && ("Spark").equals(newTechUsed)) {
            // Throws ClassCastException if newItem is not a ProcessItem.
            ProcessItem newProcessItem = (ProcessItem) newItem;
            BigDataProcess sparkProcess = new SparkProcess(newProcessItem.getProperty());
            RedshiftComponentConversion.convert(sparkProcess,oldItem,newItem);
        }
    }

}
