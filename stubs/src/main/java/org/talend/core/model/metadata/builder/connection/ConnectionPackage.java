// Stand-in for the studio host: the metamodel of the metadata connections (database connection, tables, columns),
// registered under its namespace; each feature is read and written through the getter and setter of its name, so that
// copies and comparisons keep every value.
package org.talend.core.model.metadata.builder.connection;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import studio.emf.ModelBuilder;

public final class ConnectionPackage {

    public static final String eNS_URI = "http://www.talend.org/metadata/connection"; //$NON-NLS-1$

    public static final EPackage eINSTANCE = create();

    private ConnectionPackage() {
    }

    public static EClass eClass(String name) {
        return (EClass) eINSTANCE.getEClassifier(name);
    }

    /** The getter of the feature: get or is followed by its name. */
    private static Method getter(EObject object, EStructuralFeature feature) throws NoSuchMethodException {
        String name = Character.toUpperCase(feature.getName().charAt(0)) + feature.getName().substring(1);
        try {
            return object.getClass().getMethod("get" + name); //$NON-NLS-1$
        } catch (NoSuchMethodException e) {
            return object.getClass().getMethod("is" + name); //$NON-NLS-1$
        }
    }

    public static Object get(EObject object, int featureID) {
        try {
            return getter(object, object.eClass().getEStructuralFeature(featureID)).invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the feature through its setter (a list is refilled). */
    @SuppressWarnings("unchecked")
    public static void set(EObject object, int featureID, Object value) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        try {
            if (feature.isMany()) {
                List<Object> list = (List<Object>) get(object, featureID);
                list.clear();
                list.addAll((Collection<?>) value);
                return;
            }
            Method getter = getter(object, feature);
            object.getClass().getMethod("set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3), //$NON-NLS-1$ //$NON-NLS-2$
                    getter.getReturnType()).invoke(object, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the feature holds something other than its default (null, false, 0, an empty list). */
    public static boolean isSet(EObject object, int featureID) {
        Object value = get(object, featureID);
        Object defaultValue = object.eClass().getEStructuralFeature(featureID).getDefaultValue();
        return value instanceof Collection ? !((Collection<?>) value).isEmpty()
                : defaultValue == null ? value != null : !defaultValue.equals(value);
    }

    private static EPackage create() {
        EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
        ePackage.setName("connection"); //$NON-NLS-1$
        ePackage.setNsPrefix("connection"); //$NON-NLS-1$
        ePackage.setNsURI(eNS_URI);
        EClassifier string = EcorePackage.Literals.ESTRING;
        EClassifier bool = EcorePackage.Literals.EBOOLEAN;
        EClass cdc = ModelBuilder.newClass(ePackage, "CDCConnection", CDCConnection.class); //$NON-NLS-1$
        EClass column = ModelBuilder.newClass(ePackage, "MetadataColumn", MetadataColumn.class); //$NON-NLS-1$
        ModelBuilder.attributes(column, string, "label", "originalField", "sourceType", "talendType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        ModelBuilder.attributes(column, EcorePackage.Literals.ELONG, "length", "precision"); //$NON-NLS-1$ //$NON-NLS-2$
        ModelBuilder.attributes(column, bool, "nullable", "key"); //$NON-NLS-1$ //$NON-NLS-2$
        EClass table = ModelBuilder.newClass(ePackage, "MetadataTable", MetadataTable.class); //$NON-NLS-1$
        ModelBuilder.attributes(table, string, "label", "sourceName", "tableType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        ModelBuilder.attributes(table, bool, "attachedCDC", "activatedCDC"); //$NON-NLS-1$ //$NON-NLS-2$
        ModelBuilder.reference(table, "columns", column, true, true); //$NON-NLS-1$
        EClass connection = ModelBuilder.newClass(ePackage, "DatabaseConnection", DatabaseConnection.class); //$NON-NLS-1$
        ModelBuilder.attributes(connection, string, "label", "name", "contextId", "contextName", "databaseType", "URL", "driverClass", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                "username", "rawPassword", "serverName", "SID", "uiSchema", "cdcTypeMode", "port", "dbVersionString", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
                "additionalParams"); //$NON-NLS-1$
        ModelBuilder.attributes(connection, bool, "contextMode"); //$NON-NLS-1$
        ModelBuilder.attributes(connection, EcorePackage.Literals.EJAVA_OBJECT, "properties"); //$NON-NLS-1$
        ModelBuilder.reference(connection, "tables", table, true, true); //$NON-NLS-1$
        ModelBuilder.reference(connection, "cdcConns", cdc, false, false); //$NON-NLS-1$
        for (EClass named : new EClass[] { column, table, connection }) {
            ModelBuilder.attributes(named, EcorePackage.Literals.EJAVA_OBJECT, "taggedValue"); //$NON-NLS-1$
            named.getEStructuralFeatures().get(named.getEStructuralFeatures().size() - 1).setUpperBound(-1);
        }
        ePackage.setEFactoryInstance(new EFactoryImpl() {

            @Override
            public EObject create(EClass eClass) {
                switch (eClass.getName()) {
                case "DatabaseConnection": //$NON-NLS-1$
                    return ConnectionFactory.eINSTANCE.createDatabaseConnection();
                case "MetadataTable": //$NON-NLS-1$
                    return ConnectionFactory.eINSTANCE.createMetadataTable();
                case "MetadataColumn": //$NON-NLS-1$
                    return ConnectionFactory.eINSTANCE.createMetadataColumn();
                // In this stub a class name not listed gives a CDC connection; a generated EMF
                // factory throws IllegalArgumentException instead.
                default:
                    return ConnectionFactory.eINSTANCE.createCDCConnection();
                }
            }
        });
        EPackage.Registry.INSTANCE.put(eNS_URI, ePackage);
        return ePackage;
    }
}
