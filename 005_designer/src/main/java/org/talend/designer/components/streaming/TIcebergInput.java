/*
 * Returns the code generator argument of a single-output component with a schema. table reads the
 * __TABLE__ parameter and has no fallback table name.
 */
package org.talend.designer.components.streaming;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TIcebergInput implements DesignerComponent.BigDataComponent, DesignerComponent.WithOneOutput, DesignerComponent.WithSchema {

  private final BigDataCodeGeneratorArgument argument;

  public TIcebergInput(BigDataCodeGeneratorArgument argument) {
    this.argument = argument;
  }

  @Override
  public BigDataCodeGeneratorArgument codeGeneratorArgument() {
    return argument;
  }

  public String table() {
    return parameter("__TABLE__", "");
  }

}
