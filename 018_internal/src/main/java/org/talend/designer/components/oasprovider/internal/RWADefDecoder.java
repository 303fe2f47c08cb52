/*
 * Reads an OpenAPI 3 or Swagger 2.0 file, converts it into the definitions library's version 4
 * model, and turns each operation into a RestAPIMapping for a REST service. setOASSourceFile must
 * run first: it parses the file, stores the components, contract, name, documentation and
 * endpoint, and records a translation status plus any validation problems. getMappings then reads
 * that stored contract, gives each operation a unique identifier-safe name, and fills its consumes
 * type, its path, body, query and header parameters, and its produces type. Lists of media types
 * are reduced to one ESB media type by getEESBMediaType. getAsOASSwagger20 and getAsOAS3 parse the
 * stored path again and print it back as JSON bytes.
 */
package org.talend.designer.components.oasprovider.internal;

import com.obletix.common.validation.ValidationMessage;
import com.obletix.definitions.oas3rwadef4translation.Oas3ToRwadef4Converter;
import com.obletix.definitions.openapi30.deserializer.OpenApi30Mapper;
import com.obletix.definitions.rwadef3rwadef4translation.Rwadef30ToRwadef4Converter;
import com.obletix.definitions.rwadef4.Components;
import com.obletix.definitions.rwadef4.Contract;
import com.obletix.definitions.rwadef4.Definition;
import com.obletix.definitions.rwadef4.Operation;
import com.obletix.definitions.rwadef4.Resource;
import com.obletix.definitions.rwadef4.responses.Response;
import com.obletix.definitions.rwadef4.responses.ResponseOrReference;
import com.obletix.definitions.rwadef4.responses.ResponseReference;
import com.obletix.definitions.rwadef4.technical.UuidMap;
import com.obletix.definitions.rwadef4.types.DataType;
import com.obletix.definitions.rwadef4.types.NumberDataType;
import com.obletix.definitions.swagger20.deserializer.SecureSwagger20Mapper;
import com.obletix.definitions.swagger20rwadef30translation.Swagger20ToRwadef30Converter;
import com.obletix.definitions.utils.validation.TranslationResult;

import io.swagger.models.Swagger;
import io.swagger.v3.oas.models.OpenAPI;

import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.repository.i18n.Messages;
import org.talend.core.runtime.util.RegexHelper;
import org.talend.core.utils.KeywordsValidator;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.components.oasprovider.collector.OASDefImportTokenCollector;
import org.talend.designer.components.oasprovider.model.EMediaType;
import org.talend.designer.oas.external.APIParam;
import org.talend.designer.oas.external.EESBMediaType;
import org.talend.designer.oas.external.EParamKind;
import org.talend.designer.oas.external.EParamType;
import org.talend.designer.oas.external.ETranslationStatus;
import org.talend.designer.oas.external.IOASDecoder;
import org.talend.designer.oas.external.RestAPIMapping;

/**
 * Instances are stateful: each setOASSourceFile call replaces the translation state that the
 * getters and getMappings read.
 */
public class RWADefDecoder implements IOASDecoder {

    /**
     * Lookup used only when exactly one known media type is given; a type with no entry here gives
     * null, and callers then fall back to the global type.
     */
    private Map<EMediaType, EESBMediaType> esbMediaTypes;

    /**
     * Keys are lower-case type names. "number" starts as BIG_DECIMAL and is narrowed by
     * getNumberDetails; date and time types map to STRING and get a pattern. Any type string not
     * listed, such as a reference, gives null and triggers a components lookup.
     */
    private Map<String, EParamType> paramTypes;

    /**
     * Stays NO_STATUS until setOASSourceFile finishes; set to ERROR if parsing or checking throws.
     */
    private ETranslationStatus translationStatus = ETranslationStatus.NO_STATUS;

    /**
     * Null when translation failed or produced no messages; otherwise holds one child status per
     * reported message.
     */
    private MultiStatus problems = null;

    private Path pathToOAS;

    private String name = "";

    private String documentation = "";

    private String endpoint = "";

    /**
     * Set by getValidationMessages; getMappings and the parameter helpers dereference contract and
     * components, so they need a successful setOASSourceFile first.
     */
    private Components components;

    private Contract contract;

    /**
     * The patterns hold their double quotes as part of the value, so they are stored as ready-made
     * quoted literals.
     */
    private static String datePattern = "\"yyyy-MM-dd\"";

    private static String dateTimePattern = "\"yyyy-MM-dd'T'HH:mm:ss\"";

    private static String timePattern = "\"HH:mm:ss\"";

    public RWADefDecoder() {
        esbMediaTypes = new HashMap<EMediaType, EESBMediaType>();
        esbMediaTypes.put(EMediaType.APP_JSON, EESBMediaType.JSON);
        esbMediaTypes.put(EMediaType.APP_XML, EESBMediaType.XML);
        esbMediaTypes.put(EMediaType.TEXT_XML, EESBMediaType.XML);
        esbMediaTypes.put(EMediaType.TEXT_HTML, EESBMediaType.HTML);
        esbMediaTypes.put(EMediaType.ANY, EESBMediaType.ANY);

        paramTypes = new HashMap<String, EParamType>();
        paramTypes.put("string", EParamType.STRING);
        paramTypes.put("number", EParamType.BIG_DECIMAL);
        paramTypes.put("integer", EParamType.INTEGER);
        paramTypes.put("boolean", EParamType.BOOLEAN);
        paramTypes.put("date", EParamType.STRING);
        paramTypes.put("datetime", EParamType.STRING);
        paramTypes.put("time", EParamType.STRING);
        paramTypes.put("file", EParamType.STRING);
        paramTypes.put("array", EParamType.STRING);
        paramTypes.put("object", EParamType.STRING);
    }
    
    /**
     * OAS 3 input is mapped and converted straight to version 4, while Swagger 2.0 goes through a
     * version 3.0 definition first; each flatMap step runs on the previous result. Besides
     * returning messages, this fills components, contract, name, documentation and endpoint. Any
     * exception thrown here is caught by setOASSourceFile, which then reports ERROR.
     */
    private List<ValidationMessage> getValidationMessages(Path pathToOAS, boolean isOas3) {
      final TranslationResult<Definition> definitionTranslationResult;
      if(isOas3) {
          definitionTranslationResult = OpenApi30Mapper.OPEN_API_30_MAPPER.fromPath(pathToOAS)
             .flatMap(openApiResult -> Oas3ToRwadef4Converter.convertOAS3IntoRwadef4(openApiResult));
      } else {
        definitionTranslationResult = SecureSwagger20Mapper.createMapper()
           .fromPath(pathToOAS)
           .flatMap(swagger -> Swagger20ToRwadef30Converter.convertSwagger20IntoRwadef30(swagger))
           .flatMap(rwadef3Definition -> Rwadef30ToRwadef4Converter.convertRwadef30IntoRwadef4(rwadef3Definition));

      }

      
      components = definitionTranslationResult.getResult().components;
      contract = definitionTranslationResult.getResult().contract;
      
      // name and documentation change only when the definition supplies them, so otherwise they
      // keep their current value, which is "" on a fresh instance.
      if(definitionTranslationResult.getResult().info.name != null) {
          name = definitionTranslationResult.getResult().info.name;
      }
      if(definitionTranslationResult.getResult().info.description != null) {
          documentation = definitionTranslationResult.getResult().info.description;
      }
      // Uses the first base URL in the map's iteration order, or "" when the contract has none.
      endpoint = contract.baseUrls.values().stream().findFirst().map(baseUrl -> baseUrl.url).orElse("");
     
      // Messages are rendered in English whatever the platform locale is.
      return definitionTranslationResult.internationalizeMessages(Locale.ENGLISH);
        
    }

    /**
     * Append a message to each operation that has neither an operationId nor a name
     */
    private List<ValidationMessage> getOperationIdMissingMessages() {
        List<ValidationMessage> extendMessagesForOAS = new ArrayList<>();
        contract.resources.values().forEach(resource -> {
            resource.operations.forEach((uuid, operation) -> {
                // Only a null operationId together with a null name is flagged; a blank but
                // non-null value is not reported here, though getMappings still builds a name for
                // it.
                if (operation.operationId == null && operation.name == null) {
                    extendMessagesForOAS
                            .add(generateMissingIdValidationMessage(operation.method.name(), resource.path));
                }
            });
        });
        return extendMessagesForOAS;
    }

    /**
     * Builds a warning whose field reads like "[GET] [/pets]", which later ends up in the problem
     * text.
     */
    private ValidationMessage generateMissingIdValidationMessage(String method, String path) {
        final ValidationMessage msg = new ValidationMessage("Missing operationId");
        msg.setField("[" + method + "] [" + path + "]");
        msg.setType(com.obletix.common.validation.ValidationMessage.Type.warning);
        return msg;
    }

    @Override
    public void setOASSourceFile(Path pathToOAS, boolean isOas3) {
        // The import counter preference goes up on every call, before parsing, so failed imports
        // are counted too.
        IPreferenceStore preferenceStore = WsToolsPlugin.getDefault().getPreferenceStore();
        int num = preferenceStore.getInt(OASDefImportTokenCollector.TOS_COUNT_OAS_IMPORT.getPrefKey());
        preferenceStore.setValue(OASDefImportTokenCollector.TOS_COUNT_OAS_IMPORT.getPrefKey(), num + 1);
        this.pathToOAS = pathToOAS;
        List<ValidationMessage> validationMessages;
        List<ValidationMessage> operationIdMissingMessages;
        // Both steps share one try because the missing-id check reads the contract that the first
        // step sets.
        try {
            validationMessages = getValidationMessages(pathToOAS, isOas3);
            operationIdMissingMessages = getOperationIdMissingMessages();
        } catch(Exception e) {
            problems = null;
            translationStatus = ETranslationStatus.ERROR;
            return;
        }
 
        final List<ValidationMessage> messages;
        // Missing-id warnings come first in the combined list; that list is a new ArrayList built
        // by getOperationIdMissingMessages, so appending to it is possible.
        if (operationIdMissingMessages.isEmpty()) {
            messages = validationMessages;
        } else {
            messages = operationIdMissingMessages;
            messages.addAll(validationMessages);
        }
        if (messages.size() > 0) {
            // The headline text depends on whether any operationId is missing; each message is
            // then added as a child status.
            problems = new MultiStatus("org.talend.designer.esb.components.ws.tools", IStatus.WARNING,
                    operationIdMissingMessages.isEmpty() ? "See details below"
                            : Messages.getString("WizardPageAPIDefinition_operationIdMissing"),
                    new RuntimeException("OAS Validation messages"));
            for (ValidationMessage msg : messages) {
                int status = IStatus.WARNING;
                boolean noPb = false;
                // The message type sets the child status severity; types other than error, warning
                // and info are skipped.
                switch (msg.type) {
                case error:
                    status = IStatus.ERROR;
                    break;
                case warning:
                    status = IStatus.WARNING;
                    break;
                case info:
                    status = IStatus.INFO;
                    break;
                default:
                    noPb = true;
                }
                
                // messages of any other type are not reported
                if(!noPb) {
                    // For example a missing id on GET /pets becomes " - Missing operationId (Check
                    // [GET] [/pets])".
                    problems.add(new Status(status, "org.talend.designer.esb.components.ws.tools",
                            " - " + msg.message + " (Check " + msg.field + ")"));
                }
            }
            // Any message, whatever its severity, leads to SUCCESS_WITH_WARNINGS after the whole
            // MultiStatus is written to the plugin log.
            WsToolsPlugin.getDefault().getLog().log(problems);
            translationStatus = ETranslationStatus.SUCCESS_WITH_WARNINGS;
        } else {
            translationStatus = ETranslationStatus.SUCCESS;
        }

    }

    @Override
    public ETranslationStatus getTranslationStatus() {
        return translationStatus;
    }

    @Override
    public String getEndpoint() {
        return this.endpoint;
    }

    @Override
    public String getDocumentationComment() {
        return this.documentation;
    }

    @Override
    public Map<String, RestAPIMapping> getMappings() {
        // LinkedHashMap keeps mappings in resource-then-operation iteration order, keyed by the
        // operation UUID string.
        Map<String, RestAPIMapping> mappings = new LinkedHashMap<>();
        // Contract-level media types give the fallback for consumes and produces; an empty or null
        // list yields JSON.
        EESBMediaType globalMediaType = getEESBMediaType(contract.mediaTypes);
        List<String> usedOperationName = new ArrayList<>();
        // Names are capped at 120 characters; the duplicate handling below relies on this same
        // cap.
        int limitLen = 120;
        for (UUID uuid : contract.resources.keySet()) {
            Resource resource = contract.resources.get(uuid);
            for (UUID methodUuid : resource.operations.keySet()) {
                Operation op = resource.operations.get(methodUuid);
                RestAPIMapping mapping = new RestAPIMapping(methodUuid.toString());
                // A non-blank operationId is used as is; otherwise a name is built from the
                // operation name, or from the method and path.
                String operationName = StringUtils.isNotBlank(op.operationId)?op.operationId : getOperationId(op.name, resource.path, op.method.name());
                if (operationName.length() > limitLen) {
                    operationName = operationName.substring(0, limitLen);
                }
                // A name that is not a valid identifier, or is a keyword, has every character
                // outside a-z, A-Z and 0-9 replaced by an underscore, so "list-pets" becomes
                // "list_pets".
                if (!RegexHelper.isIdentifier(operationName) || KeywordsValidator.isKeyword(operationName)) {
                    operationName = operationName.replaceAll("[^a-zA-Z0-9]", "_");
                }
                // On a clash, a name already at the 120 cap is cut to 118 characters before a
                // suffix is added. For example a second "getPet" becomes "getPet_1" and a third
                // "getPet_2".
                if (usedOperationName.contains(operationName)) {
                    int len = operationName.length();
                    if (len == limitLen) {
                        operationName = operationName.substring(0, limitLen - 2);
                    }
                    operationName =  addPostFixToOperationName(operationName, usedOperationName, limitLen, 1);
                }
                usedOperationName.add(operationName);

                mapping.setOutputFlow(operationName);
                mapping.setHttpVerb(op.method.name().toUpperCase());
                mapping.setUriPattern(resource.path);
                // GET mappings get no consumes type; every other verb gets one from the first body
                // or the global type.
                if (!("GET".equals(mapping.getHttpVerb()))) {
                    fillConsumes(op, globalMediaType, mapping);
                }
                // Parameters are appended in this order: path, body, query, then header.
                managePathParameters(mapping, resource);
                manageBodyParameter(mapping, globalMediaType,op);
                manageQueryParameters(mapping, op);
                manageHeaderParameters(mapping, op);
                fillProduces(op, globalMediaType, mapping);
                mappings.put(mapping.getId(), mapping);
           }
        }
        return mappings;
    }

    /**
     * Tries "_1", "_2" and so on, recursing with count one higher each time, and returns the first
     * suffixed name not yet in the list.
     */
    public String addPostFixToOperationName(String operationName, List<String> usedOperationName, int limitLen,
            int count) {
        if (usedOperationName.contains(operationName + "_" + count)) {
            count++;
            return addPostFixToOperationName(operationName, usedOperationName, limitLen, count);
        }
        return operationName + "_" + count;
    }

    /**
     * A non-blank operation name only has spaces turned to underscores, so "List pets" gives
     * "List_pets". Otherwise one leading and one trailing slash are dropped: GET on "/pets/{id}/"
     * gives "pets/{id}", then "pets__id_", and finally "get_pets__id_".
     */
    private String getOperationId(String operationName, String path, String methodName) {
        if (StringUtils.isNotBlank(operationName)) {
            return StringUtils.replace(operationName, " ", "_");
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return methodName.toLowerCase() + "_" + path.replaceAll("[^a-zA-Z0-9]", "_");
    }

    private void managePathParameters(RestAPIMapping mapping, Resource resource) {
        // Path variables come from the resource, not the operation, so every operation on a
        // resource gets the same path parameters.
        if (!resource.pathVariables.isEmpty()) {
    	    for (UUID uuid : resource.pathVariables.keySet()) {
	            DataType<?> dtParam = (DataType<?>)resource.pathVariables.get(uuid);
	            EParamType type = paramTypes.get(dtParam.type.toLowerCase());
	            // An unknown type is taken as a reference: the first component path variable whose
	            // UUID string occurs in the type replaces dtParam, and its type is looked up
	            // instead.
	            if(type == null) {
                    for (UUID refId : components.pathVariables.keySet()) {
                        if(dtParam.type.contains(refId.toString())) {
                            dtParam = (DataType<?>)components.pathVariables.get(refId);
                            type = paramTypes.get(dtParam.type.toLowerCase());
                            break;
                        }
                    }
	            }
	            
	            // Number refinement runs after the reference is resolved, so it uses the
	            // component's format; getNumberDetails casts, so a "number" parameter must be a
	            // NumberDataType.
	            if(EParamType.BIG_DECIMAL.equals(type)) {
	                type = getNumberDetails(dtParam);
	            }
        		// A type that is still unknown becomes STRING, and "$" in the name becomes "_".
        		APIParam param = new APIParam(getSimpleName(dtParam.name), type == null?EParamType.STRING:type, EParamKind.PATH);
                param.setRequired(dtParam.isRequired());
                // The pattern follows the resolved type name, compared without regard to case.
                if("datetime".equalsIgnoreCase(dtParam.type)) {
                    param.setPattern(dateTimePattern);
                } else if("date".equalsIgnoreCase(dtParam.type)) {
                    param.setPattern(datePattern);
                } else if("time".equalsIgnoreCase(dtParam.type)) {
                    param.setPattern(timePattern);
                }
                if(dtParam.defaultValue != null) {
                    // String defaults are wrapped in quotes if they have none, so the value reads
                    // as a string literal; other types keep the raw text.
                    if(EParamType.STRING.equals(param.getType())) {
                        param.setDefaultValue(TalendQuoteUtils.addQuotesIfNotExist(String.valueOf(dtParam.defaultValue)));
                    } else {
                        param.setDefaultValue(String.valueOf(dtParam.defaultValue));
                    }
                }
                mapping.getParams().add(param);
	        }
        }
    }


    private void manageBodyParameter(RestAPIMapping mapping, EESBMediaType globalMediaType,Operation op) {
        if (op.bodies.size() > 0) {
            // Only the first body in key order is used.
            DataType<?> dtParam = (DataType<?>)op.bodies.get(op.bodies.keySet().toArray()[0]);
            // This lookup is case-sensitive; when the body lists any media type, generateAPIParam
            // replaces the type anyway.
            EParamType type = paramTypes.get(dtParam.type);
            mapping.getParams().add(generateAPIParam(type, dtParam.mediaTypes));
        }
    }

    /**
     * With media types present, the type follows the media type: XML gives DOCUMENT, and a null or
     * any other result gives STRING. For example ["application/xml"] resolves to XML and so to
     * DOCUMENT. With no media types the given type is kept, defaulting to STRING.
     */
    private APIParam generateAPIParam(EParamType type, List<String> mediaTypes) {
    	if(mediaTypes.size()>0) {
    		EESBMediaType mt = getEESBMediaType(mediaTypes);
    		switch(mt == null ? EESBMediaType.ANY : mt) {
    		case XML:
    			type = EParamType.DOCUMENT;
    			break;
    		case MULTIPART:
    			type = EParamType.BYTE;
    			break;
    		default: 
    			type = EParamType.STRING;
    		}
    	}
        return new APIParam("body",type==null?EParamType.STRING:type, EParamKind.EMPTY);
    }
    
    
    /**
     * Maps the number format to a Java-sized type, so int32 gives INTEGER and int64 gives LONG; no
     * format, or any other format, stays BIG_DECIMAL.
     */
    private EParamType getNumberDetails(DataType<?> dtParam) {
        NumberDataType ndt = (NumberDataType)dtParam;
        if(ndt.format != null) {
            switch(ndt.format) {
	            case DOUBLE: return EParamType.DOUBLE;
	            case FLOAT: return EParamType.FLOAT;
	            case INT8: return EParamType.BYTE;
	            case INT16: return EParamType.SHORT;
	            case INT32: return EParamType.INTEGER;
	            case INT64: return EParamType.LONG;
                default:  break;
            }
        }
    	return EParamType.BIG_DECIMAL;
        
    }


    /**
     * Unlike query parameters, number narrowing and the date pattern are chosen before a reference
     * is resolved, so they use the operation's own type string.
     */
    private void manageHeaderParameters(RestAPIMapping mapping, Operation op) {
        for (UUID opParamName : op.headers.keySet()) {
            DataType<?> dtParam = (DataType<?>)op.headers.get(opParamName);
            EParamType type = paramTypes.get(dtParam.type.toLowerCase());
            String pattern = "";
            if(EParamType.BIG_DECIMAL.equals(type)) {
                type =  getNumberDetails(dtParam);
            } else if(dtParam.type.toLowerCase().matches("date|datetime|time")) {
                pattern = getDatePattern(dtParam.type);
            }
            // A type still unknown is resolved through component headers by UUID occurrence, as
            // for path variables.
            if(type == null) {
                for (UUID refId : components.headers.keySet()) {
                    if(dtParam.type.contains(refId.toString())) {
                        dtParam = (DataType<?>)components.headers.get(refId);
                        type = paramTypes.get(dtParam.type.toLowerCase());
                        break;
                    }
                }
            }
            // The name is read through getName() here, while path and query parameters read the
            // name field.
            APIParam param = new APIParam(getSimpleName(dtParam.getName()),
                    type==null?EParamType.STRING:type,
                    EParamKind.HEADER);
            param.setRequired(dtParam.isRequired());
            // Non-date headers get an empty pattern rather than none.
            param.setPattern(pattern);
            if(dtParam.defaultValue != null) {
                if(EParamType.STRING.equals(param.getType())) {
                    param.setDefaultValue(TalendQuoteUtils.addQuotesIfNotExist(String.valueOf(dtParam.defaultValue)));
                } else {
                    param.setDefaultValue(String.valueOf(dtParam.defaultValue));
                }
            }
            mapping.getParams().add(param);
        }
        
    }

    /**
     * Callers pass only date, datetime or time; any other value falls back to the date pattern.
     */
    private String getDatePattern(String type) {
        if("datetime".equalsIgnoreCase(type)) {
            return dateTimePattern;
        } else if("date".equalsIgnoreCase(type)) {
            return datePattern;
        } else if("time".equalsIgnoreCase(type)) {
            return timePattern;
        }
        return datePattern;
    }

    private void manageQueryParameters(RestAPIMapping mapping, Operation op) {
        for (UUID uuid : op.queryParameters.keySet()) {
            DataType<?> dtParam = (DataType<?>)op.queryParameters.get(uuid);
            EParamType type = paramTypes.get(dtParam.type.toLowerCase());
            // The reference is resolved first, so the number narrowing and pattern below apply to
            // the component's type.
            if(type == null) {
                for (UUID refId : components.queryParameters.keySet()) {
                    if(dtParam.type.contains(refId.toString())) {
                        dtParam = (DataType<?>)components.queryParameters.get(refId);
                        type = paramTypes.get(dtParam.type.toLowerCase());
                        break;
                    }
                }
	        }
            String pattern = "";
            if(EParamType.BIG_DECIMAL.equals(type)) {
                type =  getNumberDetails(dtParam);
            } else if(dtParam.type.toLowerCase().matches("date|datetime|time")) {
                pattern = getDatePattern(dtParam.type);
            }
            APIParam param = new APIParam(getSimpleName(dtParam.name), type==null?EParamType.STRING:type, EParamKind.QUERY);
            param.setRequired(dtParam.isRequired());
            param.setPattern(pattern);
            if(dtParam.defaultValue != null) {
                if(EParamType.STRING.equals(param.getType())) {
                    param.setDefaultValue(TalendQuoteUtils.addQuotesIfNotExist(String.valueOf(dtParam.defaultValue)));
                } else {
                    param.setDefaultValue(String.valueOf(dtParam.defaultValue));
                }
            }
            mapping.getParams().add(param);
        }
    }

    /**
     * Only "$" is replaced, so "$filter" becomes "_filter"; a null name would throw.
     */
    private String getSimpleName(String opParamName) {
        String result = opParamName;
        result = result.replace("$", "_");
        return result;
    }

    /**
     * The first body's media types decide consumes; an unresolved type, no body, or a body without
     * media types leaves the global type.
     */
    private void fillConsumes(Operation op, EESBMediaType globalMediaType, RestAPIMapping mapping) {
        if (op.bodies.size() > 0) {
            DataType<?> dt = (DataType<?>)op.bodies.get(op.bodies.keySet().toArray()[0]);
            if (dt.mediaTypes.size() > 0) {
                EESBMediaType mt = getEESBMediaType(dt.mediaTypes);
                mapping.setConsumes((mt!=null?mt:globalMediaType));
            }
        }
        if (mapping.getConsumes() == null) {
        	mapping.setConsumes(globalMediaType);
        }
	}


	/**
	 * Same rule as fillConsumes, but it uses the first body of the preferred response.
	 */
	private void fillProduces(Operation op, EESBMediaType globalMediaType, RestAPIMapping mapping) {
        if (op.responses.size() > 0) {
            Response response = getPreferredResponse(op.responses);
            if (response.bodies.size() > 0) {
                DataType<?> dt = (DataType<?>)response.bodies.get(response.bodies.keySet().toArray()[0]);
                if (dt.mediaTypes.size() > 0) {
                    EESBMediaType mt = getEESBMediaType(dt.mediaTypes);
                    mapping.setProduces((mt!=null?mt:globalMediaType));
                }
            }
        }
        if (mapping.getProduces() == null) {
            mapping.setProduces(globalMediaType);
        }
    }

    /**
     * Walks every response, and a later match overwrites an earlier one: a reference always
     * replaces the choice with the referenced component, and a "200" status is picked otherwise.
     * For example [404, 200] gives the 200 response. If nothing matched, the first response in key
     * order is used.
     */
    private Response getPreferredResponse(UuidMap<ResponseOrReference> responses){
    	Response response = null;
    	for(ResponseOrReference rsp : responses.values()){
            if (rsp instanceof ResponseReference) {
            	ResponseReference rspRefInstance = (ResponseReference) rsp;
				String ref = rspRefInstance.getReferencedElementJsonReference();
				// The reference must be "#/components/responses/" followed by a UUID; otherwise
				// UUID.fromString throws IllegalArgumentException.
				response = (Response) components.responses.get(UUID.fromString(ref.replace("#/components/responses/", "")));
				continue;
			}
			if("200".equals(rsp.getStatus())){
				response = (Response) rsp;
			}
	    }
    	if(response==null){
    		response = (Response) responses.get(responses.keySet().toArray()[0]);
    	}
    	return response;
    }
    
    private EESBMediaType getEESBMediaType(List<String> mediaTypesAsStrings) {
        // Null or empty means JSON; strings that EMediaType.fromString returns null for are
        // dropped, and if all are dropped the result stays ANY.
        if (mediaTypesAsStrings == null || mediaTypesAsStrings.size() == 0) {
            return EESBMediaType.JSON;
        } else {
            EESBMediaType esbMediaType = EESBMediaType.ANY;
            List<EMediaType> mediaTypes = new ArrayList<EMediaType>();
            for (String mediaType : mediaTypesAsStrings) {
                EMediaType eMediaType = EMediaType.fromString(mediaType);
                if (eMediaType != null) {
                    mediaTypes.add(eMediaType);
                }
            }
            if (mediaTypes.size() == 1) {
                // A single type is mapped through esbMediaTypes and is null if that type has no
                // entry; callers then fall back to the global type.
                esbMediaType = esbMediaTypes.get(mediaTypes.get(0));
            } else if(mediaTypes.size()>1){
                // Several types give XML_OR_JSON when JSON appears with either XML type, so
                // ["application/json", "application/xml"] gives XML_OR_JSON; any other mix gives
                // ANY.
                if ((mediaTypes.contains(EMediaType.APP_XML) || mediaTypes.contains(EMediaType.TEXT_XML)) && (mediaTypes.contains(EMediaType.APP_JSON))) {
                    esbMediaType = EESBMediaType.XML_OR_JSON;
                } else if (mediaTypes.size() > 1) {
                    esbMediaType = EESBMediaType.ANY;
                }
            }
            return esbMediaType;
        }
    }

    /**
     * Returns "" unless the definition supplied a name.
     */
    public String getName() {
        return name;
    }
    
    @Override
    public MultiStatus getProblems() {
        return problems;
    }
    
    /**
     * Parses the stored path again as Swagger 2.0, apart from the earlier translation, and returns
     * it printed as UTF-8 JSON. On UnsupportedEncodingException it reports the error and returns
     * null.
     */
    public byte[] getAsOASSwagger20() {
        final TranslationResult<Swagger> swaggerTranslationResult = SecureSwagger20Mapper.SWAGGER20_MAPPER.fromPath(pathToOAS);
        try {
            return SecureSwagger20Mapper.SWAGGER20_MAPPER.print(swaggerTranslationResult.getResult(), com.obletix.definitions.utils.utilitary.MediaType.JSON).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHandler.process(e);
            return null;
        }
    }
    
    /**
     * Same as getAsOASSwagger20, but reads and prints the file as OpenAPI 3.0.
     */
    public byte[] getAsOAS3() {
        final TranslationResult<OpenAPI> oasTranslationResult = OpenApi30Mapper.OPEN_API_30_MAPPER.fromPath(pathToOAS);        
        try {
            return OpenApi30Mapper.OPEN_API_30_MAPPER.print(oasTranslationResult.getResult(), com.obletix.definitions.utils.utilitary.MediaType.JSON).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHandler.process(e);
            return null;
        }
    }

}
