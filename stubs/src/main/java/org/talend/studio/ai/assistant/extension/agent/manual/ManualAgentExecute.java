// Stand-in for the studio host: marks the method that runs a manual agent.
package org.talend.studio.ai.assistant.extension.agent.manual;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ManualAgentExecute {
}
