// Stand-in for the studio host: the job export manager; here only the export choices a wizard hands it.
package org.talend.repository.ui.wizards.exportjob.scriptsmanager;

/**
 * Unlike the studio's export manager, this stub has no export logic; it keeps only the choice
 * keys.
 */
public abstract class JobScriptsManager {

    public enum ExportChoice {
    bundleVersion,
    clearPasswordContextParameters,
    needMavenScript,
    needMetaInfo,
    properties,
        applyToChildren,
        binaries,
        buildImage,
        contextName,
        dockerHost,
        doNotCompileCode,
        esbMetrics,
        executeTests,
        imageName,
        imageTag,
        includeLibs,
        includeTestSource,
        launcherName,
        needAssembly,
        needContext,
        needDependencies,
        needJobItem,
        needJobScript,
        needLauncher,
        needParameterValues,
        needSourceCode,
        needSystemRoutine,
        needTalendLibraries,
        needUserRoutine,
        onlyDefaultContext,
        parameterValuesList,
        pushImage,
        pushRegistry,
        registryPassword,
        registryUsername,
    }
}
