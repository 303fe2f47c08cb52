// Stand-in for the studio host: TODO.
package org.talend.core.runtime.services;

public interface IExpressionBuilderDialogService {
}
