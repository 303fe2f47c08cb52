// Stand-in for the studio host: the type of a REST parameter.
package org.talend.designer.oas.external;

public enum EParamType {
    STRING, BIG_DECIMAL, INTEGER, BOOLEAN, DATE, DOUBLE, FLOAT, BYTE, SHORT, LONG, DOCUMENT
}
