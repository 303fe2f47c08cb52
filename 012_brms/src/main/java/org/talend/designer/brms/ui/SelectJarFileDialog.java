/*
 * A deploy dialog for a Drools workbench. It prefills the URL, user name, password and, for the
 * Talend BRMS distribution only, the TAC webapp from the node's parameters, resolved against the
 * process context. The "..." button opens JarListDialog, whose choice fills the jar name, the
 * class list, jarFilePath and packageName. On OK a class must be selected; loadJIBXJar extends
 * java.class.path, then EditJar runs on the chosen jar and its result is kept for getFile.
 * updateStates is re-run on edits and enables the button only when URL, user name and password are
 * all non-empty.
 */
package org.talend.designer.brms.ui;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.apache.webdav.lib.WebdavResource;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.swt.formtools.LabelledText;
import org.talend.core.database.utils.BaseConnectionContextHelper;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.brms.i18n.Messages;
import org.talend.designer.brms.util.DroolProject;
import org.talend.designer.brms.util.EditJar;
import org.talend.designer.core.ui.dialog.BrmsDialog;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.utils.json.JSONException;

public class SelectJarFileDialog extends BrmsDialog {

    protected LabelledText urlText;

    protected LabelledText userNameText;

    protected LabelledText passText;

    protected LabelledText tacWebappText;

    protected Combo classCombo;

    protected Text jarText;

    protected Button jarBut;

    /**
     * Set only by the jar button listener, to either the migration model path or the template path
     * from JarListDialog; okPressed passes it to EditJar as the -jarFile value, so it is null if
     * no jar was chosen.
     */
    protected String jarFilePath;

    protected Label messLabel;

    /**
     * Nothing in this class assigns wdr or url, and logOut returns at once while either is null,
     * so they must be set from outside before logOut does anything.
     */
    protected WebdavResource wdr;

    protected String url;

    protected String guvurl;

    /**
     * Updated by the class combo's selection listener; okPressed reads the combo text directly
     * instead of this field.
     */
    protected String className;

    protected String jarName;

    protected String filePath;

    /**
     * Starts empty and is replaced by the package name from JarListDialog when a project is
     * picked; it is passed to EditJar on OK.
     */
    private String packageName = "";

    private String token;

    public SelectJarFileDialog(Shell parentShell) {
        super(parentShell);
        // The inherited flag is handed to EditJar in okPressed, so this dialog always edits in the
        // non-repository mode.
        isRepository = false;
        setTitle(Messages.getString("SelectJarFileDialog_deploy_jar")); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite comParent = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout(2, false);
        layout.makeColumnsEqualWidth = false;
        comParent.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        comParent.setLayoutData(gridData);

        // The last run context is preferred so parameter values that reference context variables
        // resolve to what the job last ran with; before any run the default context is used.
        final IProcess2 process = (IProcess2) node.getProcess();
        IContext selectedContext = process.getLastRunContext();
        if (selectedContext == null) {
            selectedContext = node.getProcess().getContextManager().getDefaultContext();
        }

        urlText = new LabelledText(comParent, Messages.getString("SelectJarFileDialog_DroolsWorkbenchURL")); //$NON-NLS-1$
        IElementParameter urlEle = node.getElementParameter("GUVNOR_URL"); //$NON-NLS-1$
        if (urlEle != null) {
            String urlValue = (String) urlEle.getValue(); //$NON-NLS-1$
            // getOriginalValue resolves a context reference against the chosen context, then
            // removeQuotes strips the Java literal quotes, e.g. "\"abc\"" becomes abc.
            urlValue = BaseConnectionContextHelper.getOriginalValue(selectedContext, urlValue);
            urlText.setText(removeQuotes(urlValue));
        }

        userNameText = new LabelledText(comParent, Messages.getString("SelectJarFileDialog_userName")); //$NON-NLS-1$
        IElementParameter userNameEle = node.getElementParameter("USERNAME"); //$NON-NLS-1$
        if (userNameEle != null) {
            String userNameValue = (String) userNameEle.getValue(); //$NON-NLS-1$
            userNameValue = BaseConnectionContextHelper.getOriginalValue(selectedContext, userNameValue);
            userNameText.setText(removeQuotes(userNameValue));
        }
        // SWT.PASSWORD masks the typed characters; the value is still resolved and unquoted like
        // the other fields.
        passText = new LabelledText(comParent, Messages.getString("SelectJarFileDialog_pass"), 1, SWT.PASSWORD | SWT.BORDER); //$NON-NLS-1$

        IElementParameter passEle = node.getElementParameter("PASSWORD"); //$NON-NLS-1$
        if (passEle != null) {
            String passValue = (String) passEle.getValue(); //$NON-NLS-1$
            passValue = BaseConnectionContextHelper.getOriginalValue(selectedContext, passValue);
            passText.setText(removeQuotes(passValue));
        }

        tacWebappText = new LabelledText(comParent, Messages.getString("SelectJarFileDialog_tacWebapp")); //$NON-NLS-1$

        // The TAC webapp field is filled only when the distribution parameter resolves to
        // TALEND_BRMS; otherwise it is emptied and hidden, so okPressed hands EditJar an empty
        // string for it.
        IElementParameter brmsDistroEle = node.getElementParameter("CHOOSE_BRMS_DISTRIBUTION");
        if (brmsDistroEle != null
                && "TALEND_BRMS".equals(BaseConnectionContextHelper.getOriginalValue(selectedContext, (String) brmsDistroEle.getValue()))) {
            IElementParameter tacWebappEle = node.getElementParameter("TAC_WEBAPP"); //$NON-NLS-1$
            if (tacWebappEle != null) {
                String tacWebappValue = (String) tacWebappEle.getValue(); //$NON-NLS-1$
                tacWebappValue = BaseConnectionContextHelper.getOriginalValue(selectedContext, tacWebappValue);
                tacWebappText.setText(removeQuotes(tacWebappValue));
            }
        } else {
            tacWebappText.setText("");
            tacWebappText.setVisible(false);
        }

        Composite com = new Composite(comParent, SWT.NONE);
        gridData.horizontalSpan = 2;
        com.setLayout(new GridLayout(5, false));
        com.setLayoutData(gridData);
        // One GridData is shared by jarText and classCombo, each spanning two of the five columns,
        // leaving the last column for the "..." button.
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        jarText = new Text(com, SWT.BORDER);
        // Read-only, so the jar name can only come from the project chosen in JarListDialog.
        jarText.setEditable(false);
        jarText.setLayoutData(gd);

        classCombo = new Combo(com, SWT.READ_ONLY);
        classCombo.setLayoutData(gd);

        jarBut = new Button(com, SWT.PUSH);
        jarBut.setText("..."); //$NON-NLS-1$

        // The message area is created on the outer parent rather than comParent, so it sits below
        // the two-column grid; it is drawn in light red.
        messLabel = createMessageArea(parent);
        messLabel.setForeground(new Color(Display.getDefault(), new RGB(255, 102, 102)));
        messLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Listeners are attached before updateStates runs so the initial button state and message
        // already reflect the prefilled values.
        addListeners();
        updateStates();
        return comParent;
    }

    /**
     * Strips at most one leading and one trailing double quote, each checked independently, e.g.
     * "\"a" gives a and "a" stays a; the argument must not be null.
     */
    private String removeQuotes(String urlValue) {
        if (urlValue.startsWith("\"")) {
            urlValue = urlValue.substring(1);
        }
        if (urlValue.endsWith("\"")) {
            urlValue = urlValue.substring(0, urlValue.length() - 1);
        }

        return urlValue;
    }

    @Override
    protected void cancelPressed() {
        super.cancelPressed();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void okPressed() {
        // This local shadows the field; with no class chosen the message is shown and the dialog
        // stays open because super.okPressed is skipped.
        String className = classCombo.getText();
        if (className == null || "".equals(className)) {
            setMessage(Messages.getString("SelectJarFileDialog_jar_class")); //$NON-NLS-1$
            messLabel.setText(getMessage());
        } else {
            // Runs before EditJar so java.class.path already names jibx-tools.jar when the jar is
            // edited.
            loadJIBXJar();
            String[] args = { "-jarFile", jarFilePath, "-className", className };
            // The value EditJar returns is kept in filePath and read back through getFile after
            // the dialog closes.
            filePath = new EditJar().editJar(args, node, urlText.getText(), tacWebappText.getText(), packageName, hashCurControls,
                    isRepository);

            super.okPressed();
        }

    }

    /**
     * Nothing is changed when the class path already mentions jibx-tools.jar. If the library
     * bundle is absent but a tools jar is configured, that jar is appended once. Otherwise the jar
     * is looked up at lib/jibx-tools.jar under the bundle's root.
     */
    private void loadJIBXJar() {
        Bundle bundle = Platform.getBundle("org.talend.libraries.jibx"); //$NON-NLS-1$
        String path = System.getProperty("java.class.path"); //$NON-NLS-1$
        if (path.contains("jibx-tools.jar")) //$NON-NLS-1$
            return;
        // the setting org.talend.libraries.jibx.tools names the jibx-tools jar where no library bundle holds it
        String toolsJar = System.getProperty("org.talend.libraries.jibx.tools"); //$NON-NLS-1$
        if (bundle == null && toolsJar != null) {
            if (!path.contains(toolsJar)) {
                System.setProperty("java.class.path", path + File.pathSeparatorChar + toolsJar); //$NON-NLS-1$
            }
            return;
        }
        // installRoot is everything before the first "org.eclipse." entry, e.g.
        // "/opt/app/plugins/org.eclipse.x.jar" gives "/opt/app/plugins/".
        String installRoot = path.substring(0, path.indexOf("org.eclipse.")); //$NON-NLS-1$
        StringBuffer location = new StringBuffer();
        // The leading separator lets the new entry be appended straight onto the existing path
        // string.
        location.append(File.pathSeparatorChar);
        String pathLoca = ""; //$NON-NLS-1$
        try {
            // toFileURL yields a file-system path for the bundle root; if that fails the bundle
            // location is used with its "reference:file:" prefix removed.
            pathLoca = FileLocator.toFileURL(bundle.getEntry("/")).getPath(); //$NON-NLS-1$
        } catch (IOException e) {
            ExceptionHandler.process(e);
            pathLoca = bundle.getLocation();
            if (pathLoca.startsWith("reference:file:")) {//$NON-NLS-1$
                pathLoca = pathLoca.replaceFirst("reference:file:", ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        IPath temPath = new Path(pathLoca);
        temPath = temPath.append(File.separator).append("lib").append(File.separator).append("jibx-tools.jar"); //$NON-NLS-1$
        // A bundle path containing update@plugins has that marker replaced by installRoot to form
        // a real file location.
        if (temPath.toString().contains("update@plugins")) {//$NON-NLS-1$
            String jarPath = temPath.toString().replace("update@plugins", installRoot);//$NON-NLS-1$
            location.append(new Path(jarPath).toString());
        } else {
            location.append(temPath.toString());
        }
        // Only code that reads java.class.path afterwards through System.getProperty sees the
        // added entry.
        System.setProperty("java.class.path", path + location); //$NON-NLS-1$

        path = System.getProperty("java.class.path"); //$NON-NLS-1$
    }

    /**
     * The logout URL swaps the last path segment for logout.jsp, e.g. "a/b/" splits with its
     * trailing empty part dropped, so "b" is replaced giving "a/logout.jsp/", then the trailing
     * slash is cut to "a/logout.jsp". The status code is printed and the session closed; IO errors
     * go to ExceptionHandler.
     */
    public void logOut() {
        if (url == null || wdr == null) {
            return;
        }
        try {
            HttpClient client = wdr.retrieveSessionInstance();
            String[] sec = url.split("/"); //$NON-NLS-1$
            url = url.replaceFirst(sec[sec.length - 1], "logout.jsp"); //$NON-NLS-1$
            if (url.substring(url.length() - 1).equals("/")) { //$NON-NLS-1$
                url = url.substring(0, url.length() - 1);
            }

            GetMethod get = new GetMethod(url);
            int code = client.executeMethod(get);
            System.out.println(code);
            wdr.closeSession();
            wdr.close();
        } catch (IOException e) {
            ExceptionHandler.process(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected void addListeners() {
        // The jar list dialog is opened only when a non-empty basic auth string is obtained and
        // the jar list loads; JSON or IO failures show an error box and nothing opens.
        jarBut.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                JarListDialog dialog = new JarListDialog(getParentShell(), SelectJarFileDialog.this);
                try {
                    String basicAuthString = dialog.getBasicAuthString();
                    if (StringUtils.isEmpty(basicAuthString)) {
                        return;
                    }

                    dialog.initResourceJarList(basicAuthString);
                } catch (JSONException e1) {
                    MessageDialog.openError(getShell(), "Failed to retrieve deployed Jar list", e1.getMessage());
                    return;
                } catch (IOException e1) {
                    MessageDialog.openError(getShell(), "Failed to retrieve deployed Jar list", e1.getMessage());
                    return;
                }

                if (dialog.open() == IDialogConstants.OK_ID) {
                    DroolProject dProject = dialog.getCurrentDroolProject();
                    if (dProject != null) {
                        jarText.setText(dProject.getJarName());
                        // The class list is replaced only when the chosen project has classes,
                        // converting entry paths to class names, e.g. "com/acme/Rule.class"
                        // becomes com.acme.Rule.
                        if (dialog.getClasses().size() > 0) {
                            classCombo.removeAll();
                            for (String s : dialog.getClasses()) {
                                s = s.replace(".class", "").replace("/", ".");
                                classCombo.add(s);
                            }
                        }
                        // A migration choice takes the migration model path; otherwise the
                        // template path becomes the jar to edit.
                        if (dialog.isMigration()) {
                            jarFilePath = dialog.getMigrationModelPath();
                        } else {
                            jarFilePath = dialog.getTemplatePath();
                        }

                        packageName = dialog.getPackageName();
                    }
                }
            }
        });
        // Only the URL, user name and password fields re-run updateStates; edits to the TAC webapp
        // field do not.
        urlText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                updateStates();
            }
        });
        userNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                updateStates();
            }
        });
        passText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                updateStates();
            }
        });

        // Besides re-running updateStates, selection copies the chosen class into the className
        // field for getClassName.
        classCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                updateStates();
                className = classCombo.getText();
            }

        });

    }

    /**
     * Checks URL, then user name, then password; the first empty one sets its message and disables
     * the jar button. Only when all three are non-empty is the message cleared and the button
     * enabled. The OK button is not gated here.
     */
    protected void updateStates() {
        if (urlText.getText() == null || "".equals(urlText.getText())) { //$NON-NLS-1$
            jarBut.setEnabled(false);

            setMessage(Messages.getString("SelectJarFileDialog_url_null")); //$NON-NLS-1$
            messLabel.setText(getMessage());

        } else {
            if (userNameText.getText() == null || "".equals(userNameText.getText())) { //$NON-NLS-1$
                setMessage(Messages.getString("SelectJarFileDialog_userName_null")); //$NON-NLS-1$
                messLabel.setText(getMessage());
                jarBut.setEnabled(false);
            } else {
                if (passText.getText() == null || "".equals(passText.getText())) { //$NON-NLS-1$
                    setMessage(Messages.getString("SelectJarFileDialog_pass_null")); //$NON-NLS-1$
                    messLabel.setText(getMessage());
                    jarBut.setEnabled(false);
                } else {
                    setMessage(null);
                    messLabel.setText(""); //$NON-NLS-1$
                    jarBut.setEnabled(true);

                }

            }
        }

    }

    public LabelledText getUrlText() {
        return urlText;
    }

    public LabelledText getUserNameText() {
        return userNameText;
    }

    public LabelledText getPassText() {
        return passText;
    }

    public Combo getClassCombo() {
        return classCombo;
    }

    public Text getJarText() {
        return jarText;
    }

    public Button getJarBut() {
        return jarBut;
    }

    public String getJarFilePath() {
        return jarFilePath;
    }

    public Label getMessLabel() {
        return messLabel;
    }

    public WebdavResource getWdr() {
        return wdr;
    }

    public String getUrl() {
        return url;
    }

    public String getGuvurl() {
        return guvurl;
    }

    public String getClassName() {
        return className;
    }

    public void setGuvurl(String guvurl) {
        this.guvurl = guvurl;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getJarName() {
        return jarName;
    }

    /**
     * Returns an empty string instead of null before OK has run EditJar or when EditJar returned
     * null.
     */
    public String getFile() {
        if (filePath == null) {
            return "";
        }
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public LabelledText getTacWebappText() {
        return tacWebappText;
    }

    /**
     * Exposes the inherited node so other dialogs holding this one can reach it.
     */
    public Node getNode() {
        return node;
    }

}
