// Stand-in for the studio host's generated model code: builds the classes of the host's models (their attributes and
// references) in a package at run time.
package studio.emf;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;

public final class ModelBuilder {

    private ModelBuilder() {
    }

    /** A class of the package; the instance class (may be null) is the interface its objects implement. */
    public static EClass newClass(EPackage ePackage, String name, Class<?> instanceClass) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        if (instanceClass != null) {
            eClass.setInstanceClass(instanceClass);
        }
        ePackage.getEClassifiers().add(eClass);
        return eClass;
    }

    public static void attributes(EClass owner, EClassifier type, String... names) {
        for (String name : names) {
            EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
            attribute.setName(name);
            attribute.setEType(type);
            owner.getEStructuralFeatures().add(attribute);
        }
    }

    public static void reference(EClass owner, String name, EClass type, boolean containment, boolean many) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setUpperBound(many ? -1 : 1);
        owner.getEStructuralFeatures().add(reference);
    }
}
