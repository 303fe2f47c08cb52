// Stand-in for the studio host: the service that hands out code generators.
package org.talend.designer.codegen;

import org.eclipse.core.runtime.jobs.Job;
import org.talend.core.IService;
import org.talend.core.model.process.IProcess;

public interface ICodeGeneratorService extends IService {

    ICodeGenerator createCodeGenerator(IProcess process, boolean statistics, boolean trace, String... options);

    Job initializeTemplates();

    Job refreshTemplates();

    ICodeGenerator createCodeGenerator();

    ITalendSynchronizer createPerlRoutineSynchronizer();

    ITalendSynchronizer createJavaRoutineSynchronizer();

    ITalendSynchronizer createRoutineSynchronizer();

    ISQLPatternSynchronizer getSQLPatternSynchronizer();

    boolean isInitializingJet();
}
