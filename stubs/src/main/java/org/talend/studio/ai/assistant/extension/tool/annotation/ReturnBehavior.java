// Stand-in for the studio host: what the assistant does with a tool's result (hand it to the model, or end the turn).
package org.talend.studio.ai.assistant.extension.tool.annotation;

public enum ReturnBehavior {
    TO_LLM,
    IMMEDIATE
}
