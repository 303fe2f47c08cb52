// Stand-in for the studio host: a palette component.
package org.talend.core.model.components;

public interface IComponent {

    String getName();

    /** The kind of job the component belongs to, a {@link ComponentCategory} name. */
    String getType();
}
