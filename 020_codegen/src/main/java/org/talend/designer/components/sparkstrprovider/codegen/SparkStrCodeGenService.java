/*
 * Service that hands out Spark Streaming code generators and memo code generators, and decides
 * whether a process belongs to Spark Streaming. Most of the other factory methods return null or
 * false. Only the process-taking createCodeGenerator, validProcess and createMemoCodeGen produce
 * results. validProcess accepts a process when its item's FRAMEWORK property says Spark Streaming,
 * and otherwise asks the test-container service when that service is registered.
 */
package org.talend.designer.components.sparkstrprovider.codegen;

import org.eclipse.core.runtime.jobs.Job;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Property;
import org.talend.core.runtime.codegen.IMemoCodeGen;
import org.talend.core.ui.ITestContainerCoreService;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.codegen.ICodeGenerator;
import org.talend.designer.codegen.ISQLPatternSynchronizer;
import org.talend.designer.codegen.ISparkStreamingCodeGeneratorService;
import org.talend.designer.codegen.ITalendSynchronizer;
import org.talend.repository.streaming.stormProperties.impl.StormProcessItemImpl;

public class SparkStrCodeGenService implements ISparkStreamingCodeGeneratorService {

    @Override
    public ICodeGenerator createCodeGenerator(IProcess process, boolean statistics, boolean trace, String... options) {
        // The trace flag is not passed to the generator.
        return new SparkStrCodeGen(process, statistics, options);
    }

    @Override
    public Job initializeTemplates() {
        return null;
    }

    @Override
    public Job refreshTemplates() {
        return null;
    }

    /**
     * The no-argument variant returns null, so callers must use the overload that takes a process.
     */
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
     * Returns false for anything that is not an IProcess2. The first check needs the item class to
     * be exactly StormProcessItemImpl, so a subclass does not match, and FRAMEWORK must equal
     * "Spark Streaming". Any other framework value falls through to the test-container check
     * instead of returning false.
     */
    @Override
    public boolean validProcess(IProcess process) {
        if (process instanceof IProcess2) {
            IProcess2 process2 = (IProcess2) process;
            if (process2.getProperty() != null && process2.getProperty().getItem() != null
                    && process2.getProperty().getItem().getClass() == StormProcessItemImpl.class) {
                // a streaming process item, check that its framework is Spark Streaming
                Property property = process2.getProperty();
                if (property.getAdditionalProperties() != null && property.getAdditionalProperties().containsKey("FRAMEWORK")) {
                    Object obj = property.getAdditionalProperties().get("FRAMEWORK");
                    if ("Spark Streaming".equals(obj)) {
                        return true;
                    }
                }
            }
            if (GlobalServiceRegister.getDefault().isServiceRegistered(ITestContainerCoreService.class)) {
                ITestContainerCoreService testContainerService = GlobalServiceRegister
                        .getDefault().getService(ITestContainerCoreService.class);
                if (testContainerService != null) {
                    // The service's answer is returned as is, including false, so no later check
                    // runs.
                    return testContainerService.isSparkStreaming(((IProcess2) process).getProperty().getItem());
                }
            }
        }
        return false;
    }

    @Override
    public IMemoCodeGen createMemoCodeGen(Object dynamicProperty, IElementParameter param) {
        // dynamicProperty must be an IDynamicProperty, otherwise the cast throws a
        // ClassCastException.
        return new SparkStrMemoCodeGen((IDynamicProperty) dynamicProperty, param);
    }

}
