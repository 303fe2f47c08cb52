// Stand-in for the studio host: the saved job of a test case, with the job it tests.
package org.talend.testcontainer.core.testcontainer;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface TestContainer extends ProcessType {

    String getOriginalJobID();

    void setOriginalJobID(String value);

    String getParentVersion();

    void setParentVersion(String value);
}
