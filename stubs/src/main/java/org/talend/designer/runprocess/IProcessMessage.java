// Stand-in for the studio host: one message (a piece of output) of a running job.
package org.talend.designer.runprocess;

public interface IProcessMessage {

    String getContent();
}
