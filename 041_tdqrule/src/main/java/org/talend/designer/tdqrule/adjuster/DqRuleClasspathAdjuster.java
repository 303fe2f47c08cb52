/*
 * Adds the Maven modules that a job's tDataQualityRules nodes need when its POM is generated.
 * adjustPomGeneration first resets the per-run fields with initParameter. It then passes every
 * graphical node to collectVersion, which recurses into joblets, checks each rule node's version,
 * makes sure the rule and semantic jars exist (fetching them from the configured service when
 * Maven lacks them) and records the versions in two sets. Finally addRuleModule and
 * addSemanticModule turn each recorded version into a ModuleNeeded in the caller's set. The
 * classpath overload taking a process returns its set untouched, and the set-only overload throws.
 */
package org.talend.designer.tdqrule.adjuster;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.talend.commons.CommonsPlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.PluginChecker;
import org.talend.core.model.general.ModuleNeeded;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.ui.IJobletProviderService;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.runprocess.IClasspathAdjuster;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.designer.tdqrule.controller.JarDownloadController;
import org.talend.designer.tdqrule.controller.RuleController;
import org.talend.designer.tdqrule.controller.SemanticController;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.utils.DqRuleHelper;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.tsd.maven.connector.resttemplate.exception.JarDownloadException;

/**
 * Configure tDataQualityRules
 */
public class DqRuleClasspathAdjuster implements IClasspathAdjuster {

    private static Logger log = Logger.getLogger(DqRuleClasspathAdjuster.class);

    /**
     * Only nodes whose component name equals this value are processed; it is also the context name
     * given to each created ModuleNeeded.
     */
    private final String componentName = "tDataQualityRules";

    /**
     * Rule jar versions gathered from all nodes of one run, so several nodes sharing a version
     * yield one module; it can hold null when findLastVersion finds nothing.
     */
    private Set<String> ruleVersionSet = new HashSet<String>();

    /**
     * Semantic type versions gathered in the same run, taken from each node's DqRuleData.
     */
    private Set<String> semanticVersionSet = new HashSet<String>();

    /**
     * Cache for findLastVersion; initParameter resets it, so a successful remote lookup happens at
     * most once per run.
     */
    private String lastVersion = null;

    /**
     * Context used to resolve the TOKEN and URL parameter values into real strings before remote
     * calls.
     */
    private IContext defaultContext;

    /**
     * Keyed by invalid version strings; the null check on the stored value decides whether
     * deleteExistJarInMaven is called again for that version.
     */
    private Map<String, String> version2JarPathMap = new HashMap<>();

    protected IContextManager contextManager;

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.runprocess.IClasspathAdjuster#initialize()
     */
    @Override
    public void initialize() {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.runprocess.IClasspathAdjuster#collectInfo(org.talend.core.model.process.IProcess,
     * java.util.Set)
     */
    @Override
    public void collectInfo(IProcess process, Set<ModuleNeeded> modules) {
        // do nothing
    }

    /**
     * 
     * find the last version of tDataQualityRules
     */
    private String findLastVersion(INode gNode) {
        // A version found earlier in this run is reused without another remote call.
        if (lastVersion != null) {
            return lastVersion;
        }
        try {
            // get Token
            String tokenID = DqRuleHelper.getOriginalValue(gNode.getElementParameter("TOKEN").getValue()
                    .toString(), defaultContext);
            // get URL
            String urlStr = DqRuleHelper.getOriginalValue(gNode.getElementParameter("URL").getValue()
                    .toString(), defaultContext);
            // Asks the rule service for its latest version, using the URL and token as resolved
            // through the default context.
            Long ruleVersion = RuleController.getInstance().getRuleVersion(urlStr, tokenID);
            // A null answer leaves lastVersion null, so another node can retry; the caller then
            // adds null to ruleVersionSet, which addRuleModule skips.
            if (ruleVersion == null) {
                return lastVersion;
            }
            lastVersion = ruleVersion.toString();
        } catch (InvocationTargetException e) {
            // The failure is only logged, and the method returns the current lastVersion, which is
            // null at this point.
            log.error(e, e);
        }
        return lastVersion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.runprocess.IClasspathAdjuster#adjustClassPath(org.talend.core.model.process.IProcess,
     * java.util.Set)
     */
    @Override
    public Set<ModuleNeeded> adjustClassPath(IProcess process, Set<ModuleNeeded> modulesToAjust) {
        // do nothing
        return modulesToAjust;
    }

    @Override
    public Set<ModuleNeeded> adjustClassPath(Set<ModuleNeeded> modulesToAjust) {
        // Only the overload taking a process or adjustPomGeneration may be used on this adjuster.
        throw new UnsupportedOperationException();
    }

    /**
     * 
     * create ModuleNeeded to load jar
     */
    public ModuleNeeded createModuleNeeded(String version, JarDownloadController controller) {
        // The URI has the form mvn:org.talend.libraries/<generateGroupID(version)>/1.0.0/jar, so
        // only the controller-built segment varies with the version; the 1.0.0 segment is fixed
        // for every version.
        ModuleNeeded md = new ModuleNeeded(componentName, controller.getJarNameByVersion(version),
                "Required for using this component.", true, new ArrayList<String>(), "", "mvn:org.talend.libraries/" //$NON-NLS-1$ //$NON-NLS-2$
                        + controller.generateGroupID(version) + "/" //$NON-NLS-1$
                        + "1.0.0" + "/jar"); //$NON-NLS-1$
        // The version must parse as a long; otherwise NumberFormatException propagates to the
        // caller.
        File moduleLocation = controller.getSpecialVersionFile(Long.parseLong(version));
        // The local path is set only when the controller finds a file for the version; otherwise
        // the module has just its Maven URI.
        if (moduleLocation != null) {
            md.setModuleLocaion(moduleLocation.toURI().getPath());
        }
        return md;
    }

    /**
     * Mutates and returns the caller's set; any exception thrown while collecting aborts the run
     * before any module is added.
     */
    public Set<ModuleNeeded> adjustPomGeneration(IProcess process, Set<ModuleNeeded> modulesToAjust) {
        // init variable
        initParameter(process);
        // collect version
        List<? extends INode> graphicalNodes = process.getGraphicalNodes();
        // Every top-level node is visited; joblet contents are reached through collectVersion's
        // recursion.
        for (INode gNode : graphicalNodes) {
            collectVersion(gNode);
        }
        // add rule modules
        addRuleModule(modulesToAjust);
        // add semantic modules
        addSemanticModule(modulesToAjust);
        return modulesToAjust;
    }

    /*
     * add semantic module
     */
    private void addSemanticModule(Set<ModuleNeeded> modulesToAjust) {
        for (String version : semanticVersionSet) {
            // Null entries cannot be parsed into a module and are skipped.
            if (version == null) {
                continue;
            }
            ModuleNeeded md = createModuleNeeded(version, SemanticController.getInstance());
            if (!modulesToAjust.contains(md) && md != null) {
                modulesToAjust.add(md);
            }
        }

    }

    /*
     * add rule module
     */
    protected void addRuleModule(Set<ModuleNeeded> modulesToAjust) {
        // Each rule version becomes one module built by RuleController, added unless the set
        // already contains it.
        for (String version : ruleVersionSet) {
            // Null appears here when an empty node version fell back to a failed latest-version
            // lookup.
            if (version == null) {
                continue;
            }
            ModuleNeeded md = createModuleNeeded(version, RuleController.getInstance());
            if (!modulesToAjust.contains(md) && md != null) {
                modulesToAjust.add(md);
            }
        }
    }

    /**
     * init some params,instance some params
     * 
     * @param process
     */
    protected void initParameter(IProcess process) {
        // The adjuster keeps state between calls, so versions, cache and map from an earlier
        // process are discarded first.
        ruleVersionSet.clear();
        semanticVersionSet.clear();
        // only get one time.
        lastVersion = null;
        // find contextManager,such as IProcess or ProcessItem
        contextManager = null;
        defaultContext = null;
        version2JarPathMap.clear();
        // Without a process, an EmptyContextManager still supplies a default context for resolving
        // parameters.
        if (process != null) {
            contextManager = process.getContextManager();
        } else {
            contextManager = new EmptyContextManager();
        }
        defaultContext = contextManager.getDefaultContext();
    }

    /**
     * add a specail refresh version for component
     */
    private void collectVersion(INode gNode) {
        // If the configure action will generate new job, then just skip this function. Because it will take effect on
        // original codes when run on generated POM.
        if (ProcessorUtilities.isGeneratePomOnly() && !CommonsPlugin.isHeadless()) {
            // In UI mode while only the POM is being generated, nodes contribute nothing.
            return;
        }
        // need check if the component is activiate or not
        if (!gNode.isActivate()) {
            // Deactivated nodes add no versions and trigger no downloads.
            return;
        }

        if (isJobletNode(gNode)) {
            // A joblet node is not a rule component itself; its inner nodes are visited instead.
            retriveJobletNodes(gNode);
            // always return
            return;
        }
        if (!componentName.equals(gNode.getComponent().getName())) {
            return;
        }
        Object tdsVersionObject = gNode.getElementParameter("TDS_VERSION_VALUE").getValue();
        // Quotes are stripped from the raw value; a null value stays null and goes to the validity
        // check.
        String tdsVersionStr = (tdsVersionObject == null) ? null : TalendQuoteUtils.removeQuotes(tdsVersionObject.toString());
        // For an invalid version, any jar already in Maven for it is deleted, and then the whole
        // POM generation is aborted with an error naming the version.
        if (!DqRuleHelper.checkRuleVersionIsValid(tdsVersionStr)) {
            if (version2JarPathMap.get(tdsVersionStr) == null) {
                version2JarPathMap.put(tdsVersionStr,
                        DqRuleHelper.deleteExistJarInMaven(tdsVersionStr, RuleController.getInstance()));
            }
            throw new RuntimeException(Messages.getString("ConfigureDqRuleAction.invalid.version.Error.Message", tdsVersionStr)); //$NON-NLS-1$
        }
        // Rule collection runs before semantic collection, so a rule download failure stops the
        // node before its semantic jar is handled.
        collectRuleVersion(gNode, tdsVersionStr);
        collectSemanticVersion(gNode);
    }

    /*
     * collect semantic version to set,for create module, use semantic version
     */
    private void collectSemanticVersion(INode gNode) {
        // The semantic version comes from the node's external model data; null means nothing is
        // collected for semantics.
        Long semanticTypeVersion = DqRuleHelper.getSemanticTypeVersion((DqRuleData) gNode.getExternalNode().getExternalEmfData());
        if (semanticTypeVersion != null) {
            String versionStr = semanticTypeVersion.toString();
            // make sure that jar exist
            makeSureJarExist(versionStr, gNode, SemanticController.getInstance());
            // then collect version
            semanticVersionSet.add(versionStr);
        }
    }

    /*
     * collect Rule version to set, for create module, use rule version
     */
    protected void collectRuleVersion(INode gNode, String tdsVersionStr) {
        // A non-empty version is added only after makeSureJarExist returns, so a failed download
        // leaves it out of the set.
        if (!StringUtils.isEmpty(tdsVersionStr)) {
            try {
                makeSureJarExist(tdsVersionStr, gNode, RuleController.getInstance());
                ruleVersionSet.add(tdsVersionStr);
            } catch (JarDownloadException e) {
                // might be the network can not access or the web_app or the webapp or url configuration is not right.
                log.error(e, e);
                // Rethrown after logging, so a download failure aborts POM generation;
                // JarDownloadException must be unchecked, since the method declares nothing.
                throw e;
            }
        } else {
            // might be the version cannot be got.
            tdsVersionStr = findLastVersion(gNode);
            ruleVersionSet.add(tdsVersionStr);
            // The error is logged even when the fallback lookup succeeds.
            log.error(Messages.getString("DqRuleClasspathAdjuster.VersionEmptyError")); //$NON-NLS-1$
        }
    }

    /**
     * collect versions from the nodes inside a joblet.
     * 
     * @param gNode
     */
    private void retriveJobletNodes(INode gNode) {
        // Visits the joblet's own graphical nodes with the same rules, so joblets nested inside
        // joblets are handled by the recursion.
        for (INode subNode : gNode.getComponent().getProcess().getGraphicalNodes()) {
            // just do as the real component node
            collectVersion(subNode);
        }
    }

    /**
     * must make sure that jar has exist
     * 
     * @param tdsVersionStr
     */
    private void makeSureJarExist(String tdsVersionStr, INode gNode, JarDownloadController controller) {
        // WEB_APP is used as stored, while TOKEN and URL below are resolved through the default
        // context.
        String webApp = gNode.getElementParameter("WEB_APP").getValue().toString();
        // get Token
        String tokenID = DqRuleHelper.getOriginalValue(gNode.getElementParameter("TOKEN").getValue()
                .toString(), defaultContext);
        // get URL
        String urlStr = DqRuleHelper.getOriginalValue(gNode.getElementParameter("URL").getValue()
                .toString(), defaultContext);
        // Nothing is downloaded when Maven already holds the jar for this version.
        if (!checkJarExistInMaven(tdsVersionStr, controller)) {
            File specialVersionJarFromCloud = controller.getSpecialVersionJarFromCloud(webApp, urlStr, tokenID,
                    Long.parseLong(tdsVersionStr));
            try {
                // The downloaded jar is copied into the libraries directory before it is checked.
                DqRuleHelper.copyLibrariesToJavaDir(webApp, urlStr, tokenID, Long.parseLong(tdsVersionStr),
                        specialVersionJarFromCloud, controller);
                // The downloaded file is deleted only when the check passes.
                if (DqRuleHelper.checkJarFromCloud(specialVersionJarFromCloud, controller, Long.parseLong(tdsVersionStr))) {
                    DqRuleHelper.deleteDownloadJar(specialVersionJarFromCloud);
                }
            } catch (JarException e) {
                // A JarException is only logged, so the caller still records the version and a
                // module is still created for it.
                log.error(e, e);
            }
        }
    }

    /**
     * Check if specified jar exist on maven or not.
     * 
     * @param tdsVersion
     * @param controller
     * @return
     */
    private boolean checkJarExistInMaven(String tdsVersion, JarDownloadController controller) {
        // Returns true when the controller finds a file for the version; the version must parse as
        // a long.
        if (controller.getSpecialVersionFileFromMaven(Long.parseLong(tdsVersion)) != null) {
            return true;
        }
        return false;
    }

    /**
     * check node is joblet node
     * 
     * @param node
     * @return
     */
    private boolean isJobletNode(INode node) {
        // Without the joblet plugin, no node counts as a joblet, and joblet contents are never
        // visited.
        if (PluginChecker.isJobLetPluginLoaded()) {
            IJobletProviderService service = (IJobletProviderService) GlobalServiceRegister.getDefault()
                    .getService(IJobletProviderService.class);
            if (service != null && service.isJobletComponent(node)) {
                return true;
            }
        }
        return false;
    }

}
