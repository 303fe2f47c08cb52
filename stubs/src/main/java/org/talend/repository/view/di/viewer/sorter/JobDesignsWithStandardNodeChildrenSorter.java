// Stand-in for the studio host: sorts the children of the job designs node.
package org.talend.repository.view.di.viewer.sorter;

import org.talend.repository.view.sorter.RepositoryNodeCompareSorter;

public abstract class JobDesignsWithStandardNodeChildrenSorter extends RepositoryNodeCompareSorter {

}
