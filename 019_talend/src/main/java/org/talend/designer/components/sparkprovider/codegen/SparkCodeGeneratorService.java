/*
 * Exposes the Spark code generator to the code generation framework and decides which processes
 * count as Spark jobs. Only the parameterized createCodeGenerator, validProcess and
 * createMemoCodeGen have working bodies; the other interface methods return null or false.
 * validProcess accepts a MapReduce item whose FRAMEWORK property is "Spark"; in every case not
 * accepted that way, it defers to the test container service when that service is registered.
 */
package org.talend.designer.components.sparkprovider.codegen;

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
import org.talend.designer.codegen.ISparkCodeGeneratorService;
import org.talend.designer.codegen.ITalendSynchronizer;
import org.talend.designer.mapreduce.mapRedProperties.impl.MapReduceProcessItemImpl;

public class SparkCodeGeneratorService implements ISparkCodeGeneratorService {

    @Override
    public ICodeGenerator createCodeGenerator(IProcess process, boolean statistics, boolean trace, String... codeOptions) {
        // The trace flag is not passed on; only the statistics flag and code options reach the
        // generator.
        return new SparkCodeGenerator(process, statistics, codeOptions);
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

    @Override
    public boolean validProcess(IProcess process) {
        // check mapreduce process
        if (process instanceof IProcess2) {
            IProcess2 process2 = (IProcess2) process;
            if (process2.getProperty() != null && process2.getProperty().getItem() != null) {
                // The class must be exactly MapReduceProcessItemImpl; a subclass of it fails this
                // equality test and falls through to the test container check.
                if (process2.getProperty().getItem().getClass() == MapReduceProcessItemImpl.class) {
                    Property property = process2.getProperty();
                    if (property.getAdditionalProperties() != null) {
                        if (property.getAdditionalProperties().containsKey("FRAMEWORK")) { //$NON-NLS-1$
                            Object obj = property.getAdditionalProperties().get("FRAMEWORK"); //$NON-NLS-1$
                            // The comparison is case-sensitive and needs a String value, so
                            // "spark" or a non-String value does not match here.
                            if ("Spark".equals(obj)) { //$NON-NLS-1$
                                return true;
                            }
                        }
                    }
                }
                // let the test container service decide for other items
                if (GlobalServiceRegister.getDefault().isServiceRegistered(ITestContainerCoreService.class)) {
                    ITestContainerCoreService testContainerService = GlobalServiceRegister
                            .getDefault().getService(ITestContainerCoreService.class);
                    if (testContainerService != null) {
                        return testContainerService.isSpark(((IProcess2) process).getProperty().getItem());
                    }
                }
            }
        }
        return false;
    }

    /**
     * The argument must be an IDynamicProperty; any other type makes the cast throw a
     * ClassCastException.
     */
    public IMemoCodeGen createMemoCodeGen(Object dynamicProperty, IElementParameter param){
        return new SparkMemoCodeGen((IDynamicProperty)dynamicProperty, param);
    }

}
