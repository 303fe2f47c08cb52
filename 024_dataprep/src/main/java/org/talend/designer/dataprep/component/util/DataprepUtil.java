package org.talend.designer.dataprep.component.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.client.fluent.Request;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElement;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * The preparation service's REST access of the data-preparation components: the service URL and credentials come
 * from the node's URL, USERNAME and PASSWORD settings (context variables resolved), a login gives the authorisation
 * header the later calls send, and a logout ends it.
 */
public class DataprepUtil {

    private static final String AUTHORISATION = "Authorization"; //$NON-NLS-1$

    /**
     * Resolves the context variables of a setting, then removes its quotes.
     */
    public static String getOriginalValue(String value, IContext context) {
        // Without a context, or with no context variable in the value, only the quotes are
        // removed.
        if (context != null && ContextParameterUtils.isContainContextParam(value)) {
            return TalendTextUtils.removeQuotes(ContextParameterUtils.parseScriptContextCode(value, context));
        }
        return TalendTextUtils.removeQuotes(value);
    }

    /**
     * The service's base URL (the node's URL setting), without a trailing slash.
     */
    public static String getRestApiUrl(IElement node, IContext context) {
        // A missing URL setting becomes the text "null" through String.valueOf. All trailing
        // slashes are stripped so "/login" appends with one slash: "a//" becomes "a".
        String url = getOriginalValue(String.valueOf(node.getPropertyValue("URL")).trim(), context); //$NON-NLS-1$
        while (url.endsWith("/")) { //$NON-NLS-1$
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Logs in with the node's USERNAME and PASSWORD and returns the authorisation header the service hands back.
     */
    public static Header getAuthorisationHeader(Node node, IContext context) throws IOException {
        String user = getOriginalValue(String.valueOf(node.getPropertyValue("USERNAME")), context); //$NON-NLS-1$
        String password = getOriginalValue(String.valueOf(node.getPropertyValue("PASSWORD")), context); //$NON-NLS-1$
        // Both values are URL-encoded in UTF-8, so characters such as & or spaces can't break the
        // query.
        Request request = Request.Post(getRestApiUrl(node, context) + "/login?username=" //$NON-NLS-1$
                + URLEncoder.encode(user, StandardCharsets.UTF_8.name()) + "&password=" //$NON-NLS-1$
                + URLEncoder.encode(password, StandardCharsets.UTF_8.name()));
        try (CloseableHttpResponse response = HttpRequestExecutor.execute(request)) {
            // No header is passed yet, so an error here throws without a logout.
            handleErrorResponse(response, null, node, context);
            Header header = response.getFirstHeader(AUTHORISATION);
            if (header == null) {
                throw new IOException("The preparation service gave no authorisation"); //$NON-NLS-1$
            }
            // A fresh header holding just the value, independent of the response object.
            return new BasicHeader(AUTHORISATION, header.getValue());
        }
    }

    /**
     * An error status (300 and above) logs out (when logged in) and throws an IOException with the status and body.
     */
    public static void handleErrorResponse(CloseableHttpResponse response, Header header, Node node, IContext context)
            throws IOException {
        int status = response.getStatusLine().getStatusCode();
        // Every 3xx status counts as an error too. The body is read before the logout call.
        if (status >= 300) {
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity()); //$NON-NLS-1$
            if (header != null) {
                logout(header, node, context);
            }
            throw new IOException(status + " " + response.getStatusLine().getReasonPhrase() + ": " + body); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The body read in the given encoding, whatever charset the response declares.
     */
    public static String responseForceEncoding(CloseableHttpResponse response, String encoding) throws IOException {
        // An unknown encoding name throws UnsupportedEncodingException, which is an IOException.
        return new String(EntityUtils.toByteArray(response.getEntity()), encoding);
    }

    /**
     * Ends the session of the authorisation header.
     */
    public static void logout(Header header, Node node, IContext context) throws IOException {
        Request request = Request.Post(getRestApiUrl(node, context) + "/logout").addHeader(header); //$NON-NLS-1$
        try (CloseableHttpResponse response = HttpRequestExecutor.execute(request)) {
            // The body is consumed so the connection can be released; the logout status is not
            // checked.
            EntityUtils.consume(response.getEntity());
        }
    }
}
