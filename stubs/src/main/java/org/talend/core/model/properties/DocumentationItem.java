// Stand-in for the studio host: the repository item of a document the user added to the project's documentation.
package org.talend.core.model.properties;

public interface DocumentationItem extends Item {
}
