/*
 * Generates the Java source fragments for a job's context properties from the process's context
 * parameters. Each public method streams getContextParameters(), fills one of the text-block
 * templates by plain string replacement of ${...} placeholders, and joins the per-parameter
 * snippets with newlines, so an empty parameter list yields an empty string. One method writes
 * values back as properties, one loads properties into fields, and one declares the fields and
 * getters. Date values travel as an optional "pattern;value" string: the synchronize template
 * writes that form and the date load template splits it again.
 */
package org.talend.designer.spark.resources.headerfiles;

import java.util.Vector;
import java.util.stream.Collectors;

import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.designer.codegen.config.CodeGeneratorArgument;
import org.talend.designer.spark.ResourceDesigner;

public class ContextProperties implements ResourceDesigner {

    /**
     * If the design-time value contains ";", its first part becomes the format pattern and the
     * stored property keeps that pattern as a "pattern;formatted" prefix. For example,
     * "dd-MM-yyyy;x" splits into two parts, so the property is stored as "dd-MM-yyyy;" followed by
     * the formatted date. With no ";", the property holds only the date formatted with the default
     * pattern.
     */
    private static final String DATE_SYNCHRONIZED_CONTEXT_CODE_BLOCK = """
                                String pattern_${contextParameterName} = "yyyy-MM-dd HH:mm:ss";
                                String value_${contextParameterName} = "${contextParameterValue}";
                                String[] parts_${contextParameterName} = value_${contextParameterName}.split(";");
                                if(parts_${contextParameterName}.length > 1){
                                    pattern_${contextParameterName} = parts_${contextParameterName}[0];
                                    this.setProperty("${contextParameterName}", pattern_${contextParameterName} + ";" + FormatterUtils.format_DateInUTC(${contextParameterName}, pattern_${contextParameterName}));
                                }else{
                                    this.setProperty("${contextParameterName}", FormatterUtils.format_DateInUTC(${contextParameterName}, pattern_${contextParameterName}));
                                }
            """;

    /**
     * Used for every type other than id_Date. It relies on the enclosing null check, because
     * toString() on a null field would throw.
     */
    private static final String NOT_DATE_SYNCRONIZED_CONTEXT_CODE_BLOCK = """
                  this.setProperty("${contextParameterName}", ${contextParameterName}.toString());
            """;

    /**
     * Reverses the "pattern;value" form: a missing property becomes "", and only the text after
     * the first ";" is kept as the value. For example, "dd-MM-yyyy;x" gives pattern "dd-MM-yyyy"
     * and value "x", while a value with no ";" keeps the default pattern.
     */
    private static final String LOAD_DATE_CONTEXT_CODE_BLOCK = """
                  \t\t\t\t\tString context_${contextParameterName}_value = this.getProperty("${contextParameterName}");
                          \t\t\tif (context_${contextParameterName}_value == null){
                              \t\t\tcontext_${contextParameterName}_value = "";
                          \t\t\t}
                          \t\t\tint context_${contextParameterName}_pos = context_${contextParameterName}_value.indexOf(";");
                          \t\t\tString context_${contextParameterName}_pattern =  "yyyy-MM-dd HH:mm:ss";
                          \t\t\tif(context_${contextParameterName}_pos > -1){
                              \t\t\tcontext_${contextParameterName}_pattern = context_${contextParameterName}_value.substring(0, context_${contextParameterName}_pos);
                              \t\t\tcontext_${contextParameterName}_value = context_${contextParameterName}_value.substring(context_${contextParameterName}_pos + 1);
                          \t\t\t}

            """;

    /**
     * Begins with the same pattern/value split as the date block, then reads the raw property
     * again. A parameter supplied through context_param, or through either job prefix, is taken as
     * plain text. Otherwise a non-empty value is decrypted, and a RuntimeException from decryption
     * leaves the field null. A missing or empty property also leaves it null.
     */
    private static final String LOAD_PWD_CONTEXT_CODE_BLOCK = """
            String context_${contextParameterName}_value = this.getProperty("${contextParameterName}");
            if (context_${contextParameterName}_value == null){
             \t\t\tcontext_${contextParameterName}_value = "";
            }
            int context_${contextParameterName}_pos = context_${contextParameterName}_value.indexOf(";");
            String context_${contextParameterName}_pattern =  "yyyy-MM-dd HH:mm:ss";
            if(context_${contextParameterName}_pos > -1){
             \t\t\tcontext_${contextParameterName}_pattern = context_${contextParameterName}_value.substring(0, context_${contextParameterName}_pos);
             \t\t\tcontext_${contextParameterName}_value = context_${contextParameterName}_value.substring(context_${contextParameterName}_pos + 1);
            }

            String pwd_${contextParameterName}_value = this.getProperty("${contextParameterName}");
             \t\tthis.${contextParameterName} = null;
             \t\tif(pwd_${contextParameterName}_value!=null) {
             \t\t     if((context_param!=null && context_param.containsKey("${contextParameterName}"))
             \t\t \t\t      || (job!=null && job.get(CONTEXT_PARAMS_PREFIX + "${contextParameterName}") != null)
             \t\t \t\t      || (job!=null && job.get(CONTEXT_PARENT_PARAMS_PREFIX + "${contextParameterName}") != null)){
             \t\t         this.${contextParameterName} = pwd_${contextParameterName}_value;
             \t\t     } else if (!pwd_${contextParameterName}_value.isEmpty()) {
             \t\t         try {
             \t\t             this.${contextParameterName} = routines.system.PasswordEncryptUtil.decryptPassword(pwd_${contextParameterName}_value);
             \t\t         } catch (java.lang.RuntimeException e) {
             \t\t             //do nothing
             \t\t         }
             \t\t     }
             \t\t }
            """;

    /**
     * Takes only the first character of the property. An empty property gives
     * CharacterIterator.DONE, and a null property makes the StringCharacterIterator constructor
     * throw NullPointerException.
     */
    private static final String LOAD_CHARACTER_CONTEXT_CODE_BLOCK = """
            this.${contextParameterName} = new java.text.StringCharacterIterator(this.getProperty("${contextParameterName}")).first();
            """;

    private static final String LOAD_STRING_CONTEXT_CODE_BLOCK = """
            this.${contextParameterName} =(String) this.getProperty("${contextParameterName}");
            """;

    /**
     * Every parameter gets a public String field, whatever its declared context type, plus a
     * getter returning it.
     */
    private static final String CONTEXT_PARAMETER_CODE_BLOCK = """
            \tpublic String ${contextParameterName};
                      public String ${contextParameterGetter}(){
                          return this.${contextParameterName};
                      }
            """;

    private final CodeGeneratorArgument codeGeneratorArgument;
    private final Vector argumentVector;

    public ContextProperties(CodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
        this.argumentVector = (Vector) (codeGeneratorArgument.getArgument());
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    @Override
    public Vector argumentVector () {
        return this.argumentVector;
    }

    public String getjobClassPackage() {
        // Turns the dotted package into a path, e.g. "org.example.job" becomes "org/example/job".
        return getPackageName().replace('.','/');
    }

    public String getSynchronizedContextCodeBlock() {
        return getContextParameters().stream()
                .map(iContextParameter -> {

                    String contextParameterName = iContextParameter.getName();
                    // Each snippet is wrapped in a null guard on the field, so unset parameters
                    // write no property at all.
                    String mainIf = "if(" + contextParameterName+ "!= null){";
                    StringBuilder contextCodeBlock = new StringBuilder();
                    contextCodeBlock.append(mainIf);

                    // The type is compared by its context type id, so only id_Date takes the
                    // pattern-aware branch. A null type would throw NullPointerException here.
                    if(iContextParameter.getType().equals("id_Date")) {
                        var dateBlockCode = DATE_SYNCHRONIZED_CONTEXT_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterValue}", iContextParameter.getValue());
                        contextCodeBlock.append(dateBlockCode);
                    }
                    else {
                        String elseCodeBlock = NOT_DATE_SYNCRONIZED_CONTEXT_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName);
                        contextCodeBlock.append(elseCodeBlock);
                    }
                    contextCodeBlock.append("}");
                    return contextCodeBlock.toString();
                })
                .collect(Collectors.joining("\n"));
            }


    /**
     * Password handling is appended before the type dispatch; a password parameter is kept out of
     * the String load block so its decrypted value stands.
     */
    public String getLoadValueContextCodeBlock() {
        return getContextParameters().stream()
                .map(iContextParameter -> {

                    String contextParameterName = iContextParameter.getName();
                    StringBuilder contextCodeBlock = new StringBuilder();

                    // The password block is added first and independently of the type dispatch
                    // below, so a password parameter can also receive a date or character block if
                    // its mapped type calls for one.
                    if((iContextParameter.getType().equals("id_Password"))) {
                        var pwdBlockCode = LOAD_PWD_CONTEXT_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterValue}", iContextParameter.getValue());
                        contextCodeBlock.append(pwdBlockCode);
                    }

                    // File, Directory and List Of Value parameters keep the default "String".
                    // Every other type id is mapped through JavaTypesManager, and the result
                    // chooses the load template.
                    String typeToGenerate = "String";
                    if (!iContextParameter.getType().equals("id_File")
                            && !iContextParameter.getType().equals("id_Directory")
                            && !iContextParameter.getType().equals("id_List Of Value")) {
                        typeToGenerate = JavaTypesManager.getTypeToGenerate(iContextParameter.getType(), true);
                    }
                    // The mapped name must be exactly "java.util.Date" to select the date block.
                    if(typeToGenerate.equals("java.util.Date")) {
                        var dateBlockCode = LOAD_DATE_CONTEXT_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterValue}", iContextParameter.getValue());
                        contextCodeBlock.append(dateBlockCode);
                    } else if (!iContextParameter.getType().equals("id_Password")
                            && (typeToGenerate.equals("Object") || typeToGenerate.equals("String")
                            || typeToGenerate.equals("java.lang.String"))) {
                        // This branch covers non-password parameters whose mapped type is Object,
                        // String or java.lang.String.
                        var strBlockCode = LOAD_STRING_CONTEXT_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterValue}", iContextParameter.getValue());
                        contextCodeBlock.append(strBlockCode);
                    } else if (typeToGenerate.equals("Character")
                            && contextParameterName != null) {
                        // Types that match none of these branches, such as numeric or boolean
                        // ones, get no load snippet. The result is an empty string for them, or
                        // only the password block.
                        var chBlockCode = LOAD_CHARACTER_CONTEXT_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterValue}", iContextParameter.getValue());
                        contextCodeBlock.append(chBlockCode);
                    }
                    return contextCodeBlock.toString();
                })
                .collect(Collectors.joining("\n"));
    }

    public String getContextParameterCodeBlock() {
        return getContextParameters().stream()
                .map(iContextParameter -> {

                    String contextParameterName = iContextParameter.getName();
                    StringBuilder contextCodeBlock = new StringBuilder();

                    // Capitalizes just the first letter: "myParam" gives "getMyParam". An empty
                    // name would make charAt(0) throw StringIndexOutOfBoundsException.
                    String getterName = "get" + Character.toUpperCase(contextParameterName.charAt(0))
                            + contextParameterName.substring(1);

                    // Both branches fill the same template, so date and non-date parameters get
                    // identical declarations.
                    if(iContextParameter.getType().equals("id_Date")) {
                        var dateBlockCode = CONTEXT_PARAMETER_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterGetter}", getterName)
                                .replace("${contextParameterValue}", iContextParameter.getValue());
                        contextCodeBlock.append(dateBlockCode);
                    }
                    else {
                        String elseCodeBlock = CONTEXT_PARAMETER_CODE_BLOCK
                                .replace("${contextParameterName}", contextParameterName)
                                .replace("${contextParameterGetter}", getterName);
                        contextCodeBlock.append(elseCodeBlock);
                    }
                    return contextCodeBlock.toString();
                })
                .collect(Collectors.joining("\n"));
    }
}
