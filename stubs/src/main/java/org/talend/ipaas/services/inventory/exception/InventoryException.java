// Stand-in for the cloud inventory client library: a failed call to the inventory (the HTTP error is its cause).
package org.talend.ipaas.services.inventory.exception;

public class InventoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public InventoryException(String message) {
        super(message);
    }

    public InventoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
