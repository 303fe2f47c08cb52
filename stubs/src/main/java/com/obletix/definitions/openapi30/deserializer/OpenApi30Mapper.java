// Stand-in for the API definitions library: reads and prints OpenAPI 3.0 definitions (swagger-parser does the work;
// its messages become warnings).
package com.obletix.definitions.openapi30.deserializer;

import io.swagger.v3.core.util.Json;
import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.parser.OpenAPIV3Parser;
import io.swagger.v3.parser.core.models.ParseOptions;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.obletix.common.validation.ValidationMessage;
import com.obletix.definitions.utils.utilitary.MediaType;
import com.obletix.definitions.utils.validation.TranslationResult;

public class OpenApi30Mapper {

    public static final OpenApi30Mapper OPEN_API_30_MAPPER = new OpenApi30Mapper();

    public TranslationResult<OpenAPI> fromPath(Path path) {
        List<ValidationMessage> messages = new ArrayList<>();
        SwaggerParseResult parsed;
        try {
            ParseOptions options = new ParseOptions();
            options.setResolve(false);
            parsed = new OpenAPIV3Parser().readContents(Files.readString(path), null, options);
        } catch (Exception e) {
            messages.add(message(ValidationMessage.Type.error, String.valueOf(e.getMessage()), path.toString()));
            return new TranslationResult<>(null, messages);
        }
        if (parsed.getMessages() != null) {
            parsed.getMessages().forEach(m -> messages.add(message(ValidationMessage.Type.warning, m, path.getFileName().toString())));
        }
        OpenAPI api = parsed.getOpenAPI();
        if (api == null || api.getOpenapi() == null || !api.getOpenapi().startsWith("3.")) {
            messages.add(message(ValidationMessage.Type.error, "Not an OpenAPI 3 definition", path.toString()));
            return new TranslationResult<>(null, messages);
        }
        return new TranslationResult<>(api, messages);
    }

    public String print(OpenAPI api, MediaType mediaType) {
        try {
            return mediaType == MediaType.YAML ? Yaml.pretty().writeValueAsString(api) : Json.pretty().writeValueAsString(api);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    static ValidationMessage message(ValidationMessage.Type type, String text, String field) {
        ValidationMessage message = new ValidationMessage(text);
        message.setType(type);
        message.setField(field);
        return message;
    }
}
