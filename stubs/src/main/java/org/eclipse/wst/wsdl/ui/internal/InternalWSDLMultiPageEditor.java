// Stand-in for the WTP WSDL editor (p2 only, not on Maven Central): the WSDL editor of service items.
package org.eclipse.wst.wsdl.ui.internal;

import org.eclipse.ui.part.MultiPageEditorPart;

public abstract class InternalWSDLMultiPageEditor extends MultiPageEditorPart {
}
