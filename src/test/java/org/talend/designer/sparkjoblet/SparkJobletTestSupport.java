package org.talend.designer.sparkjoblet;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;

/** A saved Spark joblet (INPUT_1 -> tMap_1 -> OUTPUT_1), built as 028's tests build a standard one. */
public final class SparkJobletTestSupport {

    private SparkJobletTestSupport() {
    }

    public static SparkJobletProcessItem sparkJoblet(String id, String label) throws Exception {
        if (ComponentsFactoryProvider.getInstance().get("tMap", "SPARK") == null) {
            ComponentsFactoryProvider.getInstance().getComponents().add(new IComponent() {

                public String getName() {
                    return "tMap";
                }

                public String getType() {
                    return "SPARK";
                }
            });
        }
        JobletProcessItem source = JobletTestSupport.joblet(id + "_src", label + "Src");
        SparkJobletProcessItem item = SparkJobletPropertiesFactory.eINSTANCE.createSparkJobletProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId(id);
        property.setLabel(label);
        property.setVersion("0.1");
        property.getAdditionalProperties().put("FRAMEWORK", "Spark");
        item.setProperty(property);
        item.setJobletProcess(source.getJobletProcess());
        item.setIcon(PropertiesFactory.eINSTANCE.createByteArray());
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    /** The object the host made for the extension point, of that class. */
    public static <T> T extension(String point, Class<T> type) {
        for (Object o : JobletTestSupport.start().getExtensions(point)) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        throw new IllegalStateException(type + " not loaded");
    }
}
