// Stand-in for the studio host: keeps SQL patterns in sync with their generated sources.
package org.talend.designer.codegen;

public interface ISQLPatternSynchronizer {
}
