// Stand-in for the studio host: the expression builder dialog a cell editor opens.
package org.talend.commons.ui.runtime.expressionbuilder;

public interface IExpressionBuilderDialogController {

    int open();
}
