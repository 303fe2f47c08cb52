package org.talend.designer.joblet.actions;

import org.talend.repository.ui.actions.AContextualAction;

/**
 * The base of the joblet plug-in's repository actions.
 */
public abstract class AbstractJobletAction extends AContextualAction {
}
