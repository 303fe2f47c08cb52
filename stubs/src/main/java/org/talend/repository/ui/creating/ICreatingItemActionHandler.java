// Stand-in for the studio host: what an entry of the "create" view runs when chosen.
package org.talend.repository.ui.creating;

public interface ICreatingItemActionHandler {

    String getId();

    /** Runs what the entry creates. */
    void execute();
}
