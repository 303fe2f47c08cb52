// Stand-in for the studio host: a generated documentation item.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.JobDocumentationItem;

public class JobDocumentationItemImpl extends ItemImpl implements JobDocumentationItem {
}
