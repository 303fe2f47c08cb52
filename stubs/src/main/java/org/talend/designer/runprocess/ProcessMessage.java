// Stand-in for the studio host: a message of a run: text the job printed, or an error of the run.
package org.talend.designer.runprocess;

public class ProcessMessage implements IProcessMessage {

    private final String content;

    public ProcessMessage(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }
}
