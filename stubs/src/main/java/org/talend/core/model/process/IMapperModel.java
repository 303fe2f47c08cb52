// Stand-in for the studio host: the in-memory model of a mapper component's editor.
package org.talend.core.model.process;

public interface IMapperModel {
}
