// Stand-in for the API definitions library: translates a Swagger 2.0 definition into the intermediate form, which
// this stand-in keeps as an OpenAPI 3 model (swagger-parser's converter does the work).
package com.obletix.definitions.swagger20rwadef30translation;

import io.swagger.models.Swagger;
import io.swagger.parser.util.SwaggerDeserializationResult;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.parser.converter.SwaggerConverter;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.util.ArrayList;
import java.util.List;

import com.obletix.common.validation.ValidationMessage;
import com.obletix.definitions.utils.validation.TranslationResult;

public final class Swagger20ToRwadef30Converter {

    private Swagger20ToRwadef30Converter() {
    }

    public static TranslationResult<OpenAPI> convertSwagger20IntoRwadef30(Swagger swagger) {
        SwaggerDeserializationResult source = new SwaggerDeserializationResult();
        source.setSwagger(swagger);
        SwaggerParseResult converted = new SwaggerConverter().convert(source);
        List<ValidationMessage> messages = new ArrayList<>();
        if (converted.getMessages() != null) {
            converted.getMessages().forEach(m -> {
                ValidationMessage message = new ValidationMessage(m);
                message.setType(ValidationMessage.Type.warning);
                messages.add(message);
            });
        }
        return new TranslationResult<>(converted.getOpenAPI(), messages);
    }
}
