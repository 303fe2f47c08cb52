// Stand-in for the studio host: a decoder of an OpenAPI/Swagger definition into the REST mappings of the service wizard.
package org.talend.designer.oas.external;

import java.nio.file.Path;
import java.util.Map;

import org.eclipse.core.runtime.MultiStatus;

public interface IOASDecoder {

    void setOASSourceFile(Path pathToOAS, boolean isOas3);

    ETranslationStatus getTranslationStatus();

    String getEndpoint();

    String getDocumentationComment();

    Map<String, RestAPIMapping> getMappings();

    MultiStatus getProblems();

    String getName();

    byte[] getAsOASSwagger20();

    byte[] getAsOAS3();
}
