// Stand-in for the studio host: reads and writes one property of a bean.
package org.talend.commons.utils.data.bean;

public interface IBeanPropertyAccessors<B, V> {

    V get(B bean);

    void set(B bean, V value);
}
