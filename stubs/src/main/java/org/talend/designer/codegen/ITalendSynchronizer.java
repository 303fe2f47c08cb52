// Stand-in for the studio host: keeps routines in sync with their generated sources.
package org.talend.designer.codegen;

public interface ITalendSynchronizer {
}
