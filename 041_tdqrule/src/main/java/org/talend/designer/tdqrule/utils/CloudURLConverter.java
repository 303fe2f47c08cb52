package org.talend.designer.tdqrule.utils;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.talend.core.model.utils.TalendTextUtils;

public class CloudURLConverter {

    private static Logger log = Logger.getLogger(CloudURLConverter.class);

    /**
     * Builds the semantic service url from the smart url, resolved against the base url of the smart url. If the
     * smart url is malformed, the url is built by appending a suffix to the smart url.
     *
     * @param webApp
     * @param smartUrlStr
     * @return
     */
    public static String toSemanticBaseUrlStr(String webApp, String smartUrlStr) {
        // For a non-null input, quotes are removed first, then a service URL is resolved from it.
        if (smartUrlStr == null)
            return null;
        smartUrlStr = TalendTextUtils.removeQuotes(smartUrlStr);
        if ("Data Inventory".equals(webApp)) {
            String ret = smartUrlStr + "/semantic";
            try {
                URL u = new URL(new URL(smartUrlStr), "/api/v1/semantic");
                ret = u.toString();
            } catch (MalformedURLException e) {
                log.error("The url " + smartUrlStr + "convert failed", e);
            }
            return ret;
        } else {
            // This fallback is used only when the smart URL cannot be parsed. It is logged and
            // returned unresolved.
            String ret = smartUrlStr + "/../../../semanticservice";
            try {
                URL u = new URL(new URL(smartUrlStr), "/semanticservice");
                ret = u.toString();
            } catch (MalformedURLException e) {
                log.error("The url " + smartUrlStr + "convert failed", e);
            }
            return ret;
        }
    }
}
