// Stand-in for the studio host's tMap: the metamodel of the tMap's saved data (classes and features), registered
// under its namespace so that saved data can be compared, written and read feature by feature.
package org.talend.designer.mapper.model.emf.mapper;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;

public final class MapperPackage {

    public static final String eNS_URI = "http://www.talend.org/mapper"; //$NON-NLS-1$

    public static final EPackage eINSTANCE = create();

    private MapperPackage() {
    }

    public static EClass eClass(String name) {
        return (EClass) eINSTANCE.getEClassifier(name);
    }

    /** The value of the object's feature, read through its getter. */
    public static Object get(EObject object, int featureID) {
        // Reads the value by calling the object's getter reflectively (the is-getter for a
        // boolean), whereas generated EMF objects answer eGet themselves; a missing getter
        // surfaces as IllegalStateException.
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        String name = Character.toUpperCase(feature.getName().charAt(0)) + feature.getName().substring(1);
        try {
            boolean flag = feature.getEType() == EcorePackage.Literals.EBOOLEAN;
            return object.getClass().getMethod((flag ? "is" : "get") + name).invoke(object); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the object's feature through its setter (a list is refilled). */
    @SuppressWarnings("unchecked")
    public static void set(EObject object, int featureID, Object value) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureID);
        if (feature.isMany()) {
            List<Object> list = (List<Object>) get(object, featureID);
            list.clear();
            list.addAll((Collection<?>) value);
            return;
        }
        String name = Character.toUpperCase(feature.getName().charAt(0)) + feature.getName().substring(1);
        Class<?> type = feature.getEType() == EcorePackage.Literals.EBOOLEAN ? boolean.class : String.class;
        try {
            object.getClass().getMethod("set" + name, type).invoke(object, value); //$NON-NLS-1$
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the feature holds something other than its default (null, false, an empty list). */
    public static boolean isSet(EObject object, int featureID) {
        Object value = get(object, featureID);
        return value instanceof Collection ? !((Collection<?>) value).isEmpty() : value != null && !Boolean.FALSE.equals(value);
    }

    private static EPackage create() {
        EcoreFactory ecore = EcoreFactory.eINSTANCE;
        EPackage ePackage = ecore.createEPackage();
        ePackage.setName("mapper"); //$NON-NLS-1$
        ePackage.setNsPrefix("TalendMapper"); //$NON-NLS-1$
        ePackage.setNsURI(eNS_URI);
        EClass entry = eClass(ePackage, "MapperTableEntry", "name", "expression", "type", "nullable", "operator"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        EClass input = eClass(ePackage, "InputTable", "name", "innerJoin", "matchingMode", "lookupMode", "expressionFilter"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        EClass output = eClass(ePackage, "OutputTable", "name", "expressionFilter"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        EClass vars = eClass(ePackage, "VarTable", "name"); //$NON-NLS-1$ //$NON-NLS-2$
        for (EClass table : new EClass[] { input, output, vars }) {
            contain(table, "mapperTableEntries", entry); //$NON-NLS-1$
        }
        EClass data = eClass(ePackage, "MapperData"); //$NON-NLS-1$
        data.getESuperTypes().add(TalendFilePackage.eINSTANCE.getAbstractExternalData());
        contain(data, "inputTables", input); //$NON-NLS-1$
        contain(data, "outputTables", output); //$NON-NLS-1$
        contain(data, "varTables", vars); //$NON-NLS-1$
        ePackage.setEFactoryInstance(new EFactoryImpl() {

            @Override
            public EObject create(EClass eClass) {
                switch (eClass.getName()) {
                case "MapperData": //$NON-NLS-1$
                    return MapperFactory.eINSTANCE.createMapperData();
                case "InputTable": //$NON-NLS-1$
                    return MapperFactory.eINSTANCE.createInputTable();
                case "OutputTable": //$NON-NLS-1$
                    return MapperFactory.eINSTANCE.createOutputTable();
                case "VarTable": //$NON-NLS-1$
                    return MapperFactory.eINSTANCE.createVarTable();
                // Any class name not listed yields a table entry here, whereas a generated EMF
                // factory throws IllegalArgumentException for a class it does not know.
                default:
                    return MapperFactory.eINSTANCE.createMapperTableEntry();
                }
            }
        });
        EPackage.Registry.INSTANCE.put(eNS_URI, ePackage);
        return ePackage;
    }

    private static EClass eClass(EPackage ePackage, String name, String... attributes) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        for (String attributeName : attributes) {
            EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
            attribute.setName(attributeName);
            boolean flag = attributeName.equals("nullable") || attributeName.equals("innerJoin"); //$NON-NLS-1$ //$NON-NLS-2$
            EClassifier type = flag ? EcorePackage.Literals.EBOOLEAN : EcorePackage.Literals.ESTRING;
            attribute.setEType(type);
            eClass.getEStructuralFeatures().add(attribute);
        }
        ePackage.getEClassifiers().add(eClass);
        return eClass;
    }

    private static void contain(EClass owner, String name, EClass type) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(true);
        reference.setUpperBound(-1);
        owner.getEStructuralFeatures().add(reference);
    }
}
