// Stand-in for the API definitions library: translates the intermediate form (an OpenAPI 3 model in this stand-in)
// into the internal contract.
package com.obletix.definitions.rwadef3rwadef4translation;

import io.swagger.v3.oas.models.OpenAPI;

import com.obletix.definitions.oas3rwadef4translation.Oas3ToRwadef4Converter;
import com.obletix.definitions.rwadef4.Definition;
import com.obletix.definitions.utils.validation.TranslationResult;

public final class Rwadef30ToRwadef4Converter {

    private Rwadef30ToRwadef4Converter() {
    }

    public static TranslationResult<Definition> convertRwadef30IntoRwadef4(OpenAPI intermediate) {
        return Oas3ToRwadef4Converter.convertOAS3IntoRwadef4(intermediate);
    }
}
