// Stand-in for the studio host: the media types a REST service component consumes or produces.
package org.talend.designer.oas.external;

public enum EESBMediaType {
    JSON, XML, HTML, ANY, MULTIPART, XML_OR_JSON
}
