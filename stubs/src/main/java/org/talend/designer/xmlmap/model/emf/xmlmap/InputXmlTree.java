// Stand-in for the studio host: an input tree of a tXMLMap: its nodes.
package org.talend.designer.xmlmap.model.emf.xmlmap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface InputXmlTree extends EObject {

    EList<TreeNode> getNodes();
}
