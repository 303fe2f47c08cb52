/*
 * Test helpers that build a saved streaming joblet item and look up a host extension by type.
 * streamingJoblet starts the host, builds a standard joblet to borrow its process, records the
 * given framework under FRAMEWORK, attaches a two-byte icon and saves the item through the
 * repository factory. extension scans the extensions registered at a point and returns the first
 * one of the requested type.
 */
package org.talend.designer.sparkstreamingjoblet;

import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory;

/** A saved streaming joblet (INPUT_1 -> tMap_1 -> OUTPUT_1) of a framework, and the host's loaded extensions. */
public final class StreamingJobletTestSupport {

    private StreamingJobletTestSupport() {
    }

    public static SparkStreamingJobletProcessItem streamingJoblet(String id, String label, String framework) throws Exception {
        JobletTestSupport.start();
        // The standard joblet only supplies the process graph. Its id and label get "_src" and
        // "Src" suffixes, so they differ from the streaming item's.
        JobletProcessItem source = JobletTestSupport.joblet(id + "_src", label + "Src");
        SparkStreamingJobletProcessItem item = SparkStreamingJobletPropertiesFactory.eINSTANCE
                .createSparkStreamingJobletProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId(id);
        property.setLabel(label);
        property.setVersion("0.1");
        property.getAdditionalProperties().put("FRAMEWORK", framework);
        item.setProperty(property);
        // The streaming item takes the source item's joblet process, so it shows the source's
        // nodes.
        item.setJobletProcess(source.getJobletProcess());
        item.setIcon(PropertiesFactory.eINSTANCE.createByteArray());
        item.getIcon().setInnerContent(new byte[] { 1, 2 });
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    public static <T> T extension(String point, Class<T> type) {
        for (Object o : JobletTestSupport.start().getExtensions(point)) {
            // The first extension of the type wins when several are registered at the point.
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        // Reached when no extension at the point is an instance of the requested type.
        throw new IllegalStateException(type + " not loaded");
    }
}
