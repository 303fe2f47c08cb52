/*
 * Executes one fluent-API request on a newly built HTTP client that honours JVM system properties
 * such as proxy settings, with a fresh empty cookie store for each call.
 */
package org.talend.designer.dataprep.component.util;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Executor;
import org.apache.http.client.fluent.Request;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpRequestExecutor {

    public static CloseableHttpResponse execute(Request request) throws ClientProtocolException, IOException {
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().useSystemProperties().build()) {
            Executor executor = Executor.newInstance(httpClient).use(new BasicCookieStore());
            // returnResponse buffers the entity before try-with-resources closes the client, so
            // the caller can still read the body.
            return (CloseableHttpResponse) executor.execute(request).returnResponse();
        }
    }

}
