package org.talend.designer.bigdata;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

/** Builds jobs for the tests: the studio's components, designer processes and their nodes. */
public final class BigDataTestModel {

    /**
     * Holds only static builders, so it is never instantiated.
     */
    private BigDataTestModel() {
    }

    /** The studio's component of that name in that palette. */
    public static IComponent component(String name, String palette) {
        // Started before every lookup, so the factory is never read before the studio is up.
        studio.host.Studio.start();
        return ComponentsFactoryProvider.getInstance().get(name, palette);
    }

    /**
     * A job property whose id is the label with a leading underscore, e.g. "job" gives id "_job"
     * and version "0.1".
     */
    public static Property property(String label) {
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId("_" + label);
        property.setLabel(label);
        property.setVersion("0.1");
        return property;
    }

    public static Process process(String label) {
        return new Process(property(label));
    }

    /** A node of the component put in the job, with parameter values given as name, value, name, value... (added if missing). */
    public static Node node(Process process, IComponent component, Object... values) {
        Node node = new Node(component, process);
        // Values come in name/value pairs. An odd count fails on values[i + 1], and a name that is
        // not a String throws ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            // A parameter the component does not declare is created, so any name can be set.
            if (node.getElementParameter((String) values[i]) == null) {
                ElementParameter param = new ElementParameter(node);
                param.setName((String) values[i]);
                node.addElementParameter(param);
            }
            node.getElementParameter((String) values[i]).setValue(values[i + 1]);
        }
        // The node only belongs to the job once wrapped in a container and added.
        process.addNodeContainer(new NodeContainer(node));
        return node;
    }
}
