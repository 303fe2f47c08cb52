/*
 * Builds, for each kind of non-request field, a Java source expression that reads its value from
 * globalMap under a key made of the request node name plus a suffix. CUSTOM yields an empty
 * expression.
 */
package org.talend.designer.esb.bpm.core.wsdl;

/**
 * Fields not taken from the request, each giving its own expression.
 * 
 */
public enum NonRequestType {
    CUSTOM {
        @Override
        public String getFieldExpression(String requestNodeName) {
            return "";
        }
    },
    SECURITY_TOKEN {
        @Override
        public String getFieldExpression(String requestNodeName) {
            String fromGlobalMap = new StringBuilder("globalMap.get(\"").append(requestNodeName).append("_SECURITY_TOKEN\")").toString();
            // %<s reuses the previous argument, so the globalMap lookup appears three times: once
            // in the null test and twice in the serialization of the stored DOM Element to a
            // string.
            String template = "%s != null ? ((org.w3c.dom.ls.DOMImplementationLS)((org.w3c.dom.Element)%<s)"
                    + ".getOwnerDocument().getImplementation()).createLSSerializer()"
                    + ".writeToString((org.w3c.dom.Element)%<s) : null";
            return String.format(template, fromGlobalMap);
        }
    },
    CORRELATION_ID;

    /**
     * Default for CORRELATION_ID: for the node name "req" it returns
     * ((String)globalMap.get("req_CORRELATION_ID")).
     */
    public String getFieldExpression(String requestNodeName) {
        return new StringBuilder("((String)globalMap.get(\"").append(requestNodeName).append("_").append(this.toString()).append("\"))").toString();
    }

}
