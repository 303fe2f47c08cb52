// Stand-in for the cloud inventory client library: the kinds of service an artifact offers.
package org.talend.ipaas.model.metadata.artifact;

public enum ServiceType {
    REST, SOAP
}
