package com.fenrovik.jdbc;

/** Marks a connection that speaks the driver's own wire protocol. */
public interface Protocol {
}
