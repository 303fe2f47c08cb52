// Stand-in for the studio host: the types of repository objects.
package org.talend.core.model.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.properties.RoutineItem;

/**
 * Declares the repository object types as public static constants, each with a type string, which
 * toString, getKey and getAlias also return, and a label that defaults to that string.
 * getType(String) finds a constant by reflecting over the public static fields and comparing type
 * strings, and gives null when none matches. getItemType maps a saved item to a type through
 * instanceof checks and gives null for other item kinds. getComponentTypeByProcessType picks a
 * component category by identity and gives DI for types it does not check. getAllTypesOfProcess
 * returns a fresh mutable list of job frameworks, while getAllTypesOfProcess2 returns an immutable
 * list of job, route and joblet.
 */
public class ERepositoryObjectType {

    public static final ERepositoryObjectType PROCESS = new ERepositoryObjectType("PROCESS", "Job Designs"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_ROUTE = new ERepositoryObjectType("ROUTE"); //$NON-NLS-1$

    public static final ERepositoryObjectType SERVICES = new ERepositoryObjectType("SERVICES"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_ROUTELET = new ERepositoryObjectType("ROUTELET"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_ROUTE_STANDALONE_MICROSERVICE = new ERepositoryObjectType( //$NON-NLS-1$
            "ROUTE_MICROSERVICE"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_MR = new ERepositoryObjectType("PROCESS_MR", "Big Data Batch"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_SPARK = new ERepositoryObjectType("PROCESS_SPARK", "Big Data Batch"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_SPARKSTREAMING = new ERepositoryObjectType("PROCESS_SPARKSTREAMING", //$NON-NLS-1$
            "Big Data Streaming");

    public static final ERepositoryObjectType METADATA_CONNECTIONS = new ERepositoryObjectType("METADATA_CONNECTIONS", "Db Connections"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_TABLE = new ERepositoryObjectType("METADATA_CON_TABLE"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_CDC = new ERepositoryObjectType("METADATA_CON_CDC"); //$NON-NLS-1$

    private final String type;

    private final String label;

    public ERepositoryObjectType(String type) {
        this(type, type);
    }

    public ERepositoryObjectType(String type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return type;
    }

    public static final ERepositoryObjectType PROCESS_STORM = new ERepositoryObjectType("PROCESS_STORM");

    public static final ERepositoryObjectType PROCESS_STRUCTURED_STREAM = new ERepositoryObjectType(
            "PROCESS_STRUCTURED_STREAM");

    public static final ERepositoryObjectType JOBLET = new ERepositoryObjectType("JOBLETS"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA = new ERepositoryObjectType("METADATA");

    public static final ERepositoryObjectType GENERATED = new ERepositoryObjectType("GENERATED");

    public static final ERepositoryObjectType DOCUMENTATION = new ERepositoryObjectType("DOCUMENTATION");

    /** The job types of all frameworks, in a new list. */
    public static List<ERepositoryObjectType> getAllTypesOfProcess() {
        return new ArrayList<>(Arrays.asList(PROCESS, PROCESS_MR, PROCESS_STORM, PROCESS_SPARK, PROCESS_SPARKSTREAMING,
                PROCESS_STRUCTURED_STREAM));
    }

    /** The type of a saved item: joblets, jobs, services, documentation, generated documentation, database connections. */
    public static ERepositoryObjectType getItemType(Item item) {
        if (item instanceof JobletProcessItem) {
            return JOBLET;
        }
        if (item instanceof ProcessItem) {
            return PROCESS;
        }
        if (item instanceof org.talend.repository.services.model.services.ServiceItem) {
            return SERVICES;
        }
        if (item instanceof org.talend.core.model.properties.DocumentationItem) {
            return DOCUMENTATION;
        }
        if (item instanceof org.talend.core.model.properties.JobDocumentationItem) {
            return GENERATED;
        }
        if (item instanceof org.talend.core.model.properties.DatabaseConnectionItem) {
            return METADATA_CONNECTIONS;
        }
        return null;
    }
    public static final ERepositoryObjectType JOBLET_DESIGNS = new ERepositoryObjectType("JOBLET_DESIGNS"); //$NON-NLS-1$

    public static final ERepositoryObjectType JOBLET_DOC = new ERepositoryObjectType("JOBLET_DOC"); //$NON-NLS-1$

    public static final ERepositoryObjectType JOB_DOC = new ERepositoryObjectType("JOB_DOC"); //$NON-NLS-1$

    public static final ERepositoryObjectType CONTEXT = new ERepositoryObjectType("CONTEXT"); //$NON-NLS-1$

    /** The type of that name among the declared types, or null. */
    public static ERepositoryObjectType getType(String name) {
        for (java.lang.reflect.Field field : ERepositoryObjectType.class.getFields()) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof ERepositoryObjectType
                        && ((ERepositoryObjectType) field.get(null)).getType().equals(name)) {
                    return (ERepositoryObjectType) field.get(null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public static final ERepositoryObjectType ROUTINES = new ERepositoryObjectType("ROUTINES"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_BIGQUERYCONNECTIONS = new ERepositoryObjectType("METADATA_BIGQUERYCONNECTIONS"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_EDIFACT = new ERepositoryObjectType("METADATA_EDIFACT"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_DELIMITED = new ERepositoryObjectType("METADATA_FILE_DELIMITED"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_POSITIONAL = new ERepositoryObjectType("METADATA_FILE_POSITIONAL"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_REGEXP = new ERepositoryObjectType("METADATA_FILE_REGEXP"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_XML = new ERepositoryObjectType("METADATA_FILE_XML"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_EXCEL = new ERepositoryObjectType("METADATA_FILE_EXCEL"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_LDIF = new ERepositoryObjectType("METADATA_FILE_LDIF"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_FTP = new ERepositoryObjectType("METADATA_FILE_FTP"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_FILE_HL7 = new ERepositoryObjectType("METADATA_FILE_HL7"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_GENERIC_SCHEMA = new ERepositoryObjectType("METADATA_GENERIC_SCHEMA"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_LDAP_SCHEMA = new ERepositoryObjectType("METADATA_LDAP_SCHEMA"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_MDMCONNECTION = new ERepositoryObjectType("METADATA_MDMCONNECTION"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_SALESFORCE_SCHEMA = new ERepositoryObjectType("METADATA_SALESFORCE_SCHEMA"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_SAPCONNECTIONS = new ERepositoryObjectType("METADATA_SAPCONNECTIONS"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_TACOKIT_JDBC = new ERepositoryObjectType("METADATA_TACOKIT_JDBC"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_TACOKIT_SNOWFLAKE = new ERepositoryObjectType("METADATA_TACOKIT_SNOWFLAKE"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_WSDL_SCHEMA = new ERepositoryObjectType("METADATA_WSDL_SCHEMA"); //$NON-NLS-1$

    /** The key the type is known by (its name). */
    public String getKey() {
        return type;
    }

    /** The short name of the type. */
    public String getAlias() {
        return type;
    }

    /** The kinds of job items: standard jobs, routes, joblets. */
    public static List<ERepositoryObjectType> getAllTypesOfProcess2() {
        return List.of(PROCESS, PROCESS_ROUTE, JOBLET);
    }

    public static final ERepositoryObjectType METADATA_CON_QUERY = new ERepositoryObjectType("METADATA_CON_QUERY"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_VIEW = new ERepositoryObjectType("METADATA_CON_VIEW"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_SYNONYM = new ERepositoryObjectType("METADATA_CON_SYNONYM"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_SAP_FUNCTION = new ERepositoryObjectType("METADATA_SAP_FUNCTION"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_VALIDATION_RULES = new ERepositoryObjectType("METADATA_VALIDATION_RULES"); //$NON-NLS-1$

    public static final ERepositoryObjectType SQLPATTERNS = new ERepositoryObjectType("SQLPATTERNS"); //$NON-NLS-1$

    public static final ERepositoryObjectType SPARK_JOBLET = new ERepositoryObjectType("SPARK_JOBLET"); //$NON-NLS-1$

    public static final ERepositoryObjectType SPARK_STREAMING_JOBLET = new ERepositoryObjectType("SPARK_STREAMING_JOBLET"); //$NON-NLS-1$

    public static final ERepositoryObjectType ROUTINESJAR = new ERepositoryObjectType("ROUTINESJAR"); //$NON-NLS-1$

    public static final ERepositoryObjectType BEANSJAR = new ERepositoryObjectType("BEANSJAR"); //$NON-NLS-1$

    public static final ERepositoryObjectType RESOURCES = new ERepositoryObjectType("RESOURCES"); //$NON-NLS-1$

    public static final ERepositoryObjectType MAPS = new ERepositoryObjectType("MAPS"); //$NON-NLS-1$

    public static final ERepositoryObjectType DSQL_MAPS = new ERepositoryObjectType("DSQL_MAPS"); //$NON-NLS-1$

    public static final ERepositoryObjectType STRUCTURES = new ERepositoryObjectType("STRUCTURES"); //$NON-NLS-1$

    public static java.util.List<ERepositoryObjectType> getAllTypesOfCodesJar() {
        return java.util.Arrays.asList(ROUTINESJAR, BEANSJAR);
    }

    /** The component category of the jobs of this type. */
    public org.talend.core.model.components.ComponentCategory getComponentTypeByProcessType() {
        if (this == PROCESS_MR) {
            return org.talend.core.model.components.ComponentCategory.CATEGORY_4_MAPREDUCE;
        }
        if (this == PROCESS_SPARK || this == SPARK_JOBLET) {
            return org.talend.core.model.components.ComponentCategory.CATEGORY_4_SPARK;
        }
        if (this == PROCESS_SPARKSTREAMING || this == SPARK_STREAMING_JOBLET) {
            return org.talend.core.model.components.ComponentCategory.CATEGORY_4_SPARKSTREAMING;
        }
        return org.talend.core.model.components.ComponentCategory.CATEGORY_4_DI;
    }
}
