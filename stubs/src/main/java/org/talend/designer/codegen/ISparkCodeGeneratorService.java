// Stand-in for the studio host: the code generator service of Spark jobs.
package org.talend.designer.codegen;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess;
import org.talend.core.runtime.codegen.IMemoCodeGen;

public interface ISparkCodeGeneratorService extends ICodeGeneratorService {

    boolean validProcess(IProcess process);

    IMemoCodeGen createMemoCodeGen(Object dynamicProperty, IElementParameter param);
}
