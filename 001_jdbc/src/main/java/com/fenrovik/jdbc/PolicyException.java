package com.fenrovik.jdbc;

/** A queue policy forbids the request (SQLState 42P01). */
public class PolicyException extends QueueServerException {
    public PolicyException(String reason) {
        // Every policy refusal carries the same SQLState; only the message tells them apart.
        super(reason, "42P01");
    }
}
