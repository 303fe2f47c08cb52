// Stand-in for the studio host: TODO.
package org.talend.studio.ai.assistant.extension.tool.annotation;

public @interface K {
}
