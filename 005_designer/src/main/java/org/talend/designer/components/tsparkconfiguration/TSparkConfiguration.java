package org.talend.designer.components.tsparkconfiguration;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

/** The job's tSparkConfiguration node: its mode, distribution and version come from the component mixins. */
public class TSparkConfiguration implements DesignerComponent.BigDataComponent {

    /**
     * The only state this class holds; the rest comes from the interface, through
     * codeGeneratorArgument().
     */
    private final BigDataCodeGeneratorArgument codeGeneratorArgument;

    public TSparkConfiguration(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return codeGeneratorArgument;
    }
}
