// Stand-in for the studio host: the kinds of component.
package org.talend.core.model.components;

public enum EComponentType {

    EMF,
    GENERIC,
    JOBLET;
}
