// Stand-in for the studio host's AI assistant: marks a method the assistant can call, with its description.
package org.talend.studio.ai.assistant.extension.tool.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Tool {

    String value();

    String nameBundle() default "";

    String nameKey() default "";
}
