// Stand-in for the studio host: a node of a tXMLMap tree.
package org.talend.designer.xmlmap.model.emf.xmlmap;

import org.eclipse.emf.ecore.EObject;

public interface TreeNode extends EObject {
}
