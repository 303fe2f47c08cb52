/*
 * Generic factory contract: build produces a T or throws the declared EX.
 */
package org.talend.bigdata.dataflow;

public interface Builder<T, EX extends Throwable> {
    T build() throws EX;
}
