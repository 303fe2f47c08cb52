package org.talend.designer.components.oasprovider.model;

import java.util.Locale;

/**
 * The media types a definition can name for a body, by their MIME name.
 */
public enum EMediaType {

    APP_JSON("application/json"), //$NON-NLS-1$
    APP_XML("application/xml"), //$NON-NLS-1$
    TEXT_XML("text/xml"), //$NON-NLS-1$
    TEXT_HTML("text/html"), //$NON-NLS-1$
    ANY("*/*"); //$NON-NLS-1$

    private final String mimeType;

    EMediaType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The media type of the MIME name (parameters such as ";charset=UTF-8" ignored, any case), or null. */
    public static EMediaType fromString(String text) {
        if (text == null) {
            return null;
        }
        // "Application/JSON; charset=UTF-8" gives "application/json". An empty text gives "",
        // which matches no type.
        String mime = text.split(";")[0].trim().toLowerCase(Locale.ROOT); //$NON-NLS-1$
        for (EMediaType type : values()) {
            if (type.mimeType.equals(mime)) {
                return type;
            }
        }
        return null;
    }
}
