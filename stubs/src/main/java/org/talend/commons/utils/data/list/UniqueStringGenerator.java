// Stand-in for the studio host: a string not yet taken by the beans: the base, else the base followed by 1, 2, ...
package org.talend.commons.utils.data.list;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class UniqueStringGenerator<B> {

    private final String baseString;

    private final List<B> beans;

    public UniqueStringGenerator(String baseString, List<B> beans) {
        this.baseString = baseString;
        this.beans = beans;
    }

    protected abstract String getBeanString(B bean);

    public String getUniqueString() {
        Set<String> taken = new HashSet<>();
        for (B bean : beans) {
            taken.add(getBeanString(bean));
        }
        String candidate = baseString;
        for (int i = 1; taken.contains(candidate); i++) {
            candidate = baseString + i;
        }
        return candidate;
    }
}
