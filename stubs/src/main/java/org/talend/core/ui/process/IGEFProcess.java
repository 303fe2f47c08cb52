// Stand-in for the studio host: a job shown on the canvas.
package org.talend.core.ui.process;

public interface IGEFProcess {

}
