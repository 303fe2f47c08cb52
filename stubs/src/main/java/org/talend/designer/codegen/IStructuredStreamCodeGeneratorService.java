// Stand-in for the studio host: the code generator service of Spark structured-streaming jobs.
package org.talend.designer.codegen;

import org.talend.core.model.process.IProcess;

public interface IStructuredStreamCodeGeneratorService extends ICodeGeneratorService {

    boolean validProcess(IProcess process);
}
