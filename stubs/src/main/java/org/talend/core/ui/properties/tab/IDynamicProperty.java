// Stand-in for the studio host: a property section built from a component's parameters.
package org.talend.core.ui.properties.tab;

public interface IDynamicProperty {
}
