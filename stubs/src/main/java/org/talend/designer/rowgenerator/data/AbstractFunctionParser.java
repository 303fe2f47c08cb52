// Stand-in for the studio host: TODO.
package org.talend.designer.rowgenerator.data;

public class AbstractFunctionParser {
}
