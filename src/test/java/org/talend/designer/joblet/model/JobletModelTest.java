/*
 * Checks that the joblet EMF model keeps every value through EcoreUtil.copy and through an XMI
 * save and reload in memory: the job type, a context with a prompted parameter, process
 * parameters, a node position and a byte-array screenshot. The copy is compared with plain
 * EcoreUtil.equals, while the reloaded model needs an equality helper that compares arrays by
 * content.
 */
package org.talend.designer.joblet.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.jupiter.api.Test;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.JobletTestSupport;

class JobletModelTest {

    @Test
    void copiesAndSavedFilesKeepEveryValue() throws Exception {
        JobletProcess joblet = JobletTestSupport.joblet("J_model", "model").getJobletProcess();
        joblet.setJobType("Standard");
        ContextType context = TalendFileFactory.eINSTANCE.createContextType();
        context.setName("Default");
        ContextParameterType dir = TalendFileFactory.eINSTANCE.createContextParameterType();
        dir.setName("dir");
        dir.setValue("/in");
        dir.setPromptNeeded(true);
        context.getContextParameter().add(dir);
        joblet.getContext().add(context);
        ParametersType parameters = TalendFileFactory.eINSTANCE.createParametersType();
        // The parameter comes from a throwaway node built by node(): name UNIQUE_NAME, value x.
        parameters.getElementParameter().add(JobletTestSupport.node(TalendFileFactory.eINSTANCE.createNodeType(), "x", "y")
                .getElementParameter().get(0));
        joblet.setParameters(parameters);
        // Node 0 of the plain node list is tMap_1.
        joblet.getNode().get(0).setPosX(64);
        joblet.getScreenshots().put("process", new byte[] { 1, 2, 3 });

        JobletProcess copy = (JobletProcess) EcoreUtil.copy(joblet);
        assertTrue(EcoreUtil.equals(joblet, copy));
        // The copy keeps the joblet nodes in order, so index 1 is still OUTPUT_1 with its
        // UNIQUE_NAME parameter first.
        assertEquals("OUTPUT_1", copy.getJobletNodes().get(1).getElementParameter().get(0).getValue());
        // The copied parameters are contained by the copy, not by the original joblet.
        assertSame(copy, copy.getParameters().eContainer());

        // The resource is written to and read from a byte stream under the URI joblet.item, so no
        // file is touched.
        Resource saved = new XMIResourceImpl(URI.createURI("joblet.item"));
        saved.getContents().add(copy);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        saved.save(out, Map.of());
        Resource loaded = new XMIResourceImpl(URI.createURI("joblet.item"));
        loaded.load(new ByteArrayInputStream(out.toByteArray()), Map.of());
        JobletProcess read = (JobletProcess) loaded.getContents().get(0);
        EcoreUtil.EqualityHelper sameValues = new EcoreUtil.EqualityHelper() {

            @Override
            protected boolean equalValues(Object value1, Object value2) {
                return Objects.deepEquals(value1, value2); // the screenshot's bytes are read into a new array
            }
        };
        // On failure the saved XMI text is shown as the message.
        assertTrue(sameValues.equals(joblet, read), out.toString());
        // The input flag of INPUT_1 survives the reload.
        assertTrue(read.getJobletNodes().get(0).isInput());
    }
}
