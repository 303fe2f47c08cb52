/*
 * Adds, at POM generation, one Maven module per rule version used by DataQualityRulesQTC nodes.
 * adjustPomGeneration resets state with initParameter, passes each graphical node to
 * collectVersion and then lets addRuleModule build the modules. Unlike the tDataQualityRules
 * adjuster, it handles only rule jars, downloads nothing, skips joblet nodes without visiting
 * their contents, and reads the version from a context-resolved parameter whose text carries the
 * number in parentheses. A jar missing from Maven is only logged, and createModuleNeeded resets
 * the module status for each Maven URI it builds.
 */
package org.talend.designer.tdqrule.adjuster;

import java.io.File;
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
import org.talend.core.model.general.ModuleStatusProvider;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.ui.IJobletProviderService;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.runprocess.IClasspathAdjuster;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.designer.tdqrule.controller.JarDownloadController;
import org.talend.designer.tdqrule.controller.TCKRuleController;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.utils.DqRuleHelper;

/**
 * Configure dqRule tck
 */
public class DqRuleTCKClasspathAdjuster implements IClasspathAdjuster {

    private static Logger log = Logger.getLogger(DqRuleTCKClasspathAdjuster.class);

    /**
     * Only nodes whose component name equals this value are processed; it is also the context name
     * of each module.
     */
    private final String componentName = "DataQualityRulesQTC";

    private IContext defaultContext;

    /**
     * Keyed by invalid version strings; the null check on the stored value decides whether
     * deleteExistJarInMaven is called again for that version.
     */
    private Map<String, String> version2JarPathMap = new HashMap<>();

    protected IContextManager contextManager;

    /**
     * Rule versions collected in one run; as a set, nodes sharing a version yield one module.
     */
    private Set<String> ruleVersionSet = new HashSet<String>();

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

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.designer.runprocess.IClasspathAdjuster#adjustClassPath(java.util.Set)
     */
    @Override
    public Set<ModuleNeeded> adjustClassPath(Set<ModuleNeeded> modulesToAjust) {
        // do nothing
        return modulesToAjust;
    }

    /**
     * Mutates and returns the caller's set; an invalid version throws before any module is added.
     */
    public Set<ModuleNeeded> adjustPomGeneration(IProcess process, Set<ModuleNeeded> modulesToAjust) {
        // init variable
        initParameter(process);
        // collect version
        List<? extends INode> graphicalNodes = process.getGraphicalNodes();
        for (INode gNode : graphicalNodes) {
            collectVersion(gNode);
        }
        // add rule modules
        addRuleModule(modulesToAjust);
        return modulesToAjust;
    }

    /*
     * add rule module
     */
    protected void addRuleModule(Set<ModuleNeeded> modulesToAjust) {
        for (String version : ruleVersionSet) {
            // Guards against null entries, which could not be parsed into a module.
            if (version == null) {
                continue;
            }
            ModuleNeeded md = createModuleNeeded(version, TCKRuleController.getInstance());
            if (!modulesToAjust.contains(md) && md != null) {
                modulesToAjust.add(md);
            }
        }
    }

    /**
     * create ModuleNeeded to load jar
     */
    public ModuleNeeded createModuleNeeded(String version, JarDownloadController controller) {
        // The URI has the form mvn:org.talend.libraries/<generateGroupID(version)>/1.0.0/jar; only
        // the controller-built segment varies with the version.
        ModuleNeeded md = new ModuleNeeded(componentName, controller.getJarNameByVersion(version),
                "Required for using this component.", true, new ArrayList<String>(), "", "mvn:org.talend.libraries/" //$NON-NLS-1$ //$NON-NLS-2$
                        + controller.generateGroupID(version) + "/" //$NON-NLS-1$
                        + "1.0.0" + "/jar"); //$NON-NLS-1$
        // The version must parse as a long; a local path is set only when the controller finds a
        // file.
        File moduleLocation = controller.getSpecialVersionFile(Long.parseLong(version));
        if (moduleLocation != null) {
            md.setModuleLocaion(moduleLocation.toURI().getPath());
        }
        // Called with the module's Maven URI each time a module is built, unlike the
        // tDataQualityRules adjuster.
        ModuleStatusProvider.resetStatus(md.getMavenUri());
        return md;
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
            return;
        }

        // Joblet nodes are skipped and their inner nodes are not visited, so rule components
        // inside joblets add no module here.
        if (isJobletNode(gNode)) {
            // do nothing
            // always return
            return;
        }
        if (!componentName.equals(gNode.getComponent().getName())) {
            return;
        }
        Object tdsVersionObject = gNode.getElementParameter("configuration.dataset.datastore.ruleVersion.version").getValue();
        // The parameter is resolved through the default context and then reduced to the text
        // inside its parentheses by getVersionValue.
        String tdsVersionStr = (tdsVersionObject == null) ? null : getVersionValue(DqRuleHelper.getOriginalValue(tdsVersionObject.toString(),
                defaultContext));
        // For an invalid version, any jar already in Maven for it is deleted, and then POM
        // generation is aborted with an error naming the version.
        if (!DqRuleHelper.checkRuleVersionIsValid(tdsVersionStr)) {
            if (version2JarPathMap.get(tdsVersionStr) == null) {
                version2JarPathMap.put(tdsVersionStr,
                        DqRuleHelper.deleteExistJarInMaven(tdsVersionStr, TCKRuleController.getInstance()));
            }
            throw new RuntimeException(Messages.getString("ConfigureDqRuleAction.invalid.version.Error.Message", tdsVersionStr)); //$NON-NLS-1$
        }
        collectRuleVersion(gNode, tdsVersionStr);
    }

    /**
     * init some params,instance some params
     * 
     * @param process
     */
    protected void initParameter(IProcess process) {
        // State from an earlier process is discarded; without a process, an EmptyContextManager
        // still supplies a default context.
        ruleVersionSet.clear();
        // find contextManager,such as IProcess or ProcessItem
        contextManager = null;
        defaultContext = null;
        version2JarPathMap.clear();
        if (process != null) {
            contextManager = process.getContextManager();
        } else {
            contextManager = new EmptyContextManager();
        }
        defaultContext = contextManager.getDefaultContext();
    }

    /**
     * Check if the jar of the given version exists on maven or not.
     * 
     * @param tdsVersion TDS version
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

    private void collectRuleVersion(INode gNode, String tdsVersionStr) {
        // An empty or null version is ignored without a log message and adds no module.
        if (!StringUtils.isEmpty(tdsVersionStr)) {
            TCKRuleController controller = TCKRuleController.getInstance();
            // A missing jar is only logged; the version is still added, so the module is still
            // created with its Maven URI.
            if (!checkJarExistInMaven(tdsVersionStr, controller)) {
                log.error(Messages.getString("DqRuleTCKClasspathAdjuster.can.not.find.jar.Error.Message",
                        controller.getJarNameByVersion(tdsVersionStr)));
            }
            ruleVersionSet.add(tdsVersionStr);
        }
    }

    public String getVersionValue(String version) {
        if (StringUtils.isEmpty(version)) {
            return null;
        }
        // Returns the text between the first "(" and the first ")", so "Rules (12)" gives "12".
        // Without "(", the start index is 0, so "12)" gives "12". Without ")", the end index is -1
        // and substring throws StringIndexOutOfBoundsException.
        return version.substring(version.indexOf("(") + 1, version.indexOf(")")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * check node is joblet node
     * 
     * @param node
     * @return
     */
    private boolean isJobletNode(INode node) {
        // Without the joblet plugin, no node counts as a joblet.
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
