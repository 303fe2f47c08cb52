/*
 * Holds one template unit as read from the template file: its id, name, role and the component
 * names it allows, plus the user's choices for it. The single frozen component and node are set
 * from outside through setters, while the per-table lists are handed out live for callers to fill.
 * getComponentsAfterFilter turns the names into palette components again on each call.
 */
package org.talend.designer.jobtemplate.template;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * A unit of a job template, read from the template file.
 */
public class ComponentUnit implements IComponentUnit {

    private final String id;

    private final String name;

    private final UnitType type;

    /**
     * The names in the template's order; the list the caller passed is stored as given, not
     * copied.
     */
    private final List<String> componentNames;

    private IComponent freezeComponent;

    private Node freezeNode;

    private final List<IComponent> freezeComponentList = new ArrayList<>();

    private final List<Node> freezeNodeList = new ArrayList<>();

    public ComponentUnit(String id, String name, UnitType type, List<String> componentNames) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.componentNames = componentNames;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UnitType getType() {
        return type;
    }

    public IComponent getFreezeComponent() {
        return freezeComponent;
    }

    public void setFreezeComponent(IComponent component) {
        this.freezeComponent = component;
    }

    public List<IComponent> getFreezeComponentList() {
        return freezeComponentList;
    }

    public Node getFreezeNode() {
        return freezeNode;
    }

    public void setFreezeNode(Node node) {
        this.freezeNode = node;
    }

    public List<Node> getFreezeNodeList() {
        return freezeNodeList;
    }

    public List<IComponent> getComponentsAfterFilter() {
        List<IComponent> components = new ArrayList<>();
        for (String componentName : componentNames) {
            // Names the palette does not know give null and are skipped, and a component met twice
            // is added once, so the names "a,b,a" with both known give [A, B].
            IComponent component = ComponentsFactoryProvider.getInstance().get(componentName);
            if (component != null && !components.contains(component)) {
                components.add(component);
            }
        }
        return components;
    }
}
