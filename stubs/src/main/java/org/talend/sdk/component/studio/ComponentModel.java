// Stand-in for the studio host: a component of the component kit.
package org.talend.sdk.component.studio;

import org.talend.core.model.components.IComponent;

public abstract class ComponentModel implements IComponent {
}
