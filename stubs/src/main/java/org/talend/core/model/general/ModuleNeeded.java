// Stand-in for the studio host: a library a job needs, by maven uri, with where its jar is.
package org.talend.core.model.general;

import java.util.List;
import java.util.Objects;

public class ModuleNeeded {

    public enum ELibraryInstallStatus {
        INSTALLED,
        NOT_INSTALLED,
        DEPLOYED,
        NOT_DEPLOYED,
        UNKNOWN
    }

    private final String context;

    private final String moduleName;

    private final String informationMsg;

    private final boolean required;

    private final List<String> installURL;

    private final String requiredIf;

    private final String mavenUri;

    private String moduleLocaion;

    public ModuleNeeded(String context, String moduleName, String informationMsg, boolean required, List<String> installURL,
            String requiredIf, String mavenUri) {
        this.context = context;
        this.moduleName = moduleName;
        this.informationMsg = informationMsg;
        this.required = required;
        this.installURL = installURL;
        this.requiredIf = requiredIf;
        this.mavenUri = mavenUri;
    }

    public String getContext() {
        return context;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getInformationMsg() {
        return informationMsg;
    }

    public boolean isRequired() {
        return required;
    }

    public List<String> getInstallURL() {
        return installURL;
    }

    public String getRequiredIf() {
        return requiredIf;
    }

    public String getMavenUri() {
        return mavenUri;
    }

    public String getModuleLocaion() {
        return moduleLocaion;
    }

    public void setModuleLocaion(String moduleLocaion) {
        this.moduleLocaion = moduleLocaion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModuleNeeded && Objects.equals(moduleName, ((ModuleNeeded) o).moduleName)
                && Objects.equals(mavenUri, ((ModuleNeeded) o).mavenUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(moduleName, mavenUri);
    }

    @Override
    public String toString() {
        return moduleName + " (" + mavenUri + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private String bundleName;

    /** The OSGi bundle that holds the library, where one does. */
    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }
}
