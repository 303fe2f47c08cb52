package org.talend.designer.analysis.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.talend.designer.analysis.model.CodeJarDataElement;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.ContextDataElement;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.ContextParameterDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.JobSettingParameterDataElement;
import org.talend.designer.analysis.model.MapperColumnDataElement;
import org.talend.designer.analysis.model.MultiColumnsDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.PropertyDataElement;
import org.talend.designer.analysis.model.QueryDataElement;
import org.talend.designer.analysis.model.ReferenceContextDataElement;
import org.talend.designer.analysis.model.RepositoryDataElement;
import org.talend.designer.analysis.model.ResourceDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.RoutineDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;

/**
 * The <b>Adapter Factory</b> for the model. It provides an adapter <code>createXXX</code> method for each class of the
 * model.
 * 
 * @see org.talend.designer.analysis.model.DatalineagePackage
 */
public class DatalineageAdapterFactory extends AdapterFactoryImpl {

    /**
     * The cached model package.
     */
    protected static DatalineagePackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     */
    public DatalineageAdapterFactory() {
        // The package is shared statically across all factory instances and set once, by the first
        // constructor call.
        if (modelPackage == null) {
            modelPackage = DatalineagePackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object. This implementation returns
     * <code>true</code> if the object is either the model's package or is an instance object of the model.
     * 
     * @return whether this factory is applicable for the type of the object.
     */
    @Override
    public boolean isFactoryForType(Object object) {
        // Identity comparison on the package singleton, not equals.
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            // Accepts any object whose EClass belongs to this package, including subclasses
            // defined within it.
            if (((EObject) object).eClass().getEPackage() == modelPackage) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     */
    protected DatalineageSwitch<Adapter> modelSwitch = new DatalineageSwitch<Adapter>() {

        // As with the other cases, the object itself is ignored; the adapter depends only on the
        // matched class.
        @Override
        public Adapter caseRootDataElement(RootDataElement object) {
            return createRootDataElementAdapter();
        }

        @Override
        public Adapter caseDataElement(DataElement object) {
            return createDataElementAdapter();
        }

        @Override
        public Adapter caseRepositoryDataElement(RepositoryDataElement object) {
            return createRepositoryDataElementAdapter();
        }

        @Override
        public Adapter caseJobSettingParameterDataElement(JobSettingParameterDataElement object) {
            return createJobSettingParameterDataElementAdapter();
        }

        @Override
        public Adapter caseJobDataElement(JobDataElement object) {
            return createJobDataElementAdapter();
        }

        @Override
        public Adapter caseContextDataElement(ContextDataElement object) {
            return createContextDataElementAdapter();
        }

        @Override
        public Adapter caseContextGroupDataElement(ContextGroupDataElement object) {
            return createContextGroupDataElementAdapter();
        }

        @Override
        public Adapter caseReferenceContextDataElement(ReferenceContextDataElement object) {
            return createReferenceContextDataElementAdapter();
        }

        @Override
        public Adapter caseContextParameterDataElement(ContextParameterDataElement object) {
            return createContextParameterDataElementAdapter();
        }

        @Override
        public Adapter caseRoutineDataElement(RoutineDataElement object) {
            return createRoutineDataElementAdapter();
        }

        @Override
        public Adapter caseNodeDataElement(NodeDataElement object) {
            return createNodeDataElementAdapter();
        }

        @Override
        public Adapter caseMultiColumnsDataElement(MultiColumnsDataElement object) {
            return createMultiColumnsDataElementAdapter();
        }

        @Override
        public Adapter caseColumnDataElement(ColumnDataElement object) {
            return createColumnDataElementAdapter();
        }

        @Override
        public Adapter caseParameterDataElement(ParameterDataElement object) {
            return createParameterDataElementAdapter();
        }

        @Override
        public Adapter casePropertyDataElement(PropertyDataElement object) {
            return createPropertyDataElementAdapter();
        }

        @Override
        public Adapter caseQueryDataElement(QueryDataElement object) {
            return createQueryDataElementAdapter();
        }

        @Override
        public Adapter caseSchemaDataElement(SchemaDataElement object) {
            return createSchemaDataElementAdapter();
        }

        @Override
        public Adapter caseMapperColumnDataElement(MapperColumnDataElement object) {
            return createMapperColumnDataElementAdapter();
        }

        @Override
        public Adapter caseConnectionDataElement(ConnectionDataElement object) {
            return createConnectionDataElementAdapter();
        }

        @Override
        public Adapter caseResourceDataElement(ResourceDataElement object) {
            return createResourceDataElementAdapter();
        }

        @Override
        public Adapter caseCodeJarDataElement(CodeJarDataElement object) {
            return createCodeJarDataElementAdapter();
        }

        // Reached for EObjects that no specific case handles, and for cases whose create method
        // returned null.
        @Override
        public Adapter defaultCase(EObject object) {
            return createEObjectAdapter();
        }
    };

    /**
     * Creates an adapter for the <code>target</code>.
     * 
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     */
    @Override
    public Adapter createAdapter(Notifier target) {
        // The cast assumes the target is an EObject. Any other Notifier throws ClassCastException.
        return modelSwitch.doSwitch((EObject) target);
    }

    /**
     * Creates a new adapter for an object of class '{@link DataElement <em>Data Element</em>}'. This default
     * implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.DataElement
     */
    public Adapter createDataElementAdapter() {
        // All create methods return null by default. Subclasses override only the classes they
        // adapt. Because a null result lets the switch keep searching, overriding a supertype's
        // method also covers its subtypes.
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link RepositoryDataElement <em>Repository Data Element</em>}'.
     * This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.RepositoryDataElement
     */
    public Adapter createRepositoryDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link RootDataElement <em>Data Element (Root)</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.RootDataElement
     */
    public Adapter createRootDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link JobSettingParameterDataElement <em>Job Setting Parameter
     * Data Element</em>}'. This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.JobSettingParameterDataElement
     */
    public Adapter createJobSettingParameterDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link JobDataElement <em>Job Data Element</em>}'. This default
     * implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.JobDataElement
     */
    public Adapter createJobDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ContextDataElement <em>Context Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ContextDataElement
     */
    public Adapter createContextDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ContextGroupDataElement <em>Context Group Data
     * Element</em>}'. This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ContextGroupDataElement
     */
    public Adapter createContextGroupDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ReferenceContextDataElement <em>Reference Context Data
     * Element</em>}'. This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ReferenceContextDataElement
     */
    public Adapter createReferenceContextDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ContextParameterDataElement <em>Context Parameter Data
     * Element</em>}'. This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ContextParameterDataElement
     */
    public Adapter createContextParameterDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link RoutineDataElement <em>Routine Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.RoutineDataElement
     */
    public Adapter createRoutineDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link NodeDataElement <em>Node Data Element</em>}'. This default
     * implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.NodeDataElement
     */
    public Adapter createNodeDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ColumnDataElement <em>Column Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ColumnDataElement
     */
    public Adapter createColumnDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ParameterDataElement <em>Parameter Data Element</em>}'.
     * This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ParameterDataElement
     */
    public Adapter createParameterDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link PropertyDataElement <em>Property Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.PropertyDataElement
     */
    public Adapter createPropertyDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link QueryDataElement <em>Query Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.QueryDataElement
     */
    public Adapter createQueryDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link SchemaDataElement <em>Schema Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.SchemaDataElement
     */
    public Adapter createSchemaDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link MapperColumnDataElement <em>Mapper Column Data Element</em>}
     * '. This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.MapperColumnDataElement
     */
    public Adapter createMapperColumnDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ConnectionDataElement <em>Connection Data Element</em>}'.
     * This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ConnectionDataElement
     */
    public Adapter createConnectionDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ResourceDataElement <em>Resource Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.ResourceDataElement
     */
    public Adapter createResourceDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link CodeJarDataElement <em>Code Jar Data Element</em>}'. This
     * default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.CodeJarDataElement
     */
    public Adapter createCodeJarDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link MultiColumnsDataElement <em>Multi Columns Data
     * Element</em>}'. This default implementation returns null.
     * 
     * @return the new adapter.
     * @see org.talend.designer.analysis.model.MultiColumnsDataElement
     */
    public Adapter createMultiColumnsDataElementAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case. This default implementation returns null.
     * 
     * @return the new adapter.
     */
    public Adapter createEObjectAdapter() {
        // Because this returns null, an object with no overridden case gets no adapter at all.
        return null;
    }

}
