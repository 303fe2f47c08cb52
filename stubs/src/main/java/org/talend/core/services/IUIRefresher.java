// Stand-in for the studio host: an editor that can redraw its title.
package org.talend.core.services;

public interface IUIRefresher {

    void refreshName();
}
