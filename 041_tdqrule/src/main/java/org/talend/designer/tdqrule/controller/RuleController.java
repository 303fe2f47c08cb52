/*
 * Serves the rule list of a chosen rules version to the designer. The jar comes through the
 * inherited lookup-or-download chain, its rules.json entry is parsed with Jackson into Rule
 * objects, and the jar is deleted afterwards when DqRuleHelper.checkJarFromCloud reports true. For
 * a Node, the WEB_APP, URL, TOKEN and TDS_VERSION_VALUE properties are read and URL and TOKEN are
 * resolved against the process's default context. When no version is set, the latest one is
 * requested from the service's rule-bundles endpoint under a progress dialog. One shared instance
 * is kept, and downloaded jars are patched by TalendRulesFileLocation.writeClass2Jar.
 */
package org.talend.designer.tdqrule.controller;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.kordamp.json.JSONArray;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.swt.dialogs.ErrorDialogWidthDetailArea;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.utils.DqRuleHelper;
import org.talend.designer.tdqrule.utils.TalendRulesFileLocation;
import org.talend.trr.runtime.Rule;
import org.talend.tsd.maven.connector.resttemplate.exception.JarDownloadException;
import org.talend.utils.sugars.TypedReturnCode;

/**
 * RuleController to download tds rules from cloud. The tds artifacts can be downloaded from cloud are rules and
 * semantic. if any artifacts can be downloaded as same way the methods can be reused.
 *
 * 
 */
public class RuleController extends JarDownloadController {

    private static Logger log = Logger.getLogger(RuleController.class);

    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    private static RuleController eINSTANCE = new RuleController();

    public static RuleController getInstance() {
        return eINSTANCE;
    }

    /**
     * the constructor is private to make sure no other object can create new instance, then singleton pattern can be
     * guaranteed.
     */
    private RuleController() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.tdqrule.controller.JarDownloadController#getJarType()
     */
    @Override
    protected String getJarType() {
        // Gives jar names such as rules-42.jar and the artifact type requested from the service.
        return "rules";
    }

    public Rule[] getRuleList(String webApp, String url, String tokenID, Long ruleVersion) {
        File specialVersionJar = getSpecialVersionJar(webApp, url, tokenID, ruleVersion);
        // The jar is parsed before the cleanup check, since deleting it first would leave nothing
        // to read.
        Rule[] ruleList = getRuleList(specialVersionJar);
        // The file is deleted only when DqRuleHelper.checkJarFromCloud returns true for this jar,
        // controller and version; the parsed rules are returned either way.
        if (DqRuleHelper.checkJarFromCloud(specialVersionJar, this, ruleVersion)) {
            DqRuleHelper.deleteDownloadJar(specialVersionJar);
        }
        return ruleList;
    }

    public Rule[] getRuleList(File specialVersionJar) {
        if (specialVersionJar == null) {
            return null;
        }

        Rule[] rules = null;
        try (JarFile specialVersionJarFile = new JarFile(specialVersionJar)) {
            // Rules come from the rules.json entry at the jar root, read as a JSON array of Rule.
            JarEntry entry = specialVersionJarFile.getJarEntry("rules.json");
            ObjectMapper objectMapper = new ObjectMapper();
            try (InputStream input = specialVersionJarFile.getInputStream(entry)) {
                rules = objectMapper.readValue(input, Rule[].class);
            }
        } catch (IOException | JarDownloadException e) {
            log.error(e, e);
        }
        if (log.isDebugEnabled() && rules != null) {
            for (Rule rule : rules) {
                log.debug(rule.getName() + "::" + rule.getId() + "::" + rule.getAdvancedExpression());
            }
        }
        return rules;
    }

    /**
     * A null ruleID, a null list or no match returns null; the first rule whose id string equals
     * ruleID exactly wins.
     */
    public Rule findRule(String webApp, String url, String tokenID, Long ruleVersion, String ruleID) {
        if (ruleID == null) {
            return null;
        }
        Rule[] rules = getRuleList(webApp, url, tokenID, ruleVersion);
        if (rules == null) {
            return null;
        }
        for (Rule rule : rules) {
            if (rule.getId().toString().equals(ruleID)) {
                return rule;
            }
        }
        return null;

    }

    public Rule[] getRuleList(Node element, Shell parentShell) {
        IContext defaultContext;
        IContextManager contextManager;
        if (element != null && element.getProcess() != null) {
            // Context values come from the node's process, or from an EmptyContextManager when
            // there is no process.
            contextManager = element.getProcess().getContextManager();
        } else {
            contextManager = new EmptyContextManager();
        }
        defaultContext = contextManager.getDefaultContext();
        String webApp = element.getPropertyValue("WEB_APP").toString();
        String url = (String) element.getPropertyValue("URL");
        url = DqRuleHelper.getOriginalValue(url, defaultContext);
        String tokenID = (String) element.getPropertyValue("TOKEN");
        tokenID = DqRuleHelper.getOriginalValue(tokenID, defaultContext);
        // The version property may be quoted, e.g. "\"42\"" becomes 42; an empty value means the
        // latest version is asked from the service.
        String tdsVersion = TalendQuoteUtils.removeQuotesIfExist((String) element
                .getPropertyValue("TDS_VERSION_VALUE"));
        try {
            Long ruleVersion = null;
            if (tdsVersion.isEmpty()) {
                ruleVersion = getRuleVersion(url, tokenID, parentShell);
            } else {
                ruleVersion = Long.parseLong(tdsVersion);
            }
            Rule[] ruleList = getRuleList(webApp, url, tokenID, ruleVersion);
            if (ruleList != null) {
                return ruleList;
            }
        } catch (InvocationTargetException e) {
            log.error(e, e);
        } catch (InterruptedException e) {
            log.error(e, e);
        }
        // Any failure or null list ends in an empty array, so this overload returns an empty array
        // rather than null.
        return new Rule[0];
    }

    public Rule[] getRuleList(Node element, Shell parentShell, boolean isSort) {
        Rule[] ruleList = getRuleList(element, parentShell);
        if (ruleList != null && isSort) {
            // Sorts the returned array in place by lower-cased name, e.g. beta, Alpha becomes
            // Alpha, beta.
            Arrays.sort(ruleList, new Comparator<Rule>() {

                @Override
                public int compare(Rule r1, Rule r2) {
                    return r1.getName().toLowerCase().compareTo(r2.getName().toLowerCase());
                }

            });
        }
        return ruleList;
    }

    public Long getRuleVersion(final String urlStr, final String tokenID, Shell parentShell) throws InvocationTargetException,
            InterruptedException {
        // The anonymous runnable cannot assign to a local, so the result travels back through this
        // final TypedReturnCode holder.
        final TypedReturnCode<Long> versionValue = new TypedReturnCode<>();
        versionValue.setObject(null);
        // run(false, true, runnable) executes the lookup on the calling UI thread rather than a
        // forked one and lets the user cancel.
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(parentShell);
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                versionValue.setObject(getRuleVersion(urlStr, tokenID));
            }

        };
        // An InvocationTargetException thrown by the lookup propagates from dialog.run to this
        // method's caller.
        dialog.run(false, true, runnable);
        return versionValue.getObject();
    }

    public Long getLastestRuleVersion(Object urlPropertyValue, Object tokenPropertyValue, IContext defaultContext) {
        // A null URL or token property shows the refresh error dialog and returns null without
        // contacting the service.
        if (urlPropertyValue != null && tokenPropertyValue != null) {
            String url = urlPropertyValue.toString();
            url = DqRuleHelper.getOriginalValue(url, defaultContext);
            String token = tokenPropertyValue.toString();
            token = DqRuleHelper.getOriginalValue(token, defaultContext);
            Long ruleVersion = null;
            try {
                ruleVersion = getRuleVersion(url, token, Display.getDefault().getActiveShell());
                // A null version, e.g. from an empty resolved URL or token, is reported with the
                // same error dialog.
                if (ruleVersion == null) {
                    MessageDialog.openError(Display.getDefault().getActiveShell(),
                            Messages.getString("TDSVersionController.Error"), //$NON-NLS-1$
                            Messages.getString("TDSVersionController.Refresh.Error.Message")); //$NON-NLS-1$
                }
            } catch (InvocationTargetException e1) {
                // Logs the underlying cause and builds the detail dialog with its root cause
                // message; ruleVersion stays null and is returned.
                ExceptionHandler.process(e1.getTargetException());
                new ErrorDialogWidthDetailArea(Display.getDefault().getActiveShell(), "org.talend.designer.tdqrule", //$NON-NLS-1$
                        Messages.getString("TDSVersionController.GetVersionError"), ExceptionUtils //$NON-NLS-1$
                                .getRootCauseMessage(e1.getTargetException()));
            } catch (InterruptedException e1) {
                ExceptionHandler.process(e1);
            }
            return ruleVersion;
        } else {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.getString("TDSVersionController.Error"), Messages //$NON-NLS-1$
                            .getString("TDSVersionController.Refresh.Error.Message")); //$NON-NLS-1$
            return null;
        }
    }

    @SuppressWarnings("resource")
    public Long getRuleVersion(String urlStr, String tokenID) throws InvocationTargetException {
        try {
            // An empty URL or token returns null before any connection is made.
            if (StringUtils.isEmpty(urlStr) || StringUtils.isEmpty(tokenID)) {
                return null;
            }
            String samrtCompletedUrl = DqRuleHelper.smartCompletedUrl(urlStr, null);
            // Versions are listed at the completed URL plus /rule-bundles and requested with the
            // token as a Bearer Authorization header.
            URL url = new URL(samrtCompletedUrl + "/rule-bundles");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");//$NON-NLS-1$//$NON-NLS-2$
            connection.setRequestProperty("content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + tokenID);
            connection.connect();
            InputStream in = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            // Without a Content-Encoding header the body is decoded as UTF-8.
            encoding = encoding == null ? "UTF-8" : encoding;
            String body = IOUtils.toString(in, encoding);
            JSONArray fromObject = JSONArray.fromObject(body);
            // Only the first array element's version is used, e.g. [{"version":42},{"version":41}]
            // gives 42, so the service's order decides which version counts as latest.
            body = fromObject.getJSONObject(0).get("version").toString();
            return Long.parseLong(body);
        } catch (MalformedURLException e) {
            // URL and IO failures are wrapped in InvocationTargetException, which is what the
            // progress-dialog caller expects from its runnable.
            throw new InvocationTargetException(e);
        } catch (IOException e) {
            throw new InvocationTargetException(e);
        }
    }

    @Override
    protected void insertClassToJar(String file) {
        // Every rules jar downloaded by getSpecialVersionJarFromCloud passes through
        // writeClass2Jar before the File is returned.
        TalendRulesFileLocation writer = new TalendRulesFileLocation();
        writer.writeClass2Jar(file);
    }

}
