// Stand-in for the studio host's tMap: which lookup rows match a main row.
package org.talend.designer.mapper.model.table;

public interface IUIMatchingMode {
}
