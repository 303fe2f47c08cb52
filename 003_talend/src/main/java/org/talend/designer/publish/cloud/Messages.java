/*
 * Holds the cloud publishing plugin's user-facing texts as public static strings. The Eclipse NLS
 * class fills them from the messages resource bundle when the class is first loaded. Each field is
 * matched by name to a key of the same name in the bundle's properties files, so callers simply
 * read the fields, e.g. Messages.BUTTON_LABEL_PUBLISH_ANYWAY in the publish action. A field with
 * no matching key gets a placeholder text from NLS rather than causing a load failure.
 */
package org.talend.designer.publish.cloud;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * This is the base name of the properties files next to this class, so the default texts sit
     * in messages.properties and a locale variant sits in, e.g., messages_de.properties.
     */
    private static final String BUNDLE_NAME = "org.talend.designer.publish.cloud.messages"; //$NON-NLS-1$

    /**
     * Field names must stay identical to the bundle keys. Renaming a field here without renaming
     * the key leaves it unresolved.
     */
    public static String AbstractPublishWizardPage_ArtifactType;

    public static String AbstractPublishWizardPage_EnablePrometheusMetricsEndpoint;

    public static String AbstractPublishWizardPage_Environment;

    public static String AbstractPublishWizardPage_ExportArtifactScreenshot;

    public static String AbstractPublishWizardPage_LastCloudVersion;

    public static String AbstractPublishWizardPage_PublicCloudDesciption;

    public static String AbstractPublishWizardPage_PublicWithVersion;

    public static String AbstractPublishWizardPage_Workspace;

    public static String ACCESS_TOKEN;

    public static String ACCOUNT_MANAGER;

    public static String BUTTON_CHECK_STATUS_SKIP;

    public static String LABEL_WARNING_MSG_SUM;

    public static String DIALOG_TITLE_CHECK_WARNING;

    public static String LABEL_WARNING_MSG_GIT;

    public static String LABEL_WARNING_MSG_CONTEXT;

    public static String LABEL_WARNING_MSG_CONTEXT_WITH_PASSWORD_PARAMETERS;

    public static String BUTTON_LABEL_PUBLISH_ANYWAY;

    /**
     * This is the label shown for the help link, while the field below holds the address that link
     * opens.
     */
    public static String PUBLISH_CHECK_HELP_LINK;

    public static String PUBLISH_CHECK_HELP_LINK_URL;

    public static String ADVANCED;

    public static String ARTIFACT_MANAGER;

    public static String AUTHENTICATION;

    public static String CHECKING;

    public static String CONNECTION_TEST;

    public static String ERROR_ITEM_NOT_SUPPORTED_ROUTE;

    public static String ERROR_ITEM_NOT_SUPPORTED_SERVICE;

    public static String ERROR_CLOUD_CONFIGURATION_NOT_SET;

    public static String ERROR_CLASSPATHJAR;

    public static String ERROR_PROBLEM_ACCESSING_SECURE_STORAGE;

    public static String ERROR_PROBLEM_WRITTING_TO_SECURE_STORAGE;

    public static String ERROR_SCREENSHOT_NOT_AVAIL;

    public static String ERROR_UNAUTHORIZED_STRING_IN_ARTIFACT_NAME;

    public static String IS_NOT_AVAILABLE;

    public static String LINK_TO_HELP_CONNECT_TO_TALEND_CLOUD;

    public static String PROBLEM_WITH_CONNECTION_TO_TALEND_CLOUD;

    public static String PUBLISH_JOB_OPEN_TASK;

    public static String PUBLISH_JOB_OPEN_TMC;

    public static String PUBLISH_JOB_PENDING;

    public static String PUBLISH_JOB_TASK_CREATED;

    public static String PUBLISH_ARTIFACT_PUBLISHED;

    public static String SELECT_WORKSPACE;

    public static String SERVICE_AVAILABLE;

    public static String SERVICE_URL;

    public static String UNKNOWN_SERVICE_FOUND;

    public static String URL_TO_CONNECT_TO_TALEND_CLOUD_ONLINE_HELP;

    public static String WORKSPACE_NAME_PERSONAL;

    public static String WORKSPACE_SERVICE;

    public static String PUBLISH_EDITORS_NOT_SAVED;

    public static String EnvironmentInfoDialog_shellTitle;

    public static String EnvironmentInfoDialog_infoLabel;

    public static String EnvironmentInfoDialog_contactLabel;

    public static String EnvironmentInfoDialog_learnMoreLink;

    public static String EnvironmentInfoDialog_learnMoreCLM;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private because the class is only used through its static fields.
     */
    private Messages() {
    }
}
