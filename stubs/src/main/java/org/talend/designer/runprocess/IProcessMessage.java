// Stand-in for the studio host: one message of a run shown in the run view.
package org.talend.designer.runprocess;

public interface IProcessMessage {

    String getContent();
}
