// Stand-in for EMF Compare: the models to compare.
package org.eclipse.emf.compare.scope;

import org.eclipse.emf.common.notify.Notifier;

public interface IComparisonScope {

    Notifier getLeft();

    Notifier getRight();

    Notifier getOrigin();
}
