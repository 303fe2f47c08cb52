// Stand-in for the studio host: the outcome of decoding a definition.
package org.talend.designer.oas.external;

public enum ETranslationStatus {
    NO_STATUS, ERROR, SUCCESS, SUCCESS_WITH_WARNINGS
}
