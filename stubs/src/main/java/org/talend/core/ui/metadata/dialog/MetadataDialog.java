// Stand-in for the studio host: TODO.
package org.talend.core.ui.metadata.dialog;

public class MetadataDialog {
}
