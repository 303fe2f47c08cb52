/*
 * Static helpers for the tDqRule component: collecting and validating rule matchers from editor
 * tabs, detecting whether rule data changed, installing a rules jar, resolving context values and
 * URLs, and converting types and versions. Validation runs through checkMutilDqRuleResult, which
 * calls checkEmptyValue once per tab, and every call appends to the same TypedReturnCode message.
 * Jar installation runs from copyLibrariesToJavaDir into installModel. checkJarFromCloud then
 * decides whether deleteDownloadJar removes the source jar and its emptied parent folders. Every
 * member is static and no state is kept between calls.
 */
package org.talend.designer.tdqrule.utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.talend.core.CorePlugin;
import org.talend.core.ILibraryManagerService;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.general.ModuleNeeded;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.dataquality.statistics.datetime.DateTimePatternCheckerUtils;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.tdqrule.adjuster.DqRuleClasspathAdjuster;
import org.talend.designer.tdqrule.controller.JarDownloadController;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqruleFactory;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.librariesmanager.prefs.LibrariesManagerUtils;
import org.talend.trr.runtime.converter.ValueType;
import org.talend.utils.sugars.TypedReturnCode;

public class DqRuleHelper {

    /**
     * Used only by copyLibrariesToJavaDir, to log an IOException from installing the jar instead
     * of rethrowing it.
     */
    private static Logger log = Logger.getLogger(DqRuleHelper.class);

    /**
     * Builds one DqRuleData from all tabs of the rule folder; a null folder gives null, while a
     * folder with no usable tabs gives an empty result.
     */
    public static DqRuleData computeMutilDqRuleResult(CTabFolder ruleFolder, boolean useOldData) {
        final DqRuleData returnData = DqruleFactory.eINSTANCE.createDqRuleData();
        if (ruleFolder == null) {
            return null;
        }
        // Only tabs carrying an INode under the "saveDqRuleDataNode" key are used, and only the
        // first matcher of each is kept, so any further matchers in a tab are dropped.
        for (CTabItem item : ruleFolder.getItems()) {
            INode node = (INode) item.getData("saveDqRuleDataNode"); //$NON-NLS-1$
            if (node != null) {
                // The node's data is deep-copied with EcoreUtil.copy, so the matcher added to
                // returnData belongs to the copy and not to the node's own data.
                DqRuleData itemData = EcoreUtil.copy((DqRuleData) node.getExternalNode().getExternalEmfData());
                EList<DqRuleMatcher> dqRuleMatchers = itemData.getDqRuleMatchers();
                if (dqRuleMatchers.size() > 0) {
                    DqRuleMatcher firstAndOnlyDqRuleMatcher = dqRuleMatchers.get(0);
                    returnData.getDqRuleMatchers().add(firstAndOnlyDqRuleMatcher);

                }
            }
        }

        return returnData;
    }

    /**
     * Runs checkEmptyValue on the first matcher of each tab, passing the tab text as a fallback
     * label. All checks share one rc, so failures from several tabs pile up in its message. A null
     * folder only sets the code to not ok, with no message.
     */
    public static TypedReturnCode<DqRuleData> checkMutilDqRuleResult(CTabFolder ruleFolder, boolean useOldData) {
        TypedReturnCode<DqRuleData> rc = new TypedReturnCode<DqRuleData>();
        if (ruleFolder == null) {
            rc.setOk(false);
            return rc;
        }
        for (CTabItem item : ruleFolder.getItems()) {
            INode node = (INode) item.getData("saveDqRuleDataNode"); //$NON-NLS-1$
            if (node != null) {
                // Read without copying, because the check only reads the matcher.
                DqRuleData itemData = (DqRuleData) node.getExternalNode().getExternalEmfData();
                // As in computeMutilDqRuleResult, tabs whose data has no matcher are skipped.
                if (itemData.getDqRuleMatchers().size() > 0) {
                    DqRuleMatcher firstAndOnlyDqRuleMatcher = itemData.getDqRuleMatchers().get(0);
                    checkEmptyValue(rc, firstAndOnlyDqRuleMatcher, item.getText());
                }
            }
        }
        return rc;
    }

    /**
     * Appends a "name:" header for the rule, then one line per problem found: missing RuleID,
     * records with no valid input column, and Dynamic records with no column parameter. If the
     * rule has no problem, the message is reset to its value before the call. Only failing rules
     * appear in the final text. For example, if rule R1 lacks an id and R2 passes, the message
     * ends as "R1:" followed by the RuleIdNull text.
     */
    protected static void checkEmptyValue(TypedReturnCode<DqRuleData> rc, DqRuleMatcher firstAndOnlyDqRuleMatcher,
            String ruleUiName) {
        EMap<String, Object> ruleParameterMap = firstAndOnlyDqRuleMatcher.getRuleParameterMap();
        Object ruleID = ruleParameterMap.get("RuleID"); //$NON-NLS-1$
        // The "RuleName" parameter labels the rule when present; otherwise the tab text is used.
        Object ruleRealName = ruleParameterMap.get("RuleName"); //$NON-NLS-1$

        // Saved before the header is appended, so a passing rule can be undone at the end.
        final String originalMessage = rc.getMessage();
        rc.setMessage((rc.getMessage() == null ? StringUtils.EMPTY : rc.getMessage() + "\n")
                + (ruleRealName == null ? ruleUiName : ruleRealName) + ":"); //$NON-NLS-1$
        boolean isCurrentRuleOk = true;
        if (ruleID == null) {
            rc.setOk(false);
            isCurrentRuleOk = false;
            rc.setMessage((rc.getMessage() == null ? StringUtils.EMPTY : rc.getMessage() + "\n")
                    + Messages.getString("DqRuleHelper.RuleIdNull"));//$NON-NLS-1$
        }
        String emptyColVarNames = "";//$NON-NLS-1$
        String emptyColParVarNames = "";//$NON-NLS-1$
        // For each record, a missing or negative InputColumnIndex is checked first. The Dynamic
        // column-parameter check applies only to records that have a valid index. A non-numeric
        // index makes Long.parseLong throw NumberFormatException out of this method.
        for (RuleRecord ruleRecord : firstAndOnlyDqRuleMatcher.getRuleRecords()) {
            Object columnIndex = ruleRecord.getRulekey().get("InputColumnIndex"); //$NON-NLS-1$
            Object variableName = ruleRecord.getRulekey().get("RuleVariableName"); //$NON-NLS-1$
            Object columnInputParameter = ruleRecord.getRulekey().get("ColumnIndex"); //$NON-NLS-1$
            Object inputDataType = ruleRecord.getRulekey().get("InputColumnDataType"); //$NON-NLS-1$
            if (columnIndex == null || Long.parseLong(columnIndex.toString()) < 0) {

                rc.setOk(false);
                isCurrentRuleOk = false;
                // Builds a comma-separated list: the first name is taken alone, and later names
                // are joined with ",", giving for example "a,b".
                emptyColVarNames = (emptyColVarNames.length() == 0 ? ""//$NON-NLS-1$
                        : emptyColVarNames + ",") + variableName;
            } else if (inputDataType != null && inputDataType.toString().equals("Dynamic") //$NON-NLS-1$
                    && (columnInputParameter == null
                            || StringUtils.isEmpty(columnInputParameter.toString().replaceAll("\"", "")))) {//$NON-NLS-1$//$NON-NLS-2$
                // Quotes are stripped before the emptiness test, so a ColumnIndex holding only a
                // pair of quote characters counts as missing.
                rc.setOk(false);
                isCurrentRuleOk = false;
                emptyColParVarNames = (emptyColParVarNames.length() == 0 ? ""//$NON-NLS-1$
                        : emptyColParVarNames + ",") + variableName;
            }
        }
        // Each category becomes one message line that lists all its variable names, rather than
        // one line per record.
        if (emptyColVarNames.length() > 0) {
            rc.setMessage((rc.getMessage() == null ? StringUtils.EMPTY : rc.getMessage() + "\n")
                    + Messages.getString("DqRuleHelper.ColumnIndexIsNull", emptyColVarNames));//$NON-NLS-1$
        }
        if (emptyColParVarNames.length() > 0) {
            rc.setMessage((rc.getMessage() == null ? StringUtils.EMPTY : rc.getMessage() + "\n")
                    + Messages.getString("DqRuleHelper.ColumnParameterIsNull", emptyColParVarNames));//$NON-NLS-1$
        }
        // isCurrentRuleOk tracks this rule alone, while rc may already be not ok from an earlier
        // tab.
        if (isCurrentRuleOk) {
            rc.setMessage(originalMessage);
        }
    }

    /**
     * Does nothing when the libraries folder neither exists nor can be created. A jar passed in is
     * used as is; otherwise the controller fetches the jar for the version using webApp, url and
     * token. The jar is installed first, and the source file is deleted afterwards only when
     * checkJarFromCloud reports it is a separate download.
     */
    public static void copyLibrariesToJavaDir(String webApp, String url, String token, Long version, File rulesJarFile,
            JarDownloadController controller) {
        String librariesPath = LibrariesManagerUtils.getLibrariesPath(ECodeLanguage.JAVA);

        final File storageDir = new File(librariesPath);
        if (storageDir.exists() || storageDir.mkdirs()) {
            File specialVersionJar = rulesJarFile;
            if (specialVersionJar == null) {
                specialVersionJar = controller.getSpecialVersionJar(webApp, url, token, version);
            }
            try {
                installModel(version, storageDir, specialVersionJar, controller);
                if (checkJarFromCloud(specialVersionJar, controller, version)) {
                    deleteDownloadJar(specialVersionJar);
                }
            } catch (IOException e) {
                log.error(e, e);
            }
        }
    }

    /**
     * Returns true only for a non-null jar whose path differs from both the lib-folder copy and
     * the Maven copy the controller reports for the version. Paths are compared as plain strings,
     * not resolved.
     */
    public static boolean checkJarFromCloud(File specialVersionJar, JarDownloadController controller, Long version) {
        if (specialVersionJar == null) {
            return false;
        }
        File specialVersionJarFromLibFolder = controller.getSpecialVersionJarFromLibFolder(version);
        File specialVersionJarFromMaven = controller.getSpecialVersionJarFromMaven(version);
        if (specialVersionJarFromLibFolder != null && specialVersionJarFromLibFolder.getPath().equals(specialVersionJar.getPath())) {
            return false;
        }
        if (specialVersionJarFromMaven != null && specialVersionJarFromMaven.getPath().equals(specialVersionJar.getPath())) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the file, then climbs the directory tree removing each parent that is empty, or
     * whose listing is null. It stops at the first non-empty directory or at the root. For
     * example, if the jar was the only entry in its folder, and that folder the only entry in its
     * own parent, both folders are removed.
     */
    public static void deleteDownloadJar(File theJarFile) {
        if (theJarFile == null || !theJarFile.exists()) {
            return;
        }
        File parentFile = theJarFile.getParentFile();
        theJarFile.delete();
        while (parentFile != null && parentFile.isDirectory() && (parentFile.list() == null || parentFile.list().length == 0)) {
            // The parent is read before the directory is deleted, so the walk can continue upward.
            File tempParentFile = parentFile.getParentFile();
            parentFile.delete();
            parentFile = tempParentFile;
        }
    }
    
    /**
     * Copies the jar into the libraries folder under the controller's name for the version. It
     * then builds a ModuleNeeded through DqRuleClasspathAdjuster and installs it with the library
     * manager service. Finally it calls delete on that service with the same jar name. A failed
     * copy throws IOException before anything is installed.
     */
    protected static void installModel(Long version, final File storageDir, File specialVersionJar, JarDownloadController controller) throws IOException {
        final DqRuleClasspathAdjuster dqRuleClasspathAdjuster = new DqRuleClasspathAdjuster();
        final ILibraryManagerService repositoryBundleService = CorePlugin.getDefault().getRepositoryBundleService();
        final String jarName = controller.getJarNameByVersion(version);
        FileUtils.copyFile(specialVersionJar, storageDir.toPath().resolve(jarName).toFile());
        ModuleNeeded newModuleNeeded = dqRuleClasspathAdjuster.createModuleNeeded(version.toString(), controller);
        Set<ModuleNeeded> moduleNeededs = new HashSet<ModuleNeeded>();
        moduleNeededs.add(newModuleNeeded);
        repositoryBundleService.installModules(moduleNeededs, null);

        repositoryBundleService.delete(jarName);
    }

    /**
     * Same resolution as getOriginalValueKeepFromat, followed by removal of the surrounding
     * quotes.
     */
    public static String getOriginalValue(final String value, IContext context) {
        return TalendTextUtils.removeQuotes(getOriginalValueKeepFromat(value, context));
    }

    /**
     * Context variables are replaced only when a context is given and the value contains a context
     * parameter; otherwise the value is returned unchanged, quotes included.
     */
    public static String getOriginalValueKeepFromat(final String value, IContext context) {
        if (context != null) {
            if (ContextParameterUtils.isContainContextParam(value)) {
                return ContextParameterUtils.parseScriptContextCode(value, context);
            }
        }
        return value;
    }

    /**
     * Normalises a rule repository URL. Trailing slashes are removed. A value ending in
     * "/rulerepository" gains "/api/v1", and a value ending in "talend.com" gains
     * "/rulerepository/api/v1". Quotes are restored if the input was quoted or contained a
     * resolved context parameter.
     */
    public static String smartCompletedUrl(String value, IContext context) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        String realValue = getOriginalValueKeepFromat(value, context);
        // Recorded before the quotes are stripped, because removeQuotes loses this information.
        boolean isEnclosedWithQuoute = TalendTextUtils.isEnclosed(realValue);
        realValue = TalendTextUtils.removeQuotes(realValue);
        if (realValue == null) {
            return null;
        }
        // Removing every trailing slash first lets the suffix tests below match values such as
        // ".../rulerepository//".
        while (realValue.endsWith("/")) {//$NON-NLS-1$
            realValue = realValue.substring(0, realValue.length() - 1);
        }
        if (realValue.endsWith("/rulerepository")) {//$NON-NLS-1$
            realValue = realValue + "/api/v1";//$NON-NLS-1$
        } else if (realValue.endsWith("talend.com")) {//$NON-NLS-1$
            realValue = realValue + "/rulerepository/api/v1";//$NON-NLS-1$
        }
        if (isEnclosedWithQuoute || (context != null && ContextParameterUtils.isContainContextParam(value))) {
            realValue = TalendTextUtils.addQuotes(realValue);
        }
        return realValue;
    }

    /**
     * Returns true at the first difference found, and false when the two objects are equal or no
     * difference is found. Matchers are compared in list order, so the same matchers in a new
     * order count as changed.
     */
    public static boolean compareDqRuleChanged(DqRuleData needToSave, DqRuleData original) {
        if (original.equals(needToSave)) {
            return false;
        }
        final EList<DqRuleMatcher> originalDqRuleMatchers = original.getDqRuleMatchers();
        final EList<DqRuleMatcher> newDqRuleMatchers = needToSave.getDqRuleMatchers();
        if (originalDqRuleMatchers.size() != newDqRuleMatchers.size()) {
            return true;
        }
        for (int index = 0; index < originalDqRuleMatchers.size(); index++) {
            DqRuleMatcher originalMatcher = originalDqRuleMatchers.get(index);
            DqRuleMatcher newMatcher = newDqRuleMatchers.get(index);
            EMap<String, Object> originalRuleParameterMap = originalMatcher.getRuleParameterMap();
            EMap<String, Object> newRuleParameterMap = newMatcher.getRuleParameterMap();
            final int originalSize = originalRuleParameterMap.size();
            final int newSize = newRuleParameterMap.size();
            if (originalSize != newSize) {
                return true;
            }
            // Sizes are already equal, so looping over the original keys is enough to find changed
            // values. "MatcherID" is ignored, and values are compared by their toString form.
            for (String key : originalRuleParameterMap.keySet()) {
                if ("MatcherID".equals(key)) { //$NON-NLS-1$
                    continue;
                }
                Object originalValue = originalRuleParameterMap.get(key);
                Object newValue = newRuleParameterMap.get(key);
                if (originalValue == newValue) {
                    continue;
                }
                if (newValue == null || originalValue == null) {
                    return true;
                }
                if (!originalValue.toString().equals(newValue.toString())) {
                    return true;
                }
            }
            EList<RuleRecord> originalReocrdList = originalMatcher.getRuleRecords();
            EList<RuleRecord> newRecordList = newMatcher.getRuleRecords();

            if (originalReocrdList.size() != newRecordList.size()) {
                return true;
            }
            for (int ruleRecordIndex = 0; ruleRecordIndex < originalReocrdList.size(); ruleRecordIndex++) {
                RuleRecord originalRuleRecord = originalReocrdList.get(ruleRecordIndex);
                RuleRecord newRuleRecord = newRecordList.get(ruleRecordIndex);

                // Only the "InputColumn" and "ColumnIndex" entries of each record key are
                // compared; other entries may differ without counting as a change.
                Object originalColumn = originalRuleRecord.getRulekey().get("InputColumn"); //$NON-NLS-1$
                Object newColumn = newRuleRecord.getRulekey().get("InputColumn"); //$NON-NLS-1$
                if (!originalColumn.equals(newColumn)) {
                    return true;
                }
                Object originalColumnParameter = originalRuleRecord.getRulekey().get("ColumnIndex"); //$NON-NLS-1$
                Object newColumnParameter = newRuleRecord.getRulekey().get("ColumnIndex"); //$NON-NLS-1$
                // A ColumnIndex is compared only when the original has one, so a parameter added
                // where there was none is not reported.
                if (originalColumnParameter != null && !originalColumnParameter.equals(newColumnParameter)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String convertVersion2DateStr(Long version) {
        // The version is taken as epoch milliseconds and formatted in the JVM's default time zone.
        Date date = new Date(version);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//$NON-NLS-1$
        return df.format(date);
    }

    /**
     * Returns false when the node's data is not a DqRuleData. Otherwise it returns true as soon as
     * any matcher has a key tested against "SemanticTypeVersion" with a non-null value.
     */
    public static boolean isSemanticTypeVersionExist(IExternalNode externalNode) {
        AbstractExternalData externalEmfData = externalNode.getExternalEmfData();
        if (!(externalEmfData instanceof DqRuleData)) {
            return false;
        }
        DqRuleData data = (DqRuleData) externalEmfData;
        for (DqRuleMatcher matcher : data.getDqRuleMatchers()) {
            EMap<String, Object> ruleParameterMap = matcher.getRuleParameterMap();
            for (String key : ruleParameterMap.keySet()) {
                if ("SemanticTypeVersion".endsWith(key) && ruleParameterMap.get(key) != null) { //$NON-NLS-1$
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Takes the value from the first matcher that has a non-null "SemanticTypeVersion" and parses
     * it, so a non-numeric value throws NumberFormatException. It returns null if no matcher has
     * one.
     */
    public static Long getSemanticTypeVersion(DqRuleData ruleData) {
        for (DqRuleMatcher matcher : ruleData.getDqRuleMatchers()) {
            Object semanticObj = matcher.getRuleParameterMap().get("SemanticTypeVersion"); //$NON-NLS-1$
            if (semanticObj != null) {
                return Long.parseLong(semanticObj.toString());
            }
        }
        return null;
    }

    /**
     * Maps a Talend type id to a rule value type name. Date maps to DATE, any boolean id to
     * BOOLEAN, and "id_Dynamic" to "Dynamic"; every other id, numeric ones included, falls back to
     * STRING.
     */
    public static String convert2DataType(String talendType) {
        String columnType = "";//$NON-NLS-1$
        if (JavaTypesManager.DATE.getId().equals(talendType)) {
            columnType = ValueType.DATE.name();
        } else if (JavaTypesManager.isBoolean(talendType)) {
            columnType = ValueType.BOOLEAN.name();
        } else if ("id_Dynamic".equals(talendType)) { //$NON-NLS-1$
            columnType = "Dynamic"; //$NON-NLS-1$
        } else {
            columnType = ValueType.STRING.name();
        }
        return columnType;
    }

    /**
     * Each of these three pattern checks delegates directly to DateTimePatternCheckerUtils.
     */
    public static boolean isValidDatePattern(String pattern) {
        return DateTimePatternCheckerUtils.isValidDatePattern(pattern);
    }

    public static boolean isValidDateTimePattern(String pattern) {
        return DateTimePatternCheckerUtils.isValidDateTimePattern(pattern);
    }

    public static boolean isValidTimePattern(String pattern) {
        return DateTimePatternCheckerUtils.isValidTimePattern(pattern);
    }

    // rule versions (epoch milliseconds) at or before this cutoff are rejected
    public static boolean checkRuleVersionIsValid(String ruleVersion) {
        // An empty version is accepted; a non-numeric one is invalid.
        if (StringUtils.isEmpty(ruleVersion)) {
            return true;
        }
        // NumberUtils.toLong yields 0 for text it cannot parse, so such a version is rejected
        // whenever the cutoff is not negative.
        if (DqRuleConstant.VALID_VERSION_START_TIME >= NumberUtils.toLong(ruleVersion)) {
            return false;
        }
        return true;
    }

    public static String deleteExistJarInMaven(String tdsVersionStr, JarDownloadController controller) {
        // A version that is not a plain number has no jar; the returned path lets the caller report
        // which file was removed, and null means nothing existed.
        if (!NumberUtils.isDigits(tdsVersionStr)) {
            return null;
        }
        // isDigits rejects null, empty and signed strings, so parseLong here fails only on digit
        // strings too long for a long.
        File specialVersionFileFromMaven = controller.getSpecialVersionFileFromMaven(Long.parseLong(tdsVersionStr));
        // A path is returned only when the file existed before deletion.
        if (specialVersionFileFromMaven != null && specialVersionFileFromMaven.exists()) {
            specialVersionFileFromMaven.delete();
            return specialVersionFileFromMaven.getPath();
        }
        return null;
    }

}
