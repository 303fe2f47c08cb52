// Stand-in for the studio host: marks a method the assistant's model may call; value is its description, the name
// comes from nameKey in the bundle nameBundle.
package org.talend.studio.ai.assistant.extension.tool.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Tool {

    String value() default "";

    String nameBundle() default "";

    String nameKey() default "";

    ReturnBehavior returnBehavior() default ReturnBehavior.TO_LLM;
}
