// Stand-in for the studio host: a routine item.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.RoutineItem;

/**
 * Setters only store the value and send no EMF notification.
 */
public class RoutineItemImpl extends ItemImpl implements RoutineItem {

    private ByteArray content;

    @Override
    public ByteArray getContent() {
        return content;
    }

    @Override
    public void setContent(ByteArray value) {
        content = value;
    }

    private boolean builtIn;

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }
}
