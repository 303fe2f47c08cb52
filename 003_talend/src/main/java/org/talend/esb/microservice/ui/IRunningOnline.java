/*
 * A task that MavenOnlineRunner runs with Maven switched online.
 */
package org.talend.esb.microservice.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IRunningOnline {
    void runOnline(IProgressMonitor monitor) throws Exception;

    void switchOffilneAfterRun();
}
