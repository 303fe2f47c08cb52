/*
 * Supplies structured streaming code generators and decides whether a process counts as a
 * structured streaming job. createCodeGenerator with a process builds a StructuredStreamCodeGen
 * from the process, the statistics flag and the options. The other factory and synchronizer
 * members return null, and isInitializingJet returns false.
 */
package org.talend.designer.components.structuredstreamprovider.codegen;

import org.eclipse.core.runtime.jobs.Job;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.service.IStormProcessService;
import org.talend.core.ui.ITestContainerCoreService;
import org.talend.designer.codegen.ICodeGenerator;
import org.talend.designer.codegen.ISQLPatternSynchronizer;
import org.talend.designer.codegen.IStructuredStreamCodeGeneratorService;
import org.talend.designer.codegen.ITalendSynchronizer;

public class StructuredStreamCodeGenService implements IStructuredStreamCodeGeneratorService {

    @Override
    public ICodeGenerator createCodeGenerator(IProcess process, boolean statistics, boolean trace, String... options) {
        // A new generator is created on every call; nothing is cached.
        return new StructuredStreamCodeGen(process, statistics, options);
    }

    @Override
    public Job initializeTemplates() {
        return null;
    }

    @Override
    public Job refreshTemplates() {
        return null;
    }

    @Override
    public ICodeGenerator createCodeGenerator() {
        return null;
    }

    @Override
    public ITalendSynchronizer createPerlRoutineSynchronizer() {
        return null;
    }

    @Override
    public ITalendSynchronizer createJavaRoutineSynchronizer() {
        return null;
    }

    @Override
    public ITalendSynchronizer createRoutineSynchronizer() {
        return null;
    }

    @Override
    public ISQLPatternSynchronizer getSQLPatternSynchronizer() {
        return null;
    }

    @Override
    public boolean isInitializingJet() {
        return false;
    }

    /**
     * Only an IProcess2 can qualify. When the Storm service is present, its answer is returned and
     * the test container check is never reached. With neither service, the result is false.
     */
    @Override
    public boolean validProcess(IProcess process) {
        if (process instanceof IProcess2) {
            IProcess2 process2 = (IProcess2) process;

            // The Storm service is asked first. If it is registered and non-null, its answer is
            // final, even when that answer is false.
            if (GlobalServiceRegister.getDefault().isServiceRegistered(IStormProcessService.class)) {
                IStormProcessService stormServise = GlobalServiceRegister.getDefault()
                        .getService(IStormProcessService.class);
                if (stormServise != null) {
                    return stormServise.isStructuredStream(process2.getProperty().getItem());
                }
            }

            // Consulted only when the Storm service is not registered or resolves to null.
            if (GlobalServiceRegister.getDefault().isServiceRegistered(ITestContainerCoreService.class)) {
                ITestContainerCoreService testcontainerService = GlobalServiceRegister.getDefault()
                        .getService(ITestContainerCoreService.class);
                if (testcontainerService != null) {
                    return testcontainerService.isStructuredStream(process2.getProperty().getItem());
                }
            }
        }
        return false;
    }
}
