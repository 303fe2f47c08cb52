// Stand-in for the studio host: what the user has in focus when talking to the AI assistant (the typed input, the open editor...).
package org.talend.studio.ai.assistant.extension.model;

public interface IFocusedItems {

    /** The user's input, e.g. the text typed in the assistant. */
    Object getInput();
}
