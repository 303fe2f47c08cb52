// Stand-in for the studio host: TODO.
package org.talend.commons.runtime.model.expressionbuilder;

public class Variable {
}
