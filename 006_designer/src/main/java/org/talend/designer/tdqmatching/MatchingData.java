package org.talend.designer.tdqmatching;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

/**
 * The matching settings of a tMatchGroup node: its rule matchers and survivorship definitions.
 */
public interface MatchingData extends AbstractExternalData {

    /**
     * The lists returned are the model's own, so adding or removing entries changes the matching
     * data directly.
     */
    EList<RuleMatcher> getRuleMatchers();

    EList<SurvivorshipKeys> getSurvivorshipKeys();

    EList<DefaultSurvivorshipDefinitions> getDefaultSurvivorshipDefinitions();

    EList<ParticularDefaultSurvivorshipDefinitions> getParticularDefaultSurvivorshipDefinitions();
}
