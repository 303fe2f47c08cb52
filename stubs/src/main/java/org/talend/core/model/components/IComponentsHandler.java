// Stand-in for the studio host: tells the designer which palette a kind of job takes its components from.
package org.talend.core.model.components;

public interface IComponentsHandler {

    ComponentCategory extractComponentsCategory();
}
