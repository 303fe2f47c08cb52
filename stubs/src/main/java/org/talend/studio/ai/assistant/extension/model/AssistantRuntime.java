// Stand-in for the studio host: marks the parameter the assistant fills with the running task session.
package org.talend.studio.ai.assistant.extension.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface AssistantRuntime {
}
