/*
 * Orders workspaces by name, ignoring case, so "alpha" comes before "Beta". A null name sorts
 * before any non-null name, and two null names compare equal.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.util.Comparator;

import org.talend.ipaas.services.inventory.model.Workspace;

public class CloudWorkspaceComparator implements Comparator<Workspace> {

    @Override
    public int compare(Workspace o1, Workspace o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        if (name1 == null ^ name2 == null) {
            return (name1 == null) ? -1 : 1;
        }
        if (name1 == null && name2 == null) {
            return 0;
        }
        return name1.compareToIgnoreCase(name2);
    }

}
