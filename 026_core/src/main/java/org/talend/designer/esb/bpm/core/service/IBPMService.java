package org.talend.designer.esb.bpm.core.service;

/**
 * The interface to be implemented by the 'BPMService'.
 * 
 */
public interface IBPMService {

}
