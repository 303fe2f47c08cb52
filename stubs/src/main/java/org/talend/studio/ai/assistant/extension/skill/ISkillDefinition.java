// Stand-in for the studio host: a skill registered with the AI assistant.
package org.talend.studio.ai.assistant.extension.skill;

public interface ISkillDefinition {

    String getId();

    String getName();
}
