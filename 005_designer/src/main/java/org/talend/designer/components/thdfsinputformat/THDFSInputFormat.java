package org.talend.designer.components.thdfsinputformat;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

/**
 * A delimited file read on the job's file system (or with S3 Select): its file, prefix, output and
 * reject flows come from the component mixins.
 */
public class THDFSInputFormat implements DesignerComponent.WithOneOutput, DesignerComponent.WithS3Select,
        DesignerComponent.WithReject, DesignerComponent.WithDieOnErrorOption {

    /**
     * The only state this class holds; everything else it offers comes from the interfaces,
     * through codeGeneratorArgument().
     */
    private final BigDataCodeGeneratorArgument codeGeneratorArgument;

    public THDFSInputFormat(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return codeGeneratorArgument;
    }
}
