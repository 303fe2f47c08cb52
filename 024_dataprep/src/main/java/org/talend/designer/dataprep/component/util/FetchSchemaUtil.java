/*
 * Turns a preparation path set on a node into the REST path of that preparation's content.
 * getPrepPath drives the flow: getURLPreparationPath builds a lookup query, getContent fetches it
 * over HTTP and the first result's id is taken. A second getContent call lists that preparation's
 * versions for VersionUtil to parse, and getPreparationContentAPI builds the final path from the
 * id and the chosen version. Null comes back when the path is blank or no preparation is found.
 */
package org.talend.designer.dataprep.component.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.fluent.Request;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.kordamp.json.JSONArray;
import org.kordamp.json.JSONObject;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.INode;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.dataprep.component.controller.dialog.VersionObject;

public class FetchSchemaUtil {

    private static final String HEAD = "head";

    private static final String CURRENT_STATE = "current state";

    public String getPrepPath(Header header, INode elem, IContext defaultContext) throws Exception {
        // first, get the id of the dataprep.
        String prepPath = (String) elem.getPropertyValue("PREPARATION_PATH");
        String path = getURLPreparationPath(defaultContext, prepPath);
        if (path != null && path.length() > 0) {
            String content = getContent(header, elem, defaultContext, path, true);

            JSONArray jsonArray = new JSONArray();
            jsonArray = JSONArray.fromObject(content);

            String dataPrepID = ""; //$NON-NLS-1$
            // Only the first match is used; an empty array leaves the id empty, which ends in a
            // null result below.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                dataPrepID = jsonObject.getString("id");
                break;
            }

            String version = (String) elem.getPropertyValue("PREPARATION_VERSION");
            if (version != null) {
                version = DataprepUtil.getOriginalValue(version, defaultContext);
            }
            if(dataPrepID ==null || dataPrepID.length()<=0){
        		return null;
        	}
            List<VersionObject> vIds = new ArrayList<>();
            path = "/api/preparations/"+dataPrepID+"/versions"; //$NON-NLS-1$
            content = getContent(header, elem, defaultContext, path, false);
            vIds.addAll(new VersionUtil().analysisJSon(content));
			String versionID = null;
			// A blank, "current state" or "head" version (any case) takes the first listed
			// version; otherwise the name must match exactly, case included. No match or an empty
			// list leaves versionID null, which gives the unversioned content path.
			for (VersionObject versionObject : vIds)
			{
				if (version == null || version.length() <= 0 || version.equalsIgnoreCase(CURRENT_STATE) || version.equalsIgnoreCase(HEAD))
				{
					versionID = versionObject.getId();
					break;
				} else if (versionObject.getName().equals(version))
				{
					versionID = versionObject.getId();
					break;
				} else
				{
					continue;
				}
			}
			  return getPreparationContentAPI(dataPrepID, versionID);			
        }
        return null;
    }
    
    /**
     * Example: id "abc" with version "v1" gives /api/preparations/abc/versions/v1/content; a null,
     * empty, head or current state version gives /api/preparations/abc/content.
     */
    public String getPreparationContentAPI(String dataPrepID,String versionID){
		if (versionID != null && versionID.length() > 0 && !versionID.equalsIgnoreCase(CURRENT_STATE)
				&& !versionID.equalsIgnoreCase(HEAD)) {
			return "/api/preparations/" + TalendTextUtils.removeQuotes(dataPrepID) + "/versions/"
					+ TalendTextUtils.removeQuotes(versionID) + "/content";// $NON-NLS-1$
		}
    	return "/api/preparations/"+TalendTextUtils.removeQuotes(dataPrepID)+"/content";  //$NON-NLS-1$
	}

    public String getURLPreparationPath(IContext defaultContext, String inputPath) throws UnsupportedEncodingException {
        if (inputPath != null && inputPath.length() > 0) {
            inputPath = DataprepUtil.getOriginalValue(inputPath, defaultContext);
            // A value that resolves to empty through the context yields null, so no lookup request
            // is made.
            if (inputPath.length() <= 0) return null;
            if (!inputPath.startsWith("/")) { //$NON-NLS-1$
                inputPath = "/"+inputPath; //$NON-NLS-1$
            }
            // Example: "folder/prep" becomes "/folder/prep", is encoded as %2Ffolder%2Fprep, and
            // gives /api/preparations?path=%2Ffolder%2Fprep.
            inputPath = URLEncoder.encode(inputPath, "UTF-8"); //$NON-NLS-1$
            return "/api/preparations?path="+inputPath; //$NON-NLS-1$
        }
        return null;
    }

    public String getContent(Header header, INode elem, IContext defaultContext, String path, boolean isPrepPath) throws Exception {
        // Each path passed here begins with /api and is appended directly to the REST base URL
        // resolved from the node and context.
        final Request request = Request.Get(DataprepUtil.getRestApiUrl(elem, defaultContext) + path)
                .addHeader(header);
        String content;
        try (CloseableHttpResponse response = HttpRequestExecutor.execute(request)) {
            // Error handling runs before the body is read; try-with-resources closes the response
            // once the body has been copied into a string.
            DataprepUtil.handleErrorResponse(response, header, (Node)elem, defaultContext);
            
            content = EntityUtils.toString(response.getEntity());  
        } 
        return content;
    }
}
