/*
 * Classifies map-reduce connections by their source component. A fixed set of eighteen input and
 * field-extraction component names counts as able to write multiple outputs, and a connection from
 * one of them is further told apart as its main flow or its reject flow by its connector name.
 * Each connection overload guards against a null connection, source or component, then hands off
 * to a string overload, which does the matching with exact, case-sensitive equals.
 */
package org.talend.designer.mapreduce.editor;

import org.talend.core.model.process.IConnection;

public class MultipleOutputsComponentUtils {

    /**
     * The two connector names are compared against getConnectorName(); a connector with any other
     * name is classed as neither main nor reject.
     */
    private static final String MAIN_FLOW_NAME = "FLOW";

    private static final String REJECT_FLOW_NAME = "REJECT";

    /**
     * The component names below make up the whole set known to isAMultipleOutputComponent; a new
     * component only qualifies once its name is added to that check too.
     */
    private static final String TAVROINPUT_COMPONENT_NAME = "tAvroInput";

    private static final String TEXTRACTABSTRACTJSONFIELDS_COMPONENT_NAME = "tExtractAbstractJSONFields";

    private static final String TEXTRACTDELIMITEDFIELDS_COMPONENT_NAME = "tExtractDelimitedFields";

    private static final String TEXTRACTFULLROW_COMPONENT_NAME = "tExtractFullRow";

    private static final String TEXTRACTJSONFIELDS_COMPONENT_NAME = "tExtractJSONFields";

    private static final String TEXTRACTPOSITIONALFIELDS_COMPONENT_NAME = "tExtractPositionalFields";

    private static final String TEXTRACTREGEXFIELDS_COMPONENT_NAME = "tExtractRegexFields";

    private static final String TEXTRACTXMLFIELD_COMPONENT_NAME = "tExtractXMLField";

    private static final String TFILEINPUTDELIMITED_COMPONENT_NAME = "tFileInputDelimited";

    private static final String TFILEINPUTFULLROW_COMPONENT_NAME = "tFileInputFullRow";

    private static final String TFILEINPUTJSON_COMPONENT_NAME = "tFileInputJSON";

    private static final String TFILEINPUTPOSITIONAL_COMPONENT_NAME = "tFileInputPositional";

    private static final String TFILEINPUTREGEX_COMPONENT_NAME = "tFileInputRegex";

    private static final String TFILEINPUTXML_COMPONENT_NAME = "tFileInputXML";

    private static final String THBASEINPUT_COMPONENT_NAME = "tHBaseInput";

    private static final String THDFSINPUT_COMPONENT_NAME = "tHDFSInput";

    private static final String TJDBCINPUT_COMPONENT_NAME = "tJDBCInput";

    private static final String TVIRTUALINPUTCOMPONENT_NAME = "tMRInput";

    /**
     * Returns false instead of throwing when the connection, its source node or that node's
     * component is null. Otherwise only the source component's name decides the result; the
     * connector does not matter here.
     */
    public static boolean canBeAMultipleOutput(IConnection connection) {
        if (connection != null && connection.getSource() != null && connection.getSource().getComponent() != null) {
            return isAMultipleOutputComponent(connection.getSource().getComponent().getName());
        }
        return false;
    }

    /**
     * The name must not be null, because equals is called on it. Any unknown name gives false,
     * including one that differs only in letter case.
     */
    public static boolean isAMultipleOutputComponent(String name) {
        if (name.equals(TAVROINPUT_COMPONENT_NAME) || name.equals(TEXTRACTABSTRACTJSONFIELDS_COMPONENT_NAME)
                || name.equals(TEXTRACTDELIMITEDFIELDS_COMPONENT_NAME) || name.equals(TEXTRACTFULLROW_COMPONENT_NAME)
                || name.equals(TEXTRACTJSONFIELDS_COMPONENT_NAME) || name.equals(TEXTRACTPOSITIONALFIELDS_COMPONENT_NAME)
                || name.equals(TEXTRACTREGEXFIELDS_COMPONENT_NAME) || name.equals(TEXTRACTXMLFIELD_COMPONENT_NAME)
                || name.equals(TFILEINPUTDELIMITED_COMPONENT_NAME) || name.equals(TFILEINPUTFULLROW_COMPONENT_NAME)
                || name.equals(TFILEINPUTJSON_COMPONENT_NAME) || name.equals(TFILEINPUTPOSITIONAL_COMPONENT_NAME)
                || name.equals(TFILEINPUTREGEX_COMPONENT_NAME) || name.equals(TFILEINPUTXML_COMPONENT_NAME)
                || name.equals(THBASEINPUT_COMPONENT_NAME) || name.equals(THDFSINPUT_COMPONENT_NAME)
                || name.equals(TJDBCINPUT_COMPONENT_NAME) || name.equals(TVIRTUALINPUTCOMPONENT_NAME)) {
            return true;
        } else
            return false;
    }

    public static boolean isRejectFlowOnMultipleOutput(IConnection connection) {
        if (connection != null && connection.getSource() != null && connection.getSource().getComponent() != null) {
            return isRejectFlowOnMultipleOutput(connection.getSource().getComponent().getName(), connection.getConnectorName());
        }
        return false;
    }

    /**
     * True only when both tests pass. For example, a tFileInputDelimited source with connector
     * REJECT gives true, the same source with FLOW gives false, and any unlisted source gives
     * false for either connector. The component test runs first, so a null connector name is only
     * dereferenced for a listed component.
     */
    public static boolean isRejectFlowOnMultipleOutput(String name, String connectorName) {
        if (isAMultipleOutputComponent(name) && connectorName.equals(REJECT_FLOW_NAME)) {
            return true;
        } else
            return false;
    }

    public static boolean isMainFlowOnMultipleOutput(IConnection connection) {
        if (connection != null && connection.getSource() != null && connection.getSource().getComponent() != null) {
            return isMainFlowOnMultipleOutput(connection.getSource().getComponent().getName(), connection.getConnectorName());
        }
        return false;
    }

    /**
     * Works like the reject check but for the FLOW connector. The two connector names differ, so
     * one connection can never be both main and reject.
     */
    public static boolean isMainFlowOnMultipleOutput(String name, String connectorName) {
        if (isAMultipleOutputComponent(name) && connectorName.equals(MAIN_FLOW_NAME)) {
            return true;
        } else
            return false;
    }

}
