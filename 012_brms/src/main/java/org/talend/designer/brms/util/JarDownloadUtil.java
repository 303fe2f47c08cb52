package org.talend.designer.brms.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.talend.utils.json.JSONException;
import org.talend.utils.json.JSONObject;

/**
 * Downloads a jar over HTTP with basic auth. When a TAC webapp is given, the user name in the
 * header is a key obtained from the TAC metaServlet.
 */
public class JarDownloadUtil {

	private static int BUFFER = 1024 * 16;
	private String token = null;
    private static JarDownloadUtil instance = null;

	private Logger log = Logger.getLogger(JarDownloadUtil.class);

	/**
	 * Created lazily on first call, without synchronization.
	 */
	public static JarDownloadUtil getInstance() {
        if (instance == null) {
            instance = new JarDownloadUtil();
        }
        return instance;
    }
	/**
	 * Download jar from stream to local file
	 * @param is
	 * @param savepath
	 * @return
	 */
	private boolean downloadWithStream(InputStream is,String savepath){

		try {

			File newFile = new File(savepath);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(newFile), BUFFER);
			BufferedInputStream bis = new BufferedInputStream(is, BUFFER);
			int count = 0;
			byte[] buffer = new byte[BUFFER];
			while ((count = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			bos.flush();
			bis.close();
			bos.close();
			return true;

		} catch (IOException e) {
			log.error(e);
		}
		return false;
	}
	/**
	 * Connect to server with username and password to download jar. If TAC URL is specified, get drools key etc from TAC server and use the key as username to download jar.
	 * @param username
	 * @param password
	 * @param url
	 * @param temppath
	 * @param tacWebapp
	 * @return
	 */
	public boolean download(String username,String password,String url,String temppath, String tacWebapp){

		try {
			URL jarUrl = new URL(url);
			URLConnection connection =  jarUrl.openConnection();
			String basicAuth = getBasicAuthString(url, tacWebapp, username, password);
			connection.setRequestProperty("Authorization", basicAuth);
			return downloadWithStream(connection.getInputStream(),temppath);
		} catch (MalformedURLException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		}
		return false;
	}
	/**
	 * use userName and password to get token
	 * @param guvnorURL
	 * @param tacWebapp
	 * @param userName
	 * @param password
	 * @return
	 */
	public boolean authenticate(String guvnorURL, String tacWebapp, String userName, String password) {
		int statusCode = 0;
		GetMethod method = null;
		@SuppressWarnings("deprecation")
		HttpClient client = new HttpClient();
		JSONObject json = null;
		try {
			String metaServletURL;
			// The JSON request is Base64-encoded and sent as the whole query string. escapeJson
			// keeps quotes and backslashes in credentials inside the JSON strings.
			StringBuilder jsonStrBuilder = new StringBuilder("{\"actionName\":\"getDroolsKey\",\"authPass\":\"");
			jsonStrBuilder.append(escapeJson(password));
			jsonStrBuilder.append("\",\"authUser\":\"");
			jsonStrBuilder.append(escapeJson(userName));
			jsonStrBuilder.append("\"}");
			String encrypt = new String(Base64.encodeBase64(jsonStrBuilder.toString().getBytes()), "UTF8");
			String[] split = guvnorURL.split("/");
			//there will be two cases.1. tacWebapp start with http. 2. tacwebapp start with "/".
			if(tacWebapp.startsWith("http")) {
				metaServletURL = tacWebapp + (tacWebapp.endsWith("/") ? "" : "/") + "metaServlet?" + encrypt;
			}else {
				String tacPath = "/".equals(tacWebapp.charAt(0) + "") ? tacWebapp : "/" + tacWebapp;
				metaServletURL = split[0] + "//" + split[2] + tacPath + "/metaServlet?" + encrypt;
			}
			method = new GetMethod(metaServletURL);
			statusCode = client.executeMethod(method);
			// On any status other than 200, the user sees an error and token keeps its previous
			// value.
			if (statusCode != 200) {
				MessageDialog.openError(null,"Authentication failed", method
						.getStatusLine()
						+ "\nPlease make sure that the URL of TAC is correctly specified.");
				return false;
			}
			String response = new String(method.getResponseBody());
			json = new JSONObject(response);
			token= (String) json.get("key"); //$NON-NLS-1$

		} catch (JSONException jsonEx) {
			// Reached when the response has no "key"; the server's "error" field is shown if there
			// is one.
			try {
				if (json == null) {
					MessageDialog.openError(null, "Authentication failed", jsonEx.getMessage());
					return false;
				}
				String error = (String) json.get("error"); //$NON-NLS-1$
				MessageDialog.openError(null, "Authentication failed", error);
				return false;
			} catch (JSONException ex) {
				MessageDialog.openError(null,"Authentication failed",
						ex.getMessage());
				return false;
			}
		} catch (IOException e) {

			MessageDialog.openError(null, "Authentication failed", e.getMessage());
			return false;
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
		return true;
	}

	// escapes backslashes and quotes so the value stays inside its JSON string
	private static String escapeJson(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public String getToken() {
	    return token;
	}
	public String getBasicAuthString(String url, String tacWebapp, String userName, String password) throws UnsupportedEncodingException {
		// if TAC URL is specified then authenticate user else connect with username and password provided
		String basicAuth=null;
		// A null or empty tacWebapp means plain user:password auth. If TAC authentication fails,
		// null is returned.
		if(StringUtils.isEmpty(tacWebapp)) {
			basicAuth = "Basic " + Base64.encodeBase64String((userName + ":" + password).getBytes());
		}else {
			//get drools key and set connection property
			if(JarDownloadUtil.getInstance().authenticate(url, tacWebapp, userName, password)){
				// The key is URL-decoded and used as the user name; the password is still the
				// user's own.
				String token_username = URLDecoder.decode(token, "UTF-8"); //$NON-NLS-1$
				basicAuth = "Basic " + Base64.encodeBase64String((token_username + ":" + password).getBytes()); //$NON-NLS-1$
			}
		}
		return basicAuth;
	}

}
