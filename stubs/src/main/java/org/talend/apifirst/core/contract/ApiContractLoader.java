// Stand-in for the API-first core library: loads an OpenAPI contract (file or text) with swagger-parser.
package org.talend.apifirst.core.contract;

import io.swagger.v3.parser.OpenAPIV3Parser;
import io.swagger.v3.parser.core.models.ParseOptions;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.io.File;

public class ApiContractLoader {

    public ContractSnapshot loadFromLocation(String location, ParseOptions options) {
        if (location == null || !new File(location).isFile()) {
            return ContractSnapshot.failed("API definition file not found: " + location);
        }
        return toSnapshot(new OpenAPIV3Parser().readLocation(new File(location).toURI().toString(), null, options(options)));
    }

    public ContractSnapshot loadFromString(String content, ParseOptions options) {
        if (content == null || content.isBlank()) {
            return ContractSnapshot.failed("API definition is empty");
        }
        return toSnapshot(new OpenAPIV3Parser().readContents(content, null, options(options)));
    }

    private static ParseOptions options(ParseOptions options) {
        if (options != null) {
            return options;
        }
        ParseOptions defaults = new ParseOptions();
        defaults.setResolve(true);
        return defaults;
    }

    private static ContractSnapshot toSnapshot(SwaggerParseResult result) {
        if (result == null || result.getOpenAPI() == null) {
            return ContractSnapshot.failed(result == null || result.getMessages() == null ? "Unreadable API definition"
                    : String.join("; ", result.getMessages()));
        }
        return ContractSnapshot.success(result.getOpenAPI(), result.getMessages());
    }
}
