// Stand-in for the studio host: the factory of the saved job model.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextParameterTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ConnectionTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ElementParameterTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ParametersTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ProcessTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ColumnTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.MetadataTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.SubjobTypeImpl;

public class TalendFileFactory {

    public static final TalendFileFactory eINSTANCE = new TalendFileFactory();

    public ProcessType createProcessType() {
        return new ProcessTypeImpl();
    }

    public NodeType createNodeType() {
        return new NodeTypeImpl();
    }

    public ElementParameterType createElementParameterType() {
        return new ElementParameterTypeImpl();
    }

    public ConnectionType createConnectionType() {
        return new ConnectionTypeImpl();
    }

    public ParametersType createParametersType() {
        return new ParametersTypeImpl();
    }

    public ContextType createContextType() {
        return new ContextTypeImpl();
    }

    public ContextParameterType createContextParameterType() {
        return new ContextParameterTypeImpl();
    }

    public SubjobType createSubjobType() {
        return new SubjobTypeImpl();
    }

    public MetadataType createMetadataType() {
        return new MetadataTypeImpl();
    }

    public ColumnType createColumnType() {
        return new ColumnTypeImpl();
    }

    public ElementValueType createElementValueType() {
        return new org.talend.designer.core.model.utils.emf.talendfile.impl.ElementValueTypeImpl();
    }
}
