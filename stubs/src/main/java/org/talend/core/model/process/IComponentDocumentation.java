// Stand-in for the studio host: the documentation a component writes for the job documentation.
package org.talend.core.model.process;

public interface IComponentDocumentation {
}
