// Stand-in for the studio host: the saved data of a tXMLMap: its trees.
package org.talend.designer.xmlmap.model.emf.xmlmap;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface XmlMapData extends AbstractExternalData {

    EList<InputXmlTree> getInputTrees();
}
