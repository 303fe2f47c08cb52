package org.talend.designer.mapreduce.model;

import org.talend.core.model.repository.ERepositoryObjectType;

/**
 * The repository type of the Big Data Batch jobs: the host's PROCESS_MR type.
 */
public class MRProcessRepositoryObjectType {

    /**
     * The same instance as PROCESS_MR, so identity comparisons with either hold.
     */
    public static final ERepositoryObjectType mapReduceProcessType = ERepositoryObjectType.PROCESS_MR;
}
