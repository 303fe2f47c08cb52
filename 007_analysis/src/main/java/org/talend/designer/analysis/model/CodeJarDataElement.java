/*
 * Lineage tree node for a code jar, holding a jar type and producing its display type text.
 */
package org.talend.designer.analysis.model;

public interface CodeJarDataElement extends DataElement {

    String getJarType();

    void setJarType(String jarType);

    void setParameters(Object parameters);
    
    String getTypeString();
    
    String createTypeString(boolean isColumn);
}
