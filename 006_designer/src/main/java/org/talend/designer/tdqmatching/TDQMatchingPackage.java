/*
 * Namespace constants identify the model, and eINSTANCE comes from TDQMatchingPackageImpl.init().
 * TDQMatchingFactoryImpl.create compares an EClass's classifier id with the int constants, so each
 * constant must equal the id of the class its getter returns.
 */
package org.talend.designer.tdqmatching;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.designer.tdqmatching.impl.TDQMatchingPackageImpl;

/**
 * The tDQ matching model; classifier ids in the order of the classes below.
 */
public interface TDQMatchingPackage extends EPackage {

    String eNAME = "tdqmatching"; //$NON-NLS-1$

    String eNS_URI = "http://www.talend.org/tdqmatching"; //$NON-NLS-1$

    String eNS_PREFIX = "tdqmatching"; //$NON-NLS-1$

    TDQMatchingPackage eINSTANCE = TDQMatchingPackageImpl.init();

    int MATCHING_DATA = 0;

    int RULE_MATCHER = 1;

    int JOINKEY_RECORD = 2;

    /**
     * No case in TDQMatchingFactoryImpl.create matches this id, so a class with it goes to that
     * method's default branch.
     */
    int MATCH_PARAMETER = 3;

    int SURVIVORSHIP_KEYS = 4;

    int DEFAULT_SURVIVORSHIP_DEFINITIONS = 5;

    int PARTICULAR_DEFAULT_SURVIVORSHIP_DEFINITIONS = 6;

    EClass getMatchingData();

    EClass getRuleMatcher();

    EClass getJoinkeyRecord();

    EClass getMatchParameter();

    EClass getSurvivorshipKeys();

    EClass getDefaultSurvivorshipDefinitions();

    EClass getParticularDefaultSurvivorshipDefinitions();
}
