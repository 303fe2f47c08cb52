// Stand-in for the studio host: the repository item of a job's generated documentation.
package org.talend.core.model.properties;

public interface JobDocumentationItem extends Item {
}
