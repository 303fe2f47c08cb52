// Stand-in for the API-first core library: the key a contract snapshot is cached under.
package org.talend.apifirst.core.contract;

import java.util.Objects;

public final class ContractCacheKey {

    private final String sourceType;

    private final String repositoryId;

    private final String repositoryVersion;

    private final String apiId;

    private final String definitionPath;

    private final String componentName;

    private ContractCacheKey(Builder b) {
        sourceType = b.sourceType;
        repositoryId = b.repositoryId;
        repositoryVersion = b.repositoryVersion;
        apiId = b.apiId;
        definitionPath = b.definitionPath;
        componentName = b.componentName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getDefinitionPath() {
        return definitionPath;
    }

    public String getComponentName() {
        return componentName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContractCacheKey)) {
            return false;
        }
        ContractCacheKey k = (ContractCacheKey) o;
        return Objects.equals(sourceType, k.sourceType) && Objects.equals(repositoryId, k.repositoryId)
                && Objects.equals(repositoryVersion, k.repositoryVersion) && Objects.equals(apiId, k.apiId)
                && Objects.equals(definitionPath, k.definitionPath) && Objects.equals(componentName, k.componentName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceType, repositoryId, repositoryVersion, apiId, definitionPath, componentName);
    }

    public static final class Builder {

        private String sourceType;

        private String repositoryId;

        private String repositoryVersion;

        private String apiId;

        private String definitionPath;

        private String componentName;

        public Builder sourceType(String v) {
            sourceType = v;
            return this;
        }

        public Builder repositoryId(String v) {
            repositoryId = v;
            return this;
        }

        public Builder repositoryVersion(String v) {
            repositoryVersion = v;
            return this;
        }

        public Builder apiId(String v) {
            apiId = v;
            return this;
        }

        public Builder definitionPath(String v) {
            definitionPath = v;
            return this;
        }

        public Builder componentName(String v) {
            componentName = v;
            return this;
        }

        public ContractCacheKey build() {
            return new ContractCacheKey(this);
        }
    }
}
