// Stand-in for the job-server client library: a client that exchanges request and answer objects.
package org.talend.remote.client;

public abstract class AbstractObjectClient extends AbstractClient {

    protected AbstractObjectClient(String host, int port) {
        super(host, port);
    }
}
