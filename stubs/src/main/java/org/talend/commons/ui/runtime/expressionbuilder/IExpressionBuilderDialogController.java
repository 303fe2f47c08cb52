// Stand-in for the studio host: TODO.
package org.talend.commons.ui.runtime.expressionbuilder;

public interface IExpressionBuilderDialogController {
}
