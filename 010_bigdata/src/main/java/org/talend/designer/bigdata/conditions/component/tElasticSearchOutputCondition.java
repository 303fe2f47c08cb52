/*
 * Decides whether an Elasticsearch output node passes, reading DB_VERSION through nodeToCheck. The
 * node fails when the version starts with ES_5 or ES_6, or when the first tSparkConfiguration's
 * SPARK_VERSION starts with SPARK_2_4 or SPARK_3_0.
 */
package org.talend.designer.bigdata.conditions.component;

import java.util.Optional;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public class tElasticSearchOutputCondition extends tElasticSearchComponentsCondition {

    /**
     * {@inheritDoc}
     * 
     * @see org.talend.designer.bigdata.conditions.component.ComponentCondition#isValid(org.talend.core.model.process.INode)
     */
    @Override
    public boolean isValid(INode tESOComponent) {
        // DB_VERSION is taken from the linked configuration when an existing connection is used;
        // if the parameter is absent, result starts as true.
        boolean result = !Optional.ofNullable(nodeToCheck(tESOComponent).getElementParameter("DB_VERSION"))
                .map(IElementParameter::getValue).map(Object::toString)
                .map((v) -> v.startsWith("ES_6") || v.startsWith("ES_5")).orElse(false);
        if (result) {
            // Runs only while result is still true; SPARK_2_4_X turns it false, and a process
            // without tSparkConfiguration leaves it true.
            result = !Optional.ofNullable(nodeToCheck(tESOComponent).getProcess())
                    .flatMap((process) -> process.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map((node2) -> ElementParameterParser.getObjectValue(node2, "SPARK_VERSION")).map(Object::toString)
                    .map((v) -> v.startsWith("SPARK_2_4") || v.startsWith("SPARK_3_0")).orElse(false);
        }
        return result;
    }

}
