// Stand-in for the studio host: generates the code of one node's code field (memo) in a job of its own.
package org.talend.core.runtime.codegen;

public interface IMemoCodeGen {
}
