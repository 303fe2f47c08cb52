/*
 * Builds the tDQ matching metamodel in code and publishes it in the global EMF package registry
 * under its namespace URI. init creates seven EClasses in a fixed order and gives each its
 * attributes and containment references through three small helpers. It then freezes the package
 * and registers it, and later calls find the registered package and return it instead of building
 * a second one. The getters read the classes back by position in the classifier list, so they
 * depend on the creation order in init.
 */
package org.talend.designer.tdqmatching.impl;

import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

/**
 * The tDQ matching package, built in code; its classes hold their features as dynamic settings.
 */
public class TDQMatchingPackageImpl extends EPackageImpl implements TDQMatchingPackage {

    /**
     * Private so that init is the only way to obtain the package; the package is tied to its
     * namespace URI and gets a new TDQMatchingFactoryImpl as its factory from the start.
     */
    private TDQMatchingPackageImpl() {
        super(eNS_URI, new TDQMatchingFactoryImpl());
    }

    public static TDQMatchingPackage init() {
        // An object already registered under the URI that implements TDQMatchingPackage is
        // returned as is, which makes repeated init calls cheap; a registry entry of another type
        // is replaced by the new package at the end.
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof TDQMatchingPackage) {
            return (TDQMatchingPackage) registered;
        }
        TDQMatchingPackageImpl p = new TDQMatchingPackageImpl();
        p.setName(eNAME);
        p.setNsPrefix(eNS_PREFIX);
        p.setNsURI(eNS_URI);
        // The seven classes are appended to the classifier list in this order, at positions 0 to
        // 6. The getters look them up by the index constants of TDQMatchingPackage, so inserting
        // or reordering a class here changes what the later getters return.
        EClass matchingData = p.eClass("MatchingData"); //$NON-NLS-1$
        EClass ruleMatcher = p.eClass("RuleMatcher"); //$NON-NLS-1$
        EClass joinkeyRecord = p.eClass("JoinkeyRecord"); //$NON-NLS-1$
        EClass matchParameter = p.eClass("MatchParameter"); //$NON-NLS-1$
        EClass survivorshipKeys = p.eClass("SurvivorshipKeys"); //$NON-NLS-1$
        EClass defaultSurvivorshipDefinitions = p.eClass("DefaultSurvivorshipDefinitions"); //$NON-NLS-1$
        EClass particularDefaultSurvivorshipDefinitions = p.eClass("ParticularDefaultSurvivorshipDefinitions"); //$NON-NLS-1$
        // With Map.Entry as instance class and the key and value attributes below, MatchParameter
        // follows EMF's map-entry pattern, so RuleMatcher's matchParameters list can be handled as
        // a map from String keys to arbitrary Java objects.
        matchParameter.setInstanceClass(Map.Entry.class);
        p.attribute(matchParameter, "key", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(matchParameter, "value", EcorePackage.Literals.EJAVA_OBJECT); //$NON-NLS-1$
        // MatchingData is the root: its four lists own the rule matchers and the three kinds of
        // survivorship settings. Every attribute in the model is a string except the
        // MatchParameter value.
        p.containment(matchingData, "ruleMatchers", ruleMatcher); //$NON-NLS-1$
        p.containment(matchingData, "survivorshipKeys", survivorshipKeys); //$NON-NLS-1$
        p.containment(matchingData, "defaultSurvivorshipDefinitions", defaultSurvivorshipDefinitions); //$NON-NLS-1$
        p.containment(matchingData, "particularDefaultSurvivorshipDefinitions", particularDefaultSurvivorshipDefinitions); //$NON-NLS-1$
        p.attribute(ruleMatcher, "name", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.containment(ruleMatcher, "joinkeyRecords", joinkeyRecord); //$NON-NLS-1$
        p.containment(ruleMatcher, "matchParameters", matchParameter); //$NON-NLS-1$
        p.attribute(joinkeyRecord, "inputColumn", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(joinkeyRecord, "matchingType", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(joinkeyRecord, "confidenceWeight", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(joinkeyRecord, "handleNull", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(survivorshipKeys, "column", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(survivorshipKeys, "function", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(survivorshipKeys, "parameter", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(defaultSurvivorshipDefinitions, "dataType", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(defaultSurvivorshipDefinitions, "function", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(defaultSurvivorshipDefinitions, "parameter", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(particularDefaultSurvivorshipDefinitions, "column", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(particularDefaultSurvivorshipDefinitions, "function", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(particularDefaultSurvivorshipDefinitions, "parameter", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        // Freezing comes after every feature is in place, since EMF treats a frozen package as
        // finished; registration follows it, so no registry lookup can return a half-built
        // package.
        p.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, p);
        return p;
    }

    /**
     * Creates an empty EClass with the given name and appends it to this package, so the order of
     * calls fixes each class's index.
     */
    private EClass eClass(String name) {
        EClass c = EcoreFactory.eINSTANCE.createEClass();
        c.setName(name);
        getEClassifiers().add(c);
        return c;
    }

    /**
     * Appends a single-valued attribute of the given data type to owner; no bounds or defaults are
     * set, so the EMF defaults apply.
     */
    private void attribute(EClass owner, String name, EClassifier type) {
        EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
        a.setName(name);
        a.setEType(type);
        owner.getEStructuralFeatures().add(a);
    }

    /**
     * Appends a containment reference to owner. The upper bound of -1 is EMF's unbounded
     * multiplicity, which makes it a list, and containment makes owner the container of each added
     * object, taking it out of any previous container.
     */
    private void containment(EClass owner, String name, EClass type) {
        EReference r = EcoreFactory.eINSTANCE.createEReference();
        r.setName(name);
        r.setEType(type);
        r.setContainment(true);
        r.setUpperBound(-1);
        owner.getEStructuralFeatures().add(r);
    }

    /**
     * The getters assume init has run and created the classes in the order listed there.
     */
    @Override
    public EClass getMatchingData() {
        return (EClass) getEClassifiers().get(MATCHING_DATA);
    }

    @Override
    public EClass getRuleMatcher() {
        return (EClass) getEClassifiers().get(RULE_MATCHER);
    }

    @Override
    public EClass getJoinkeyRecord() {
        return (EClass) getEClassifiers().get(JOINKEY_RECORD);
    }

    @Override
    public EClass getMatchParameter() {
        return (EClass) getEClassifiers().get(MATCH_PARAMETER);
    }

    @Override
    public EClass getSurvivorshipKeys() {
        return (EClass) getEClassifiers().get(SURVIVORSHIP_KEYS);
    }

    @Override
    public EClass getDefaultSurvivorshipDefinitions() {
        return (EClass) getEClassifiers().get(DEFAULT_SURVIVORSHIP_DEFINITIONS);
    }

    @Override
    public EClass getParticularDefaultSurvivorshipDefinitions() {
        return (EClass) getEClassifiers().get(PARTICULAR_DEFAULT_SURVIVORSHIP_DEFINITIONS);
    }
}
