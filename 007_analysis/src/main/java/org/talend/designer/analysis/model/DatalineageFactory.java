/*
 * EMF factory for the lineage model, with one create method per node interface. The shared
 * instance comes from DatalineageFactoryImpl, so callers obtain nodes through eINSTANCE rather
 * than constructing implementation classes. Each create method returns a fresh node of the
 * interface it names. getDatalineagePackage returns the package metadata that the factory is bound
 * to.
 */
package org.talend.designer.analysis.model;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.analysis.model.impl.DatalineageFactoryImpl;

public interface DatalineageFactory extends EFactory {

    /**
     * As an interface field this is implicitly static and final. It is set once by
     * DatalineageFactoryImpl.init() when the interface is first initialised, and every caller
     * shares that same instance.
     */
    DatalineageFactory eINSTANCE = DatalineageFactoryImpl.init();

    /**
     * Creates a plain node of the base type, without any of the specialised fields.
     */
    DataElement createDataElement();

    RepositoryDataElement createRepositoryDataElement();

    RootDataElement createRootDataElement();

    JobSettingParameterDataElement createJobSettingParameterDataElement();

    JobDataElement createJobDataElement();

    ContextDataElement createContextDataElement();

    ContextGroupDataElement createContextGroupDataElement();

    ReferenceContextDataElement createReferenceContextDataElement();

    ContextParameterDataElement createContextParameterDataElement();

    RoutineDataElement createRoutineDataElement();

    NodeDataElement createNodeDataElement();

    ColumnDataElement createColumnDataElement();

    ParameterDataElement createParameterDataElement();

    PropertyDataElement createPropertyDataElement();

    QueryDataElement createQueryDataElement();

    SchemaDataElement createSchemaDataElement();

    MapperColumnDataElement createMapperColumnDataElement();

    ConnectionDataElement createConnectionDataElement();

    ResourceDataElement createResourceDataElement();

    CodeJarDataElement createCodeJarDataElement();

    MultiColumnsDataElement createMultiColumnsDataElement();

    DatalineagePackage getDatalineagePackage();

}
