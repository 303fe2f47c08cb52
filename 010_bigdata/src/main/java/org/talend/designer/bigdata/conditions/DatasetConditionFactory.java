/*
 * Builds the three Dataset conditions for a component. The job condition depends on the component
 * type: Spark components get a Spark-2-or-later check and others never pass. The sub-job condition
 * always passes. The component condition is chosen by matching the component name against fixed
 * lists. Partially migrated components load their condition class by reflection from a naming
 * convention, and fall back to a never-valid condition with a warning when that fails.
 */
package org.talend.designer.bigdata.conditions;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.designer.bigdata.conditions.component.AlwaysValidComponentCondition;
import org.talend.designer.bigdata.conditions.component.ComponentCondition;
import org.talend.designer.bigdata.conditions.component.NeverValidComponentCondition;
import org.talend.designer.bigdata.conditions.job.GreaterEqualThanSpark2JobCondition;
import org.talend.designer.bigdata.conditions.job.JobCondition;
import org.talend.designer.bigdata.conditions.job.NeverValidJobCondition;
import org.talend.designer.bigdata.conditions.subjob.AlwaysValidSubJobCondition;
import org.talend.designer.bigdata.conditions.subjob.SubJobCondition;

public class DatasetConditionFactory implements IConditionFactory {

    /**
     * Public list of components that get an always-valid component condition, like the fully
     * migrated list. A name that appears in both lists behaves the same as one that appears in
     * either.
     */
    public static final List<String> DATASET_ONLY_COMPONENT_LIST = Arrays.asList(//
            "tAvroInput", //
            "tAvroOutput", //
            "tDeltaLakeInput", //
            "tDeltaLakeOutput", //
            "tFileOutputParquet", //
            "tHiveInput", //
            "tHiveOutput", //
            "tIcebergInput", //
            "tIcebergOutput", //
            "tTopBy");

    /**
     * Components in this list also get an always-valid component condition.
     */
    private static final List<String> FULLY_MIGRATED_COMPONENT_LIST = Arrays.asList(//
            "tCollectAndCheck", //
            "tDataprepRun", //
            "tExtractJSONFields", //
            "tExtractPositionalFields", //
            "tExtractRegexFields", //
            "tExtractXMLField", //
            "tFileInputParquet", //
            "tFileOutputParquet", //
            "tFilterColumns", //
            "tHiveWarehouseInput", //
            "tHiveWarehouseOutput", //
            "tJDBCInput", //
            "tJDBCOutput", //
            "tLogRow", //
            "tNormalize", //
            "tReplace", //
            "tSchemaComplianceCheck", //
            "tSortRow", //
            "tSqlRow", //
            "tManagePartitions");

    /**
     * Each name here needs a class in the component conditions package named after it plus
     * "Condition", with a public no-argument constructor. For example, tMap resolves to
     * org.talend.designer.bigdata.conditions.component.tMapCondition.
     */
    private static final List<String> PARTIALLY_MIGRATED_COMPONENT_LIST = Arrays.asList( //
            "tAggregateRow", //
            "tElasticSearchInput", //
            "tElasticSearchOutput", //
            "tExtractDelimitedFields", //
            "tExtractAbstractJSONFields", //
            "tFileInputDelimited", //
            "tFileOutputDelimited", //
            "tHDFSInputFormat", //
            "tInputFormatJSON", //
            "tMap", //
            "tMongoDBInput", //
            "tMongoDBOutput", //
            "tPartition",
            "tUnite");

    @Override
    public JobCondition getJobCondition(IComponent component) {
        // The category is resolved from the component type string. Only CATEGORY_4_SPARK gets a
        // real version check.
        ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(component.getType());
        if (ComponentCategory.CATEGORY_4_SPARK == cat) {
            return new GreaterEqualThanSpark2JobCondition();
        } else {
            return new NeverValidJobCondition();
        }
    }

    @Override
    public SubJobCondition getSubJobCondition(IComponent component) {
        return new AlwaysValidSubJobCondition();
    }

    @Override
    public ComponentCondition getComponentCondition(IComponent component) {
        // Name matching is exact, and the always-valid lists are checked before the partially
        // migrated list.
        if (FULLY_MIGRATED_COMPONENT_LIST.contains(component.getName())//
                || DATASET_ONLY_COMPONENT_LIST.contains(component.getName())) {
            return new AlwaysValidComponentCondition();
        } else if (PARTIALLY_MIGRATED_COMPONENT_LIST.contains(component.getName())) {
            try {
                // A new instance is created on every call, so each node gets its own condition
                // object.
                return (ComponentCondition) Class
                        .forName("org.talend.designer.bigdata.conditions.component." + component.getName() + "Condition")
                        .getConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | IllegalArgumentException
                    | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                // The warning uses the short name, while the class lookup above uses the full
                // component name.
                CommonExceptionHandler.warn("Component " + component.getShortName()
                        + " has been defined as partially migrated to Dataset but could not find the implementation of the component conditions.");
                return new NeverValidComponentCondition();
            }
        } else {
            // Components not found in any list can never be generated as Dataset code.
            return new NeverValidComponentCondition();
        }
    }
}
