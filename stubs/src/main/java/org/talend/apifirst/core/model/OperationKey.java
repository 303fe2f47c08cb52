// Stand-in for the API-first core library: an operation of a contract, by path and HTTP method.
package org.talend.apifirst.core.model;

import java.util.Locale;
import java.util.Objects;

public final class OperationKey implements Comparable<OperationKey> {

    private final String path;

    private final String method;

    public OperationKey(String path, String method) {
        this.path = path;
        this.method = method == null ? null : method.toUpperCase(Locale.ROOT);
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OperationKey k && Objects.equals(path, k.path) && Objects.equals(method, k.method);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, method);
    }

    @Override
    public String toString() {
        return method + " " + path;
    }

    /** By path, then method. */
    @Override
    public int compareTo(OperationKey other) {
        int byPath = String.valueOf(path).compareTo(String.valueOf(other.path));
        return byPath != 0 ? byPath : String.valueOf(method).compareTo(String.valueOf(other.method));
    }
}
