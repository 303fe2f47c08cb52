// Stand-in for the API-first core library: a catalog contract whose files fail the integrity check.
package org.talend.apifirst.core.contract;

public class CatalogContractIntegrityException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CatalogContractIntegrityException(String message) {
        super(message);
    }

    public CatalogContractIntegrityException(String message, Throwable cause) {
        super(message, cause);
    }
}
