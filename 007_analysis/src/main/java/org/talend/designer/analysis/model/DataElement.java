/*
 * Base contract for every node in the lineage tree, built as an EMF EObject. Each node has a
 * title, image, name, id and alias. It keeps a parent link and an EList of children, plus
 * references to the analysis item and job item it belongs to. The create methods take a boolean
 * isColumn flag and build display text, and getProperties exposes extra key/value data.
 */
package org.talend.designer.analysis.model;

import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface DataElement extends EObject {

    String getTitle();

    void setTitle(String value);

    Object getImage();

    void setImage(Object value);

    /**
     * ModelManager treats a non-empty children list as expandable regardless of the node's type.
     */
    EList<DataElement> getChildren();

    DataElement getParent();

    /**
     * The parent link is set separately from the children list; the interface alone does not tie
     * the two together.
     */
    void setParent(DataElement parent);

    Object getAnalysisItem();

    void setAnalysisItem(Object itemView);

    Object getJobItem();

    void setJobItem(Object item);

    boolean isNeedDisposeImage();

    void setNeedDisposeImage(boolean value);

    boolean isEnableHover();

    void setEnableHover(boolean value);

    String getName();

    void setName(String name);

    String getId();

    void setId(String id);

    String getAliasName();

    void setAliasName(String value);

    /**
     * Three overloads exist: append one element, append a whole list, or insert at a given index.
     */
    void addChildren(DataElement element);

    void addChildren(EList<DataElement> els);

    void addChildren(int index, DataElement element);

    String getToolTipText();

    String createTitle(boolean isColumn);

    String createTypeString(boolean isColumn);

    String createAliasString(boolean isColumn);
    
    String getTypeString();
    
    void dispose();
    
    void sortChildren(Object input);
    
    Map<String, Object> getProperties();
}
