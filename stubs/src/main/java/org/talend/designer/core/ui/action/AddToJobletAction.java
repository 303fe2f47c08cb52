// Stand-in for the studio host: TODO.
package org.talend.designer.core.ui.action;

public class AddToJobletAction {
}
