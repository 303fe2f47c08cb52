// Stand-in for the studio host: TODO.
package org.talend.commons.runtime.model.emf.yaml;

public class EmfYamlConverter {
}
