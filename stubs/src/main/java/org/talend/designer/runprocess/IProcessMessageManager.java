// Stand-in for the studio host: the messages of a run shown in the run view.
package org.talend.designer.runprocess;

public interface IProcessMessageManager {
}
