/*
 * Inherits isValid from tMongoDBCondition with no changes.
 */
package org.talend.designer.bigdata.conditions.component;

public class tMongoDBOutputCondition extends tMongoDBCondition {
}
