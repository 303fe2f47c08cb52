// Stand-in for the studio host: the kinds of palette components (written in JET, EMF-described or generic).
package org.talend.core.model.components;

public enum EComponentType {
    EMF,
    JOBLET,
    GENERIC
}
