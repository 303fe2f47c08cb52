// Stand-in for the API definitions library: reads and prints Swagger 2.0 definitions (swagger-parser 1.x does the
// work, from the file's text only, so no remote reference is fetched; its messages become warnings).
package com.obletix.definitions.swagger20.deserializer;

import io.swagger.models.Swagger;
import io.swagger.parser.SwaggerParser;
import io.swagger.parser.util.SwaggerDeserializationResult;
import io.swagger.util.Json;
import io.swagger.util.Yaml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.obletix.common.validation.ValidationMessage;
import com.obletix.definitions.utils.utilitary.MediaType;
import com.obletix.definitions.utils.validation.TranslationResult;

public class SecureSwagger20Mapper {

    public static final SecureSwagger20Mapper SWAGGER20_MAPPER = new SecureSwagger20Mapper();

    public static SecureSwagger20Mapper createMapper() {
        return new SecureSwagger20Mapper();
    }

    public TranslationResult<Swagger> fromPath(Path path) {
        List<ValidationMessage> messages = new ArrayList<>();
        SwaggerDeserializationResult parsed;
        try {
            parsed = new SwaggerParser().readWithInfo(Files.readString(path));
        } catch (Exception e) {
            messages.add(message(ValidationMessage.Type.error, String.valueOf(e.getMessage()), path.toString()));
            return new TranslationResult<>(null, messages);
        }
        if (parsed.getMessages() != null) {
            parsed.getMessages().forEach(m -> messages.add(message(ValidationMessage.Type.warning, m, path.getFileName().toString())));
        }
        Swagger swagger = parsed.getSwagger();
        if (swagger == null || !"2.0".equals(swagger.getSwagger())) {
            messages.add(message(ValidationMessage.Type.error, "Not a Swagger 2.0 definition", path.toString()));
            return new TranslationResult<>(null, messages);
        }
        return new TranslationResult<>(swagger, messages);
    }

    public String print(Swagger swagger, MediaType mediaType) {
        try {
            return mediaType == MediaType.YAML ? Yaml.pretty().writeValueAsString(swagger) : Json.pretty().writeValueAsString(swagger);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ValidationMessage message(ValidationMessage.Type type, String text, String field) {
        ValidationMessage message = new ValidationMessage(text);
        message.setType(type);
        message.setField(field);
        return message;
    }
}
