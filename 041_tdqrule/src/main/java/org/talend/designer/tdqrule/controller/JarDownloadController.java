/*
 * Finds or fetches a versioned artifact jar whose name joins a subclass-supplied type prefix to a
 * numeric version. getSpecialVersionJar tries the Java project's lib folder first, then the local
 * Maven repository, and only then a remote download. A downloaded jar is handed to DqRuleHelper
 * for copying and then checked again. Subclasses supply getJarType, which feeds every group ID,
 * jar name and download request, and insertClassToJar, which runs on each freshly downloaded jar
 * before it is returned. Names follow type-version, so type rules and version 42 give
 * rules-42.jar.
 */
package org.talend.designer.tdqrule.controller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.hc.client5.http.impl.DefaultRedirectStrategy;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.ProtocolException;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFolder;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;
import org.talend.core.CorePlugin;
import org.talend.core.ILibraryManagerService;
import org.talend.core.runtime.maven.MavenUrlHelper;
import org.talend.designer.runprocess.java.JavaProcessorUtilities;
import org.talend.designer.tdqrule.utils.CloudURLConverter;
import org.talend.designer.tdqrule.utils.DqRuleHelper;
import org.talend.tsd.artifact.client.ApiClient;
import org.talend.tsd.artifact.client.api.SemanticBundlesApi;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.tsd.maven.connector.resttemplate.client.HttpClient;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateJarClient;
import org.talend.tsd.utils.RandomFolderNameProvider;

/**
 * TDS version share some common method will be useful when we face the same problems. we create this controller to
 * solve all common problems
 *
 */
public abstract class JarDownloadController {

    private static Logger log = Logger.getLogger(JarDownloadController.class);

    /**
     * Type prefix for this controller's artifacts; generateGroupID joins it to the version with a
     * hyphen, and getSpecialVersionJarFromCloud requests artifacts of this type.
     */
    protected abstract String getJarType();

    /**
     * Receives the path of a jar just fetched by getSpecialVersionJarFromCloud, after the JarFile
     * handle is closed and before the File is returned.
     */
    protected abstract void insertClassToJar(String file);

    /**
     * A null version returns null at once; each later source is tried only while the earlier ones
     * found nothing.
     */
    public File getSpecialVersionJar(String webApp, String url, String tokenID, Long ruleVersion) {
        if (ruleVersion == null) {
            return null;
        }
        File specialVersionJar = getSpecialVersionJarFromLibFolder(ruleVersion);
        if (specialVersionJar == null) {
            specialVersionJar = getSpecialVersionJarFromMaven(ruleVersion);
        }
        if (specialVersionJar == null) {
            // A jar fetched from the cloud lives in a temporary folder. It is passed with this
            // controller to DqRuleHelper.copyLibrariesToJavaDir, and if the File no longer exists
            // afterwards, the Maven repository path is returned instead, whether or not that path
            // exists.
            specialVersionJar = getSpecialVersionJarFromCloud(webApp, url, tokenID, ruleVersion);
            try {
                // copy the special version to library folder of job
                if (specialVersionJar != null) {
                    DqRuleHelper.copyLibrariesToJavaDir(webApp, url, tokenID, ruleVersion, specialVersionJar, this);
                    if (!specialVersionJar.exists()) {
                        specialVersionJar = getSpecialVersionFileFromMaven(ruleVersion);
                    }
                }
            } catch (JarException e) {
                // A JarException from the copy is only logged, so the caller still receives the
                // downloaded File.
                log.error(e, e);
            }
        }
        return specialVersionJar;
    }

    /**
     * True when the jar is in the lib folder or the local Maven repository; url and tokenID are
     * not read, so no download happens here.
     */
    public boolean isJarExistAlready(String url, String tokenID, Long ruleVersion) {
        File specialVersionJar = getSpecialVersionJarFromLibFolder(ruleVersion);
        if (specialVersionJar == null) {
            specialVersionJar = getSpecialVersionJarFromMaven(ruleVersion);
        }
        if (specialVersionJar != null) {
            return true;
        }
        return false;
    }

    public File getSpecialVersionJarFromLibFolder(Long ruleVersion) {
        IFolder libFolder = JavaProcessorUtilities.getJavaProjectLibFolder2();
        // Resolves the lib folder plus the jar name, e.g. rules-42.jar for version 42 in
        // RuleController.
        File file = libFolder.getLocation().append(getJarNameByVersion(ruleVersion)).toFile();
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Same first two lookups as getSpecialVersionJar but never downloads; null when neither
     * location holds an existing file.
     */
    public File getSpecialVersionFile(Long ruleVersion) {
        // The file existing in project folder.
        IFolder libFolder = JavaProcessorUtilities.getJavaProjectLibFolder2();
        File file = libFolder.getLocation().append(getJarNameByVersion(ruleVersion)).toFile();
        if (file.exists()) {
            return file;
        }
        // The file existing in maven local repository
        file = getSpecialVersionFileFromMaven(ruleVersion);
        if (null != file && file.exists()) {
            return file;
        }
        return null;
    }

    public File getSpecialVersionJarFromCloud(String webApp, String url, String tokenID, Long jarVersion) {
        RandomFolderNameProvider pathProvider = new RandomFolderNameProvider();
        String samrtCompletedUrl = DqRuleHelper.smartCompletedUrl(url, null);
        String semanticUrl = CloudURLConverter.toSemanticBaseUrlStr(webApp, samrtCompletedUrl);
        // Connector settings: a fresh randomly named folder under java.io.tmpdir as the temporary
        // folder, the semantic base URL derived from webApp and the completed URL, the completed
        // URL itself, and the token.
        RestTemplateConnectorProperties props = new RestTemplateConnectorProperties(
                pathProvider.newOne(System.getProperty("java.io.tmpdir")).asPath().toString(), true, semanticUrl,
                samrtCompletedUrl, tokenID);

        Path extractFolder = Paths.get(props.getTemporaryFolder());
        ArtifactDetails artifactDetails = new ArtifactDetails(null, getJarType(), jarVersion);
        // A random UUID subfolder keeps each download apart inside the temporary folder.
        Path targetFolder = extractFolder.resolve(UUID.randomUUID().toString());

        // The client takes its settings from JVM system properties, so proxy and TLS configuration
        // given to the JVM applies to the download.
        CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().setRedirectStrategy(new DefaultRedirectStrategy() {

            // do not forward the token to the redirect target
            @Override
            public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) throws ProtocolException {
                if (super.isRedirected(request, response, context)) {
                    // The header is stripped only when the parent strategy chooses to follow the
                    // redirect; requests that are not redirected keep it.
                    request.removeHeaders("Authorization");
                    return true;
                }
                return false;
            }

        }).build();

        HttpComponentsClientHttpRequestFactory reqFactory = new HttpComponentsClientHttpRequestFactory(client);
        RestTemplate restTemplate = new RestTemplate(reqFactory);
        // DefaultResponseErrorHandler makes RestTemplate throw on 4xx and 5xx responses instead of
        // returning them.
        restTemplate.setErrorHandler(new DefaultResponseErrorHandler());
        RestTemplateJarClient jarClient = new RestTemplateJarClient(
                new HttpClient(restTemplate, props, new SemanticBundlesApi(new ApiClient(restTemplate))), props);
        String fileName = null;
        // The JarFile is opened only to learn its path and is closed by try-with-resources before
        // insertClassToJar writes to the file; an IOException is logged and null goes back to
        // getSpecialVersionJar.
        try (JarFile jar = jarClient.findOne(artifactDetails, targetFolder)) {
            fileName = jar.getName();
        } catch (IOException e) {
            log.error(e, e);
            return null;
        }
        insertClassToJar(fileName);
        return new File(fileName);

    }

    /**
     * Like getSpecialVersionFileFromMaven, but returns null when the resolved path does not exist on
     * disk.
     */
    public File getSpecialVersionJarFromMaven(Long ruleVersion) {
        File theFile = getSpecialVersionFileFromMaven(ruleVersion);
        if (theFile == null || !theFile.exists()) {
            return null;
        }
        return theFile;
    }

    public File getSpecialVersionFileFromMaven(Long ruleVersion) {
        ILibraryManagerService repositoryBundleService = CorePlugin.getDefault().getRepositoryBundleService();
        // Asks the library manager for the local path of the Maven URL that generateMvnUri also
        // builds; the path may name a file not yet on disk.
        String jarPath = repositoryBundleService.getJarPathFromMaven(MavenUrlHelper.generateMvnUrl(
                "org.talend.libraries", generateGroupID(ruleVersion), "1.0.0", "jar", //$NON-NLS-1$
                null));
        // A null path means the artifact could not be resolved, so no File is created.
        if (jarPath == null) {
            return null;
        }
        return new File(jarPath);
    }

    /**
     * The Maven URI of the jar of that version, as getSpecialVersionFileFromMaven looks it up, e.g.
     * "mvn:org.talend.libraries/rules-42/1.0.0/jar".
     */
    public String generateMvnUri(Long ruleVersion) {
        return MavenUrlHelper.generateMvnUrl("org.talend.libraries", generateGroupID(ruleVersion), "1.0.0", "jar", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                null);
    }

    /**
     * An empty or null version gives null; otherwise the result is type, hyphen, version, e.g.
     * semantics-3 for SemanticController.
     */
    public String generateGroupID(String version) {
        if (StringUtils.isEmpty(version)) {
            return null;
        }
        return getJarType() + "-" + version;
    }

    public String generateGroupID(Long version) {
        if (version == null) {
            return null;
        }
        // Delegates through toString, so 42L becomes "42" and then rules-42 for RuleController.
        return generateGroupID(version.toString());
    }

    public String getJarNameByVersion(String version) {
        if (StringUtils.isEmpty(version)) {
            return null;
        }
        // Appends .jar to the group ID, e.g. rules-42.jar; an empty version gives null before
        // generateGroupID is reached.
        return generateGroupID(version) + ".jar";
    }

    public String getJarNameByVersion(Long version) {
        if (version == null) {
            return null;
        }
        return getJarNameByVersion(version.toString());
    }

}
