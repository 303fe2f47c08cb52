// Stand-in for the studio host: a documentation item.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.DocumentationItem;

public class DocumentationItemImpl extends ItemImpl implements DocumentationItem {
}
