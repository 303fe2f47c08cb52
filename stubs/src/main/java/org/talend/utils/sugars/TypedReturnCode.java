// Stand-in for the studio host's utilities: a result flag with a message and a value.
package org.talend.utils.sugars;

public class TypedReturnCode<T> extends ReturnCode {

    private T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
