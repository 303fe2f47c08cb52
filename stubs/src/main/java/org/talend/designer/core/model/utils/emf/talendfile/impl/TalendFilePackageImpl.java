// Stand-in for the studio host: the registered metamodel of the saved job model: the external-data base class and the
// job's classes with the features the parts read and write (each named as the field that holds it).
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.designer.core.model.utils.emf.talendfile.LogsType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.NoteType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.RequiredType;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;

import studio.emf.ModelBuilder;

/**
 * Builds the talendfile metamodel once. init returns the package already registered under eNS_URI,
 * or else creates the abstract external-data class and the job classes, freezes the package and
 * registers it. Each class declares only the features listed in createJobClasses and nothing else,
 * unlike the generated talendfile package, which declares the whole model. A feature outside this
 * list has no entry here, so a lookup of it by name or ID finds nothing.
 */
public class TalendFilePackageImpl extends EPackageImpl implements TalendFilePackage {

    private EClass abstractExternalDataEClass;

    private TalendFilePackageImpl() {
        super(eNS_URI, TalendFileFactory.eINSTANCE);
    }

    public static TalendFilePackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof TalendFilePackage) {
            return (TalendFilePackage) registered;
        }
        TalendFilePackageImpl thePackage = new TalendFilePackageImpl();
        thePackage.setName("talendfile"); //$NON-NLS-1$
        thePackage.setNsPrefix("TalendFile"); //$NON-NLS-1$
        thePackage.setNsURI(eNS_URI);
        thePackage.abstractExternalDataEClass = thePackage.createEClass(0);
        thePackage.initEClass(thePackage.abstractExternalDataEClass, AbstractExternalData.class, "AbstractExternalData", //$NON-NLS-1$
                IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        thePackage.createJobClasses();
        thePackage.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        return thePackage;
    }

    public EClass getAbstractExternalData() {
        return abstractExternalDataEClass;
    }

    public EClass getProcessType() {
        return (EClass) getEClassifier("ProcessType"); //$NON-NLS-1$
    }

    public EClass getNodeType() {
        return (EClass) getEClassifier("NodeType"); //$NON-NLS-1$
    }

    /** The job's classes; the order of each class's features is the order of its feature IDs. */
    private void createJobClasses() {
        EClassifier string = EcorePackage.Literals.ESTRING;
        EClassifier integer = EcorePackage.Literals.EINT;
        EClassifier bool = EcorePackage.Literals.EBOOLEAN;
        EClassifier bytes = EcorePackage.Literals.EBYTE_ARRAY;
        EClass process = newClass("ProcessType", ProcessType.class); //$NON-NLS-1$
        EClass node = newClass("NodeType", NodeType.class); //$NON-NLS-1$
        EClass connection = newClass("ConnectionType", ConnectionType.class); //$NON-NLS-1$
        EClass elementParameter = newClass("ElementParameterType", ElementParameterType.class); //$NON-NLS-1$
        EClass elementValue = newClass("ElementValueType", ElementValueType.class); //$NON-NLS-1$
        EClass parameters = newClass("ParametersType", ParametersType.class); //$NON-NLS-1$
        EClass context = newClass("ContextType", ContextType.class); //$NON-NLS-1$
        EClass contextParameter = newClass("ContextParameterType", ContextParameterType.class); //$NON-NLS-1$
        EClass metadata = newClass("MetadataType", MetadataType.class); //$NON-NLS-1$
        EClass column = newClass("ColumnType", ColumnType.class); //$NON-NLS-1$
        EClass subjob = newClass("SubjobType", SubjobType.class); //$NON-NLS-1$
        EClass note = newClass("NoteType", NoteType.class); //$NON-NLS-1$
        EClass logs = newClass("LogsType", LogsType.class); //$NON-NLS-1$
        EClass required = newClass("RequiredType", RequiredType.class); //$NON-NLS-1$
        EClass routinesParameter = newClass("RoutinesParameterType", RoutinesParameterType.class); //$NON-NLS-1$
        EClass screenshot = newClass("ScreenshotEntry", null); //$NON-NLS-1$
        screenshot.setInstanceClassName("java.util.Map$Entry"); //$NON-NLS-1$
        ModelBuilder.attributes(screenshot, string, "key"); //$NON-NLS-1$
        ModelBuilder.attributes(screenshot, bytes, "value"); //$NON-NLS-1$

        // PROCESS_TYPE_FEATURE_COUNT counts these
        ModelBuilder.attributes(process, string, "name", "defaultContext", "author", "comment", "description", "purpose", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "repositoryContextId"); //$NON-NLS-1$
        ModelBuilder.attributes(process, bytes, "screenshot"); //$NON-NLS-1$
        contains(process, node, "node", true); //$NON-NLS-1$
        contains(process, connection, "connection", true); //$NON-NLS-1$
        contains(process, parameters, "parameters", false); //$NON-NLS-1$
        contains(process, context, "context", true); //$NON-NLS-1$
        contains(process, subjob, "subjob", true); //$NON-NLS-1$
        contains(process, note, "note", true); //$NON-NLS-1$
        contains(process, logs, "logs", false); //$NON-NLS-1$
        contains(process, required, "required", false); //$NON-NLS-1$
        contains(process, routinesParameter, "routinesDependencies", true); //$NON-NLS-1$
        contains(process, screenshot, "screenshots", true); //$NON-NLS-1$

        // NODE_TYPE_FEATURE_COUNT counts these
        ModelBuilder.attributes(node, string, "componentName", "componentVersion"); //$NON-NLS-1$ //$NON-NLS-2$
        ModelBuilder.attributes(node, integer, "posX", "posY"); //$NON-NLS-1$ //$NON-NLS-2$
        ModelBuilder.attributes(node, bytes, "binaryData"); //$NON-NLS-1$
        contains(node, elementParameter, "elementParameter", true); //$NON-NLS-1$
        contains(node, metadata, "metadata", true); //$NON-NLS-1$
        contains(node, abstractExternalDataEClass, "nodeData", false); //$NON-NLS-1$

        ModelBuilder.attributes(connection, string, "label", "source", "target", "connectorName", "metaname"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        ModelBuilder.attributes(connection, integer, "lineStyle"); //$NON-NLS-1$
        ModelBuilder.attributes(elementParameter, string, "name", "value", "field"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        contains(elementParameter, elementValue, "elementValue", true); //$NON-NLS-1$
        ModelBuilder.attributes(elementValue, string, "elementRef", "value", "type"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        contains(parameters, elementParameter, "elementParameter", true); //$NON-NLS-1$
        contains(parameters, routinesParameter, "routinesParameter", true); //$NON-NLS-1$
        ModelBuilder.attributes(context, string, "name"); //$NON-NLS-1$
        contains(context, contextParameter, "contextParameter", true); //$NON-NLS-1$
        ModelBuilder.attributes(contextParameter, string, "name", "value", "comment", "prompt", "type", "internalId", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "repositoryContextId", "rawValue"); //$NON-NLS-1$ //$NON-NLS-2$
        ModelBuilder.attributes(contextParameter, bool, "promptNeeded"); //$NON-NLS-1$
        ModelBuilder.attributes(metadata, string, "name", "connector", "label"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        contains(metadata, column, "column", true); //$NON-NLS-1$
        ModelBuilder.attributes(column, string, "name", "type"); //$NON-NLS-1$ //$NON-NLS-2$
        contains(subjob, elementParameter, "elementParameter", true); //$NON-NLS-1$
    }

    private EClass newClass(String name, Class<?> instanceClass) {
        return ModelBuilder.newClass(this, name, instanceClass);
    }

    private static void contains(EClass owner, EClass type, String name, boolean many) {
        ModelBuilder.reference(owner, name, type, true, many);
    }
}
