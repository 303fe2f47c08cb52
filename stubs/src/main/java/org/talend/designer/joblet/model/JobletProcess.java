// Stand-in for the studio host: TODO.
package org.talend.designer.joblet.model;

public interface JobletProcess {
}
