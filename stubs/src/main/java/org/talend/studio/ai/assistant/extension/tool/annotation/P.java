// Stand-in for the studio host: a parameter of a tool method, with its description for the model.
package org.talend.studio.ai.assistant.extension.tool.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER, ElementType.FIELD })
public @interface P {

    String value();
}
