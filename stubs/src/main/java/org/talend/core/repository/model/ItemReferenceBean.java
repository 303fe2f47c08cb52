// Stand-in for the studio host: TODO.
package org.talend.core.repository.model;

public class ItemReferenceBean {
}
