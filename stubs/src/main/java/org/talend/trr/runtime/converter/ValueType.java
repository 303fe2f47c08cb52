// Stand-in for the rules runtime library: the value types a rule variable takes.
package org.talend.trr.runtime.converter;

public enum ValueType {
    STRING,
    DATE,
    BOOLEAN
}
