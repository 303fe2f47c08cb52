/*
 * Adds the single-input contract to the shared HBase component settings without changing any of
 * them.
 */
package org.talend.designer.components.thbase;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class THbaseDeleteRows extends THbase implements DesignerComponent.WithOneInput {

    public THbaseDeleteRows(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        super(codeGeneratorArgument);
    }
}
