// Stand-in for the studio host: a handler that sorts and filters the components loaded for a palette.
package org.talend.core.model.components;

public interface IComponentsHandler {


    /** The palette category the handler loads components for. */
    ComponentCategory extractComponentsCategory();
}
