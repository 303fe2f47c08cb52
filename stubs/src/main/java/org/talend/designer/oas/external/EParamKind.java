// Stand-in for the studio host: where a REST parameter comes from.
package org.talend.designer.oas.external;

public enum EParamKind {
    PATH, QUERY, HEADER, EMPTY
}
