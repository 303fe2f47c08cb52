/*
 * Names the values a CDC manager computes for a template, each written into the SQL as a
 * dollar-delimited code.
 */
package org.talend.designer.cdc.template.model;

/**
 * The variables whose values the CDC manager computes; a template writes each as $Name$.
 */
public enum ExVariable {
    Quote,
    CurUsername,
    CurDatabase,
    Schema,
    SchemaNoQuote,
    SchemaOnly,
    SchemaForView,
    SchemaForTrigger,
    CDCUsername,
    CDCDatabase,
    CDCSchema,
    CDCSchemaNoQuote,
    CDCSchemaOnly,
    SubscriberName,
    SourceTableName,
    TALEND_CDC_SYSTEM_TABLE,
    TALEND_CDC_SYSTEM_SCHEMA,
    TALEND_CDC_SCHEMA_TO_WATCH,
    PkColumnDefines,
    PkColumnSels,
    PkColumnSelsInLine,
    PkColumnSelsNoAlias,
    PkColumnSelsWithColon,
    PkColumnEqualDefs,
    PkColumnGroupRefs,
    PkColumnGroupRefsNoAlias,
    PkTriggerColumnSels,
    PkTriggerValues,
    PkColumnAndTriggerValues,
    NoPkColumnSels,
    NoPkColumnGroupRefs,
    TriggerSuffix;

    /**
     * Built from name(), so renaming a constant changes the placeholder it matches: TriggerSuffix
     * gives $TriggerSuffix$.
     */
    public String getVarCode() {
        return "$" + name() + "$"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
