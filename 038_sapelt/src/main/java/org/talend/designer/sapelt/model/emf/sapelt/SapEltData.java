/*
 * Root data object stored as the component's external data. It holds the lists of input and output
 * tables.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface SapEltData extends AbstractExternalData {

	EList<InputTable> getInputTables();

	EList<OutputTable> getOutputTables();

}
