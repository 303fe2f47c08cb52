// Stand-in for the studio host: the key of a typed request value (see K).
package org.talend.studio.ai.assistant.extension.tool.annotation;

public interface TypedKey<T> {

    /** The value used when the request gives none. */
    T defaultValue();
}
