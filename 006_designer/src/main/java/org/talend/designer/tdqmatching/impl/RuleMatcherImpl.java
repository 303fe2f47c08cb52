/*
 * Keeps a match rule in a dynamic EMF object of the package's RuleMatcher class: feature 0 is the
 * name, 1 the join key records, 2 the match parameters. Only the name has a setter; the record
 * list and the parameter map are the object's own collections and are changed in place.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqmatching.JoinkeyRecord;
import org.talend.designer.tdqmatching.RuleMatcher;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class RuleMatcherImpl extends DynamicEObjectImpl implements RuleMatcher {

    protected RuleMatcherImpl() {
        super(TDQMatchingPackage.eINSTANCE.getRuleMatcher());
    }

    @Override
    public String getName() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getRuleMatcher().getEStructuralFeatures().get(0));
    }

    @Override
    public void setName(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getRuleMatcher().getEStructuralFeatures().get(0), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<JoinkeyRecord> getJoinkeyRecords() {
        return (EList<JoinkeyRecord>) eGet(TDQMatchingPackage.eINSTANCE.getRuleMatcher().getEStructuralFeatures().get(1));
    }

    @Override
    @SuppressWarnings("unchecked")
    public EMap<String, Object> getMatchParameters() {
        // The unchecked cast assumes feature 2 is a map-typed feature whose keys are Strings.
        return (EMap<String, Object>) eGet(TDQMatchingPackage.eINSTANCE.getRuleMatcher().getEStructuralFeatures().get(2));
    }
}
