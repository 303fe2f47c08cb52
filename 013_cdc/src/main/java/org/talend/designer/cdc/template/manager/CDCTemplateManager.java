/*
 * Produces change-data-capture SQL scripts for one database type by filling in a template that is
 * looked up once in the constructor. Each public generate method picks a category and an action,
 * and for triggers a set of properties. retrieveCDCSQL then fetches the matching template
 * statements, replaceExternalVars substitutes the quote, the template's temporary inner variables
 * and the caller's external variables, and buildSQL joins the statements with a newline before and
 * "::" after each one. retrieveColumnDefine turns table metadata into column-name and
 * column-definition lists, and trigger creation uses its key list to fill the primary-key
 * placeholders. Subclasses change quoting, data types, trigger defaults and statement lookup
 * through the protected hook methods.
 */
package org.talend.designer.cdc.template.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.Assert;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.Dbms;
import org.talend.core.model.metadata.MappingTypeRetriever;
import org.talend.core.model.metadata.MetadataTalendType;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.template.model.CDCTemplate;
import org.talend.designer.cdc.template.model.EActionCDC;
import org.talend.designer.cdc.template.model.ECategoryCDC;
import org.talend.designer.cdc.template.model.EPropertyCDC;
import org.talend.designer.cdc.template.model.ExVariable;
import org.talend.designer.cdc.template.model.InnerVariable;
import org.talend.designer.cdc.template.utils.CDCTemplateRetriever;
import org.talend.designer.cdc.template.utils.TemplateConstants;
import org.talend.designer.cdc.util.CDCException;

public class CDCTemplateManager {

    /**
     * Never null, because the constructor asserts it; it selects the template, the quote character
     * and the Sybase ASE and Informix special cases.
     */
    private EDatabaseTypeName dbType;

    /**
     * Set by init and asserted non-null there; several methods still check it for null and fall
     * back to empty results.
     */
    protected CDCTemplate template;

    /**
     * Default dbms for the product; it may be null, and then getDbmsId returns null and
     * retrieveColumnDefine returns without doing anything.
     */
    private Dbms dbms;

    /**
     * Together with dbType, selects which template variant CDCTemplateRetriever returns.
     */
    private boolean isLogMode;

    /**
     * Matches a single literal dot and is used to cut qualified names such as schema.table into
     * segments.
     */
    private static final Pattern PATTER_DOT = Pattern.compile("([.])");

    public CDCTemplateManager(EDatabaseTypeName dbType, boolean isLogMode) {
        // The assertion must come before init, because init dereferences dbType.
        Assert.isNotNull(dbType);
        this.dbType = dbType;
        this.isLogMode = isLogMode;
        init();
    }

    private void init() {
        // An Assert failure here means no template exists for this database type and log mode.
        template = CDCTemplateRetriever.getTemplate(dbType, isLogMode);
        Assert.isNotNull(template);
        dbms = MetadataTalendType.getDefaultDbmsFromProduct(dbType.getProduct());
    }

    /**
     * getDbmsId.
     * 
     * @return the id of the default dbms, or null if none
     */
    public String getDbmsId() {
        if (dbms != null) {
            return dbms.getId();
        }
        return null;
    }

    public EDatabaseTypeName getDbType() {
        return this.dbType;
    }

    public String getCDCInnerVariable(InnerVariable var) {
        if (template == null || var == null) {
            return ""; //$NON-NLS-1$
        }
        // Returns an empty string rather than null when there is no template or no variable.
        return template.getCDCInnerVariable(var);
    }

    public Set<String> getCDCExtVariable() {
        if (template != null) {
            return template.getCDCExtVariables();
        }
        return Collections.emptySet();
    }

    /**
     * getDbQuote.
     * 
     * @return the quote of the database type
     */
    public String getDbQuote() {
        // The quote is looked up by the database type's XML name, so the result depends only on
        // dbType.
        return TalendTextUtils.getQuoteByDBType(dbType.getXmlName(), false);
    }

    /**
     * Each non-empty statement gets a leading newline and a trailing "::" terminator, so ["A", "",
     * "B"] becomes "\nA::\nB::". A null list, or a list of empty strings, gives "".
     */
    private String buildSQL(List<String> sqls) {
        StringBuffer sbSQL = new StringBuffer();
        if (sqls != null) {
            for (String sql : sqls) {
                if (!"".equals(sql)) { //$NON-NLS-1$
                    sbSQL.append("\n"); //$NON-NLS-1$
                    sbSQL.append(sql);
                    sbSQL.append("::"); //$NON-NLS-1$
                }
            }
        }
        return sbSQL.toString();
    }

    /**
     * String.replaceAll treats var as a regex and value as a replacement pattern, so "$" is
     * escaped in both. A value of "a$b" is therefore inserted literally and not read as a group
     * reference. A null value clears the placeholder, and a null var leaves the source unchanged.
     */
    private String replaceVar(String source, String var, String value) {
        if (var != null) {
            if (value == null) {
                value = ""; //$NON-NLS-1$
            }
            // Each "$" becomes "\$", which the replacement treats as a literal dollar sign.
            value = value.replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
            var = var.replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
            source = source.replaceAll(var, value);
        }
        return source;
    }

    private List<String> retrieveCDCSQL(ECategoryCDC category, EActionCDC action, Map<ExVariable, String>... exVars) {
        // Uses a null property, so the template returns statements that are not tied to a trigger
        // kind.
        return retrieveCDCSQL(category, action, null, exVars);
    }

    private List<String> retrieveCDCSQL(ECategoryCDC category, EActionCDC action, EPropertyCDC property,
            Map<ExVariable, String>... exVars) {
        List<String> sqls = new ArrayList<String>();
        if (template != null) {
            // Statements keep the template's order, and each one gets its variables replaced on
            // its own.
            List<String> sqlTemplates = template.getCDCSQL(category, action, property);
            for (String sql : sqlTemplates) {
                sql = replaceExternalVars(sql, exVars);
                sqls.add(sql);
            }
            return sqls;
        }
        return sqls;
    }

    /**
     * Replacement happens in a fixed order: first the quote, then the template's temporary inner
     * variables, then the caller's external variables, and finally every ExVariable the caller did
     * not supply is blanked. Because of this, no known placeholder is left in the returned SQL.
     */
    private String replaceExternalVars(String source, Map<ExVariable, String>... exVars) {
        String dbQuote = ""; //$NON-NLS-1$
        // When a subclass turns quoting off, the quote placeholder is replaced with an empty
        // string rather than left in place.
        if (isQuoteRequired()) {
            dbQuote = getDbQuote();
        }
        source = replaceVar(source, ExVariable.Quote.getVarCode(), dbQuote);

        if (template != null) {
            Set<String> tmpInnerVarSet = InnerVariable.getTmpInnerVarSet(template.getCDCMapping());
            for (String key : tmpInnerVarSet) {
                String value = InnerVariable.getTmpInnerVarValue(template.getCDCMapping(), key);
                source = replaceVar(source, InnerVariable.getVarCode(key), value);
            }
        }

        List<ExVariable> existedExVars = new ArrayList<ExVariable>();

        // Only the first map of the varargs is used; any further maps are ignored.
        if (exVars != null && exVars.length > 0) {
            Map<ExVariable, String> exVarMap = exVars[0];
            for (ExVariable exVar : exVarMap.keySet()) {
                String codes = exVarMap.get(exVar);
                existedExVars.add(exVar);

                // For Sybase ASE, the schema placeholder in trigger statements is always emptied,
                // even when the caller supplied a schema.
                if (dbType != null && dbType.equals(EDatabaseTypeName.SYBASEASE)
                        && exVar.equals(ExVariable.SchemaForTrigger)) {
                    codes = ""; //$NON-NLS-1$
                }

                source = replaceVar(source, exVar.getVarCode(), codes);
            }
        }

        // Clears every placeholder that was not supplied, for example a TriggerSuffix in a
        // statement generated without one.
        List<ExVariable> allExVars = Arrays.asList(ExVariable.values());
        for (ExVariable exVar : allExVars) {
            if (!existedExVars.contains(exVar)) {
                source = replaceVar(source, exVar.getVarCode(), ""); //$NON-NLS-1$
            }
        }

        return source;
    }

    /**
     * 
     * @param source
     * @return
     */
    public String replaceSpecialChars(String source) {
        // inherit specific logic in sub-class.
        return source;
    }

    public String checkFieldAndAddDBQuote(String field) {
        // Quotes a plain field name; no trailing dot is added.
        return checkFieldAndAddDBQuote(field, false);
    }

    /**
     * add the quito by field.
     * 
     * @param field
     * @param schema
     * @return
     */
    public String checkFieldAndAddDBQuote(String field, boolean schema) {
        String dbQuote = getDbQuote();
        // If the database has no quote character, or the field is empty, the field is returned
        // unchanged and without a trailing dot.
        if (dbQuote == null || dbQuote.trim().equals("") || "".equals(field)) { //$NON-NLS-1$//$NON-NLS-2$
            return field;
        }

        List<String> splits = new ArrayList<String>();
        try {
            final String[] result = PATTER_DOT.split(field);
            Collections.addAll(splits, result);
        } catch (PatternSyntaxException e) {
            // can not split second context.

        }

        StringBuffer sb = new StringBuffer();
        boolean dotContain = splits.contains("."); //$NON-NLS-1$
        // Each trimmed, non-empty segment is written in turn. Blank segments are dropped, so "
        // orders " is treated as "orders".
        for (String tmp : splits) {
            tmp = tmp.trim();

            if (".".equals(tmp)) { //$NON-NLS-1$
                sb.append("."); //$NON-NLS-1$
            } else if (!"".equals(tmp)) { //$NON-NLS-1$
                // With the default isQuoteRequired of true, every segment is quoted. Only a
                // subclass that turns this off writes plain word-character segments bare.
                if (!isQuoteRequired() && !mustAddQuote(tmp)) {
                    sb.append(tmp);
                } else {
                    sb.append(TalendTextUtils.addQuotes(tmp, dbQuote));
                }
                // In schema mode, each written segment is followed by a dot, so a schema name
                // comes back quoted and dot-terminated.
                if (!dotContain && schema) {
                    sb.append("."); //$NON-NLS-1$
                }
            }
        }

        return sb.toString();
    }

    /**
     * Subclasses override this to return false, so that only names with special characters get
     * quoted.
     */
    protected boolean isQuoteRequired() {
        return true;
    }

    protected boolean mustAddQuote(String field) {
        // Matches when the name holds any character other than letters, digits and underscore:
        // "order id" needs quotes, "order_id" does not. A null name returns false.
        if (field != null && !field.matches("^\\w+$")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    public String checkString(String str) {
        // Turns null into an empty string so that callers can test and concatenate without null
        // checks.
        if (str == null) {
            str = ""; //$NON-NLS-1$
        }
        return str;
    }

    /**
     * add. to schema tail.
     * 
     * @param schema
     * @return
     */
    public String checkAndAddDotForSchema(String schema) {
        // A null or empty schema stays "" and gets no dot. A schema such as dbo, left unquoted
        // because the database has no quote character, has no dot yet, so ".dbo" is not produced
        // but "dbo." is.
        schema = checkFieldAndAddDBQuote(checkString(schema), true);
        if (!"".equals(schema) && !schema.endsWith(".")) { //$NON-NLS-1$
            schema = schema + "."; //$NON-NLS-1$
        }
        return schema;
    }

    public final String generateTSubTableSQL(Map<ExVariable, String> exVarMap, EActionCDC action) {
        List<String> sqls = new ArrayList<String>();

        // Only CREATE and DROP produce subscriber-table SQL; any other action returns "".
        if (action == EActionCDC.CREATE || action == EActionCDC.DROP) {
            sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCFoundation, action, exVarMap));
        }
        return buildSQL(sqls);
    }

    public final String generateTSubDataInsert(Map<ExVariable, String> exVarMap) {
        List<String> sqls = new ArrayList<String>();
        // Variables are substituted into the table-category INSERT statements.
        sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCTable, EActionCDC.INSERT, exVarMap));
        return buildSQL(sqls);
    }

    public final String generateTSubDataDelete(Map<ExVariable, String> exVarMap) {
        List<String> sqls = new ArrayList<String>();
        // Without a SubscriberName, the delete uses the DELETE_ALL_DATA statements; with one, it
        // uses DELETE_DATA, which targets that subscriber.
        if (exVarMap != null && !exVarMap.containsKey(ExVariable.SubscriberName)) {
            // if subscriberName is not set.
            sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCFoundation, EActionCDC.DELETE, EPropertyCDC.DELETE_ALL_DATA, exVarMap));
        } else {
            sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCFoundation, EActionCDC.DELETE, EPropertyCDC.DELETE_DATA, exVarMap));
        }
        return buildSQL(sqls);
    }

    private List<String> checkAndSetList(List<String> list) {
        // A list created here is local, so whatever is added to it is not visible to a caller that
        // passed null.
        if (list == null) {
            return new ArrayList<String>();
        }
        return list;
    }

    /**
     * retrieveColumnDefine.
     * 
     * @param table
     * @param pkList
     * @param noPKList
     * @param pkDefList
     * @param noPkDefList
     * @param pkDefListExt
     * @param noPkDefListExt
     * @param quote
     * @throws CDCException
     */
    public void retrieveColumnDefine(MetadataTable table, List<String> pkList, List<String> noPKList, List<String> pkDefList,
            List<String> noPkDefList, List<String> pkDefListExt, List<String> noPkDefListExt, boolean quote) throws CDCException {
        // Returns without filling any list or throwing when no dbms is known or the table is null,
        // so the missing-primary-key check below is skipped too.
        if (getDbmsId() == null) {
            return;
        }

        if (table == null) {
            return;
        }
        pkList = checkAndSetList(pkList);
        noPKList = checkAndSetList(noPKList);
        pkDefList = checkAndSetList(pkDefList);
        noPkDefList = checkAndSetList(noPkDefList);
        pkDefListExt = checkAndSetList(pkDefListExt);
        noPkDefListExt = checkAndSetList(noPkDefListExt);

        // The type mapping of the default dbms decides default types and whether length and
        // precision apply to a type.
        MappingTypeRetriever mappingType = MetadataTalendType.getMappingTypeRetriever(getDbmsId());

        for (MetadataColumn column : table.getColumns()) {
            // createSQL is the extended definition and gets NOT NULL; createSQL2 is the plain
            // definition. Both receive the same name, type and size.
            StringBuilder createSQL = new StringBuilder();
            StringBuilder createSQL2 = new StringBuilder();

            String field = null;
            // The quote flag affects only the definition text. The names added to pkList and
            // noPKList below are always passed through checkFieldAndAddDBQuote.
            if (quote) {
                field = checkFieldAndAddDBQuote(column.getOriginalField()) + " "; //$NON-NLS-1$
            } else {
                field = column.getOriginalField() + " "; //$NON-NLS-1$
            }

            createSQL.append(field);
            createSQL2.append(field);

            String dataType = null;
            // A blank source type falls back to the default database type mapped from the Talend
            // type.
            if (column.getSourceType() == null || column.getSourceType().trim().equals("")) { //$NON-NLS-1$
                dataType = mappingType.getDefaultSelectedDbType(column.getTalendType());
            } else {
                dataType = column.getSourceType();
            }
            dataType = processDateType(dataType);
            createSQL.append(dataType);
            createSQL2.append(dataType);

            // Both values are narrowed to int and are never null here, so the ignore checks depend
            // only on the mapping and, for precision, on the sign.
            Integer length = (int) Long.valueOf(column.getLength()).longValue();
            Integer precision = (int) Long.valueOf(column.getPrecision()).longValue();

            boolean lengthIgnored = getIfLengthIgnored(length, mappingType, dataType);
            boolean precisionIgnored = getIfPrecisionIgnored(precision, mappingType, dataType);

            String prefix = ""; //$NON-NLS-1$
            String suffix = ""; //$NON-NLS-1$
            String comma = ""; //$NON-NLS-1$
            // Informix columns get no size clause at all, only the name and type.
            if (dbType != EDatabaseTypeName.INFORMIX) {// not support for
                // Informix.
                if (mappingType.isPreBeforeLength(getDbmsId(), dataType)) {
                    if (!precisionIgnored) {
                        prefix = "("; //$NON-NLS-1$
                        suffix = ") "; //$NON-NLS-1$
                        createSQL.append(prefix + precision);
                        createSQL2.append(prefix + precision);
                    }
                    if (!lengthIgnored) {
                        prefix = prefix.equals("") ? "(" : prefix; //$NON-NLS-1$ //$NON-NLS-2$
                        suffix = suffix.equals("") ? ") " : suffix; //$NON-NLS-1$ //$NON-NLS-2$
                        if (precisionIgnored) {
                            createSQL.append(prefix);
                            createSQL2.append(prefix);
                            comma = ""; //$NON-NLS-1$
                        } else {
                            comma = ","; //$NON-NLS-1$
                        }
                        createSQL.append(comma + length);
                        createSQL2.append(comma + length);
                    }

                    createSQL.append(suffix);
                    createSQL2.append(suffix);
                } else {
                    // The usual order is length first: DECIMAL with length 10 and precision 2
                    // gives "DECIMAL(10,2) ", length alone gives "(10) ", and neither gives no
                    // parentheses.
                    if (!lengthIgnored) {
                        prefix = "("; //$NON-NLS-1$
                        suffix = ") "; //$NON-NLS-1$
                        createSQL.append(prefix + length);
                        createSQL2.append(prefix + length);
                    }
                    if (!precisionIgnored) {
                        prefix = prefix.equals("") ? "(" : prefix; //$NON-NLS-1$ //$NON-NLS-2$
                        suffix = suffix.equals("") ? ") " : suffix; //$NON-NLS-1$ //$NON-NLS-2$
                        if (lengthIgnored) {
                            createSQL.append(prefix);
                            createSQL2.append(prefix);
                            comma = ""; //$NON-NLS-1$
                        } else {
                            comma = ","; //$NON-NLS-1$
                        }
                        createSQL.append(comma + precision);
                        createSQL2.append(comma + precision);
                    }
                    createSQL.append(suffix);
                    createSQL2.append(suffix);
                }
            }

            // only the extended definition carries the NOT NULL constraint
            if (!column.isNullable()) {
                createSQL.append(" NOT NULL"); //$NON-NLS-1$
            }

            // Key columns go to the primary-key lists and all other columns to the non-key lists,
            // each as name, plain definition and extended definition.
            if (column.isKey()) {
                pkList.add(checkFieldAndAddDBQuote(column.getOriginalField()));
                pkDefList.add(createSQL2.toString());
                pkDefListExt.add(createSQL.toString());

            } else {
                noPKList.add(checkFieldAndAddDBQuote(column.getOriginalField()));
                noPkDefList.add(createSQL2.toString());
                noPkDefListExt.add(createSQL.toString());
            }
        }
        // Thrown only after all columns are processed, so the non-key lists are already filled
        // when a table has no key column.
        if (pkList.size() == 0) {
            throw new CDCException(Messages.getString("CDCManager.noPrimaryKey")); //$NON-NLS-1$
        }
    }

    protected boolean getIfLengthIgnored(Integer length, MappingTypeRetriever mappingType, String dataType) {
        // True only when there is a length and the mapping ignores length for this type.
        if (!(length == null || !mappingType.isLengthIgnored(getDbmsId(), dataType))) {
            return true;
        }
        return false;
    }

    protected boolean getIfPrecisionIgnored(Integer precision, MappingTypeRetriever mappingType, String dataType) {
        // True when precision is missing or negative, or when the mapping ignores precision for
        // the type. For example, precision -1 is ignored for every type.
        if ((precision == null || precision < 0)
                || (!(precision == null || !mappingType.isPrecisionIgnored(getDbmsId(), dataType)))) {
            return true;
        }
        return false;
    }

    protected String processDateType(String dataType) {
        // Hook for subclasses to rewrite a data type name; by default it is returned unchanged.
        return dataType;
    }

    public final String generateTCDCTableCreate(Map<ExVariable, String> exVarMap) {
        List<String> sqls = new ArrayList<String>();
        // Variables are substituted into the table-category CREATE statements.
        sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCTable, EActionCDC.CREATE, exVarMap));
        return buildSQL(sqls);
    }

    public final String generateTCDCTableDrop(Map<ExVariable, String> exVarMap) {
        List<String> sqls = new ArrayList<String>();
        sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCTable, EActionCDC.DROP, exVarMap));
        return buildSQL(sqls);
    }

    public final String generateTCDCViewCreate(Map<ExVariable, String> exVarMap) {
        List<String> sqls = new ArrayList<String>();
        // Variables are substituted into the view-category CREATE statements.
        sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCView, EActionCDC.CREATE, exVarMap));
        return buildSQL(sqls);
    }

    public final String generateTCDCViewDrop(Map<ExVariable, String> exVarMap) {
        List<String> sqls = new ArrayList<String>();
        sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCView, EActionCDC.DROP, exVarMap));
        return buildSQL(sqls);
    }

    protected boolean allowTriggerAll() {
        // Controls whether a null options array defaults to the insert, update and delete
        // triggers.
        return true;
    }

    public List<EPropertyCDC> retrieveTriggerProperty(String... options) {
        List<EPropertyCDC> properties = new ArrayList<EPropertyCDC>();
        // A call with no options passes an empty array, not null, and gives an empty list; only an
        // explicit null array falls back to the three defaults.
        if (options != null) {
            for (String opt : options) {
                for (EPropertyCDC p : EPropertyCDC.values()) {
                    // Options match property names regardless of case. Unknown names are skipped,
                    // duplicates are kept once, and the order follows the options.
                    if (p.getName().equalsIgnoreCase(opt)) {
                        if (!properties.contains(p)) {
                            properties.add(p);
                        }
                    }
                }
            }
        } else {
            if (allowTriggerAll()) {
                properties.add(EPropertyCDC.TRIGGER_I);
                properties.add(EPropertyCDC.TRIGGER_U);
                properties.add(EPropertyCDC.TRIGGER_D);
            }
        }
        return properties;
    }

    public final String generateTCDCTriggerCreate(Map<ExVariable, String> exVarMap, MetadataTable table, List<String> pkList,
            String... options) {
        List<String> sqls = new ArrayList<String>();

        // When no key list is given, the keys are derived from the table with quoting on. The
        // other definition lists are discarded. A table without a key is reported through
        // ExceptionHandler, and generation continues with an empty key list.
        if (pkList == null || pkList.isEmpty()) {
            pkList = new ArrayList<String>();
            try {
                retrieveColumnDefine(table, pkList, null, null, null, null, null, true);
            } catch (CDCException e) {
                ExceptionHandler.process(e);
            }
        }

        // A map is needed because both branches below write into it or copy it.
        if (exVarMap == null) {
            exVarMap = new HashMap<ExVariable, String>();
        }

        List<EPropertyCDC> properties = retrieveTriggerProperty(options);

        // Template statements not tied to a property are repeated once per trigger kind, with
        // TriggerSuffix set. The caller's map is changed in place and keeps the last suffix.
        if (containNormalSQL(ECategoryCDC.CDCTrigger, EActionCDC.CREATE)) {
            if (exVarMap == null) {
                exVarMap = new HashMap<ExVariable, String>();
            }
            boolean noSuffix = true;
            for (EPropertyCDC p : properties) {
                String triggerSuffix = getTriggerSuffix(p);
                if (triggerSuffix != null) {
                    noSuffix = false;
                    exVarMap.put(ExVariable.TriggerSuffix, triggerSuffix);
                    sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCTrigger, EActionCDC.CREATE, exVarMap));
                }
            }
            // If no property yields a suffix, the property-free statements are produced once, with
            // the suffix placeholder blanked.
            if (noSuffix) {
                sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCTrigger, EActionCDC.CREATE, exVarMap));
            }
        } else {

            for (EPropertyCDC p : properties) {
                // A copy per property keeps one property's key variables from affecting the next.
                Map<ExVariable, String> tmpExVarMap = new HashMap<ExVariable, String>(exVarMap);
                addExVariablesForTCDCTriggerCreate(tmpExVarMap, p, pkList);
                sqls.addAll(retrieveCDCSQL(ECategoryCDC.CDCTrigger, EActionCDC.CREATE, p, tmpExVarMap));
            }
        }
        return buildSQL(sqls);
    }

    /**
     * Fills the primary-key placeholders for one trigger kind. For keys id and code on an insert
     * trigger with alias A, the values are "id,code", ":id,:code", "A.id, A.code",
     * "new.id,new.code" and "id=new.id,code=new.code". Multi-line variants add a newline and a
     * getSpaces indent after each comma.
     */
    protected void addExVariablesForTCDCTriggerCreate(Map<ExVariable, String> exVarMap, EPropertyCDC p, List<String> pkList) {
        StringBuffer pkColumnSels = new StringBuffer();
        StringBuffer pkColumnSelsWithColon = new StringBuffer();
        StringBuffer pkTriggerColumnSels = new StringBuffer();
        StringBuffer pkTriggerNewOrOldValues = new StringBuffer();
        StringBuffer pkColumnAndTriggerValues = new StringBuffer();

        // Insert and update triggers refer to the TriggerPost alias and new values; delete
        // triggers use TriggerPre and old values.
        String alias = template.getCDCInnerVariable(InnerVariable.TriggerPost);
        boolean oldValue = false;
        if (p == EPropertyCDC.TRIGGER_D) {
            alias = template.getCDCInnerVariable(InnerVariable.TriggerPre);
            oldValue = true;
        }
        // A null key list leaves every key variable as an empty string.
        if (pkList != null) {
            for (int i = 0; i < pkList.size(); i++) {
                String str = pkList.get(i).trim();
                // Separators go before every key except the first, so no trailing comma is
                // produced.
                if (i != 0) {
                    pkColumnSels.append(","); //$NON-NLS-1$
                    pkColumnSels.append("\n"); //$NON-NLS-1$
                    pkColumnSels.append(TemplateConstants.getSpaces(3));
                    pkColumnSelsWithColon.append(","); //$NON-NLS-1$
                    pkColumnSelsWithColon.append("\n"); //$NON-NLS-1$
                    pkColumnSelsWithColon.append(TemplateConstants.getSpaces(4));
                    pkTriggerColumnSels.append(","); //$NON-NLS-1$
                    pkTriggerColumnSels.append(TemplateConstants.getSpaces(1));
                    pkTriggerNewOrOldValues.append(","); //$NON-NLS-1$
                    pkTriggerNewOrOldValues.append("\n"); //$NON-NLS-1$
                    pkTriggerNewOrOldValues.append(TemplateConstants.getSpaces(5));
                    pkColumnAndTriggerValues.append(","); //$NON-NLS-1$
                    pkColumnAndTriggerValues.append("\n"); //$NON-NLS-1$
                    pkColumnAndTriggerValues.append(TemplateConstants.getSpaces(5));
                }
                // for PkColumnSels
                pkColumnSels.append(str);
                // for PkColumnSelsWithColon
                pkColumnSelsWithColon.append(":").append(str); //$NON-NLS-1$
                // for PkTriggerColumnSels
                if (alias != null) {
                    pkTriggerColumnSels.append(alias);
                    pkTriggerColumnSels.append("."); //$NON-NLS-1$
                }
                pkTriggerColumnSels.append(str);
                // for PkColumnAndTriggerValues
                pkColumnAndTriggerValues.append(str);
                if (oldValue) {
                    pkTriggerNewOrOldValues.append("old."); //$NON-NLS-1$
                    pkColumnAndTriggerValues.append("=old."); //$NON-NLS-1$  
                } else {
                    pkTriggerNewOrOldValues.append("new."); //$NON-NLS-1$
                    pkColumnAndTriggerValues.append("=new."); //$NON-NLS-1$  
                }
                pkTriggerNewOrOldValues.append(str);
                pkColumnAndTriggerValues.append(str);
            }
        }

        String str = pkColumnSels.toString();
        exVarMap.put(ExVariable.PkColumnSels, str);
        exVarMap.put(ExVariable.PkColumnSelsWithColon, pkColumnSelsWithColon.toString());
        // The one-line variant turns newlines into spaces and then removes every match of
        // getSpaces(2) as a regex.
        str = str.replace('\n', ' ');
        str = str.replaceAll(TemplateConstants.getSpaces(2), ""); //$NON-NLS-1$
        exVarMap.put(ExVariable.PkColumnSelsInLine, str);
        exVarMap.put(ExVariable.PkTriggerColumnSels, pkTriggerColumnSels.toString());
        exVarMap.put(ExVariable.PkTriggerValues, pkTriggerNewOrOldValues.toString());
        exVarMap.put(ExVariable.PkColumnAndTriggerValues, pkColumnAndTriggerValues.toString());
    }

    public final String generateTCDCTriggerDrop(Map<ExVariable, String> exVarMap, String... options) {
        // Same per-property expansion as trigger creation, but without primary-key variables.
        return buildTriggerSQLs(ECategoryCDC.CDCTrigger, EActionCDC.DROP, exVarMap, options);
    }

    public final String generateTCDCTriggerActive(Map<ExVariable, String> exVarMap, String... options) {
        return buildTriggerSQLs(ECategoryCDC.CDCTrigger, EActionCDC.ACTIVE, exVarMap, options);
    }

    public final String generateTCDCTriggerDeactive(Map<ExVariable, String> exVarMap, String... options) {
        return buildTriggerSQLs(ECategoryCDC.CDCTrigger, EActionCDC.DEACTIVE, exVarMap, options);
    }

    private String buildTriggerSQLs(ECategoryCDC category, EActionCDC action, Map<ExVariable, String> exVarMap,
            String... options) {
        List<String> sqls = new ArrayList<String>();
        List<EPropertyCDC> properties = retrieveTriggerProperty(options);
        // When property-free statements exist, they are repeated per trigger suffix, and the
        // shared map is changed in place.
        if (containNormalSQL(category, action)) {
            if (exVarMap == null) {
                exVarMap = new HashMap<ExVariable, String>();
            }
            boolean noSuffix = true;
            for (EPropertyCDC p : properties) {
                String triggerSuffix = getTriggerSuffix(p);
                if (triggerSuffix != null) {
                    noSuffix = false;
                    exVarMap.put(ExVariable.TriggerSuffix, triggerSuffix);
                    List<String> normalTriggerSql = retrieveCDCSQL(category, action, exVarMap);
                    sqls.addAll(normalTriggerSql);
                }
            }
            if (noSuffix) {
                sqls.addAll(retrieveCDCSQL(category, action, exVarMap));
            }
        } else {
            // Otherwise each property's own statements are generated with the caller's map as
            // given.
            for (EPropertyCDC p : properties) {
                sqls.addAll(retrieveCDCSQL(category, action, p, exVarMap));
            }
        }
        return buildSQL(sqls);
    }

    private String getTriggerSuffix(EPropertyCDC p) {
        // Stays null for properties other than the three trigger kinds; otherwise it holds
        // whatever value the template gives for that suffix.
        String triggerSuffix = null;
        switch (p) {
        case TRIGGER_I:
            triggerSuffix = template.getCDCInnerVariable(InnerVariable.TriggerSuffix_I);
            break;
        case TRIGGER_U:
            triggerSuffix = template.getCDCInnerVariable(InnerVariable.TriggerSuffix_U);
            break;
        case TRIGGER_D:
            triggerSuffix = template.getCDCInnerVariable(InnerVariable.TriggerSuffix_D);
            break;
        default:
            break;
        }
        return triggerSuffix;
    }

    protected boolean containNormalSQL(ECategoryCDC category, EActionCDC action) {
        if (category == null || action == null) {
            return false;
        }
        // The two-argument lookup returns only statements not tied to a property; these count as
        // normal SQL.
        List<String> sqlTemplates = template.getCDCSQL(category, action);
        if (!sqlTemplates.isEmpty()) {
            return true;
        }
        return false;
    }

}
