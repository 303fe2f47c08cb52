// Stand-in for the studio host: the factory of the saved job model; create(EClass) makes the model's own classes.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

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

/**
 * Makes the objects of the saved job model, choosing the implementation by the EClass name. Names
 * outside its list go on to EFactoryImpl.create in this stub, whereas the studio's EMF-generated
 * factory is an interface whose eINSTANCE comes from its Impl class, and it throws
 * IllegalArgumentException for a classifier it does not know.
 */
public class TalendFileFactory extends EFactoryImpl {

    public static final TalendFileFactory eINSTANCE = new TalendFileFactory();

    @Override
    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "ProcessType": //$NON-NLS-1$
            return createProcessType();
        case "NodeType": //$NON-NLS-1$
            return createNodeType();
        case "ElementParameterType": //$NON-NLS-1$
            return createElementParameterType();
        case "ConnectionType": //$NON-NLS-1$
            return createConnectionType();
        case "ParametersType": //$NON-NLS-1$
            return createParametersType();
        case "ContextType": //$NON-NLS-1$
            return createContextType();
        case "ContextParameterType": //$NON-NLS-1$
            return createContextParameterType();
        case "SubjobType": //$NON-NLS-1$
            return createSubjobType();
        case "MetadataType": //$NON-NLS-1$
            return createMetadataType();
        case "ColumnType": //$NON-NLS-1$
            return createColumnType();
        case "ElementValueType": //$NON-NLS-1$
            return createElementValueType();
        default:
            return super.create(eClass);
        }
    }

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
