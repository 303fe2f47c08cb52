/*
 * Reuses the Spark 3.1 and MONGODB_4_4_X check from tMongoDBCondition unchanged.
 */
package org.talend.designer.bigdata.conditions.component;

public class tMongoDBInputCondition extends tMongoDBCondition {
}
