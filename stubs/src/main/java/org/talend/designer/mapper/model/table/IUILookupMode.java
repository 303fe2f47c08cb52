// Stand-in for the studio host's tMap: how a lookup table is loaded.
package org.talend.designer.mapper.model.table;

public interface IUILookupMode {
}
