package org.talend.designer.bigdata.common;

/** A graphical process that keeps the big-data generation graph it builds from its nodes. */
public interface IGeneratingProcessHolder {

    /**
     * Returns this holder's data process and creates it on the first call; callers rebuild it
     * before reading its nodes.
     */
    BigDataDataProcess getOrCreateDataProcess();
}
