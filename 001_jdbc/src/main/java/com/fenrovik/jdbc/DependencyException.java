package com.fenrovik.jdbc;

/**
 * DependencyException is thrown, if an object depends on another item.
 */
public class DependencyException extends QueueServerException {
    /**
     * Always carries SQLState 42P02, which ExceptionFactory maps back to this class.
     */
    public DependencyException(String message) {
        super(message, "42P02");
    }

    public DependencyException() {
        this("QueueServer Dependency Exception");
    }
}
