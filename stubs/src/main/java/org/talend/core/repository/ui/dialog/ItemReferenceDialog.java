// Stand-in for the studio host: TODO.
package org.talend.core.repository.ui.dialog;

public class ItemReferenceDialog {
}
