// Stand-in for the studio host: a status code of the repository.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.Status;

public class StatusImpl extends MinimalEObjectImpl.Container implements Status {

    private String code;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String value) {
        code = value;
    }
}
