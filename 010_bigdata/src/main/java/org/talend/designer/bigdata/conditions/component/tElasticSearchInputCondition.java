/*
 * Decides whether an Elasticsearch input node passes, reading DB_VERSION through nodeToCheck. The
 * node passes only when that version does not start with ES_5 or ES_6 and the first
 * tSparkConfiguration's SPARK_VERSION does not start with SPARK_2_4 or SPARK_3_0.
 */
package org.talend.designer.bigdata.conditions.component;

import java.util.Optional;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public class tElasticSearchInputCondition extends tElasticSearchComponentsCondition {

    /**
     * {@inheritDoc}
     * 
     * @see org.talend.designer.bigdata.conditions.component.ComponentCondition#isValid(org.talend.core.model.process.INode)
     */
    @Override
    public boolean isValid(INode tESIComponent) {
        // A missing DB_VERSION counts as not ES_5/ES_6, so the check goes on to Spark; ES_6_X, for
        // example, makes result false and it returns at once.
        boolean result = !Optional.ofNullable(nodeToCheck(tESIComponent).getElementParameter("DB_VERSION"))
                .map(IElementParameter::getValue).map(Object::toString)
                .map((v) -> v.startsWith("ES_6") || v.startsWith("ES_5")).orElse(false);
        if (result) {
            // Takes the process of the node from nodeToCheck. With no process or no
            // tSparkConfiguration the Optional is empty and result stays true, while a SPARK_3_0
            // value makes it false.
            result = !Optional.ofNullable(nodeToCheck(tESIComponent).getProcess())
                    .flatMap((process) -> process.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map((node2) -> ElementParameterParser.getObjectValue(node2, "SPARK_VERSION")).map(Object::toString)
                    .map((v) -> v.startsWith("SPARK_2_4") || v.startsWith("SPARK_3_0")).orElse(false);
        }
        return result;
    }

}
