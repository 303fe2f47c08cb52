/*
 * Builds the dqrulemodel metamodel in code on first use. init creates four classes and gives the
 * StringToObjectMap class key and value attributes. It then links the classes with four unbounded
 * containment references, freezes the package and registers it under its namespace URI. Later
 * calls return the registered package. The getters look references up by position in each class's
 * feature list, so the order of the containment calls in init fixes what they return.
 */
package org.talend.designer.tdqrule.dqrulemodel.impl;

import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.designer.tdqrule.dqrulemodel.DqrulePackage;

/**
 * The dqrulemodel package, built in code: its classes hold their features as dynamic settings.
 */
public class DqrulePackageImpl extends EPackageImpl implements DqrulePackage {

    /**
     * Set once in init, before the package is frozen.
     */
    private EClass dqRuleData;

    private EClass dqRuleMatcher;

    private EClass ruleRecord;

    private EClass stringToObjectMap;

    /**
     * The constructor hands a new DqruleFactoryImpl to EPackageImpl, which keeps it as the
     * package's factory instance.
     */
    private DqrulePackageImpl() {
        super(eNS_URI, new DqruleFactoryImpl());
    }

    public static DqrulePackage init() {
        // If a DqrulePackage is already registered under the URI, it is returned and nothing is
        // built again.
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        if (registered instanceof DqrulePackage) {
            return (DqrulePackage) registered;
        }
        DqrulePackageImpl p = new DqrulePackageImpl();
        p.setName(eNAME);
        p.setNsPrefix(eNS_PREFIX);
        p.setNsURI(eNS_URI);
        EcoreFactory f = EcoreFactory.eINSTANCE;
        // The order of these four calls gives classifier indices 0 to 3, matching the DQ_RULE_DATA
        // through STRING_TO_OBJECT_MAP constants.
        p.dqRuleData = p.eClass(f, "DqRuleData"); //$NON-NLS-1$
        p.dqRuleMatcher = p.eClass(f, "DqRuleMatcher"); //$NON-NLS-1$
        p.ruleRecord = p.eClass(f, "RuleRecord"); //$NON-NLS-1$
        p.stringToObjectMap = p.eClass(f, "StringToObjectMap"); //$NON-NLS-1$
        // Map.Entry as the instance class makes references typed with this class behave as EMaps
        // keyed by the "key" attribute.
        p.stringToObjectMap.setInstanceClass(Map.Entry.class);
        p.attribute(f, p.stringToObjectMap, "key", EcorePackage.Literals.ESTRING); //$NON-NLS-1$
        p.attribute(f, p.stringToObjectMap, "value", EcorePackage.Literals.EJAVA_OBJECT); //$NON-NLS-1$
        p.containment(f, p.dqRuleData, "dqRuleMatchers", p.dqRuleMatcher); //$NON-NLS-1$
        // ruleParameterMap is added before ruleRecords, giving them feature indices 0 and 1, as
        // the getters assume.
        p.containment(f, p.dqRuleMatcher, "ruleParameterMap", p.stringToObjectMap); //$NON-NLS-1$
        p.containment(f, p.dqRuleMatcher, "ruleRecords", p.ruleRecord); //$NON-NLS-1$
        p.containment(f, p.ruleRecord, "rulekey", p.stringToObjectMap); //$NON-NLS-1$
        // freeze is called only after every class and feature has been added.
        p.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, p);
        return p;
    }

    private EClass eClass(EcoreFactory f, String name) {
        EClass c = f.createEClass();
        c.setName(name);
        getEClassifiers().add(c);
        return c;
    }

    private void attribute(EcoreFactory f, EClass owner, String name, EClassifier type) {
        EAttribute a = f.createEAttribute();
        a.setName(name);
        a.setEType(type);
        owner.getEStructuralFeatures().add(a);
    }

    private void containment(EcoreFactory f, EClass owner, String name, EClass type) {
        EReference r = f.createEReference();
        r.setName(name);
        r.setEType(type);
        r.setContainment(true);
        // An upper bound of -1 means unbounded, so each reference is many-valued and eGet returns
        // a list.
        r.setUpperBound(-1);
        owner.getEStructuralFeatures().add(r);
    }

    @Override
    public EClass getDqRuleData() {
        return dqRuleData;
    }

    @Override
    public EReference getDqRuleData_DqRuleMatchers() {
        // dqRuleMatchers is the only feature added to dqRuleData, so it sits at index 0.
        return (EReference) dqRuleData.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getDqRuleMatcher() {
        return dqRuleMatcher;
    }

    @Override
    public EReference getDqRuleMatcher_RuleParameterMap() {
        return (EReference) dqRuleMatcher.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getDqRuleMatcher_RuleRecords() {
        return (EReference) dqRuleMatcher.getEStructuralFeatures().get(1);
    }

    @Override
    public EClass getRuleRecord() {
        return ruleRecord;
    }

    @Override
    public EReference getRuleRecord_Rulekey() {
        return (EReference) ruleRecord.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getStringToObjectMap() {
        return stringToObjectMap;
    }
}
