// Stand-in for the studio host: a library a job needs, and the bundle that holds it.
package org.talend.core.model.general;

public class ModuleNeeded {

    private final String moduleName;

    private String bundleName;

    public ModuleNeeded(String moduleName, String bundleName) {
        this.moduleName = moduleName;
        this.bundleName = bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }
}
