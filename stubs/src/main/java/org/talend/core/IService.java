// Stand-in for the studio host: the marker of services that plug-ins register with the host.
package org.talend.core;

public interface IService {
}
