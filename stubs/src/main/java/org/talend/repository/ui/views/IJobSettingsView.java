// Stand-in for the studio host: the Job settings view.
package org.talend.repository.ui.views;

public interface IJobSettingsView {

    void refreshCurrentViewTab();
}
