package org.talend.tsd.maven.connector.config;

/**
 * Where the connector keeps its temporary repository, and whether that folder serves as the local m2.
 */
public class ConnectorProperties {

    private String temporaryRepoFolder;

    /**
     * There is no accessor for this flag. It is read and set directly.
     */
    public boolean useFolderAsM2;

    public ConnectorProperties(String temporaryRepoFolder, boolean useFolderAsM2) {
        this.temporaryRepoFolder = temporaryRepoFolder;
        this.useFolderAsM2 = useFolderAsM2;
    }

    public String getTemporaryRepoFolder() {
        return temporaryRepoFolder;
    }
}
