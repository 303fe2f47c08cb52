// Stand-in for the studio host: the project open in the studio.
package org.talend.core.model.general;

import org.talend.core.language.ECodeLanguage;

public class Project {

    private ECodeLanguage language = ECodeLanguage.JAVA;

    public ECodeLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ECodeLanguage language) {
        this.language = language;
    }
}
