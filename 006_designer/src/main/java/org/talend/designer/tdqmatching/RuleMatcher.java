package org.talend.designer.tdqmatching;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * One match rule: its join keys and its parameters (algorithm, threshold...).
 */
public interface RuleMatcher extends EObject {

    String getName();

    void setName(String value);

    EList<JoinkeyRecord> getJoinkeyRecords();

    /**
     * Keyed by parameter name; the values are untyped and cast by whoever reads them.
     */
    EMap<String, Object> getMatchParameters();
}
