/*
 * Declares the joblet model factory: one shared instance, taken from the package registry or newly
 * built, that creates joblet processes and nodes.
 */
package org.talend.designer.joblet.model;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.joblet.model.impl.JobletFactoryImpl;

/** Creates the joblet model objects. */
public interface JobletFactory extends EFactory {

    JobletFactory eINSTANCE = JobletFactoryImpl.init();

    JobletProcess createJobletProcess();

    JobletNode createJobletNode();

    JobletPackage getJobletPackage();
}
