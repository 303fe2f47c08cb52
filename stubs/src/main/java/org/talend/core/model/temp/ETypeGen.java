// Stand-in for the studio host: the kind of job a code generator writes.
package org.talend.core.model.temp;

public enum ETypeGen {
    SPARK,
    STRUCTUREDSTREAMING
}
