/*
 * Gives the delimited-file input component all of its code-generation behaviour from its parent
 * class, adding nothing beyond passing the argument on.
 */
package org.talend.designer.components.tfileinputdelimited;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.thdfsinputformat.THDFSInputFormat;

public class TFileInputDelimited extends THDFSInputFormat {
    public TFileInputDelimited(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        super(codeGeneratorArgument);
    }
}
