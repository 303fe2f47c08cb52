// Stand-in for the API-first core library: the parsed state of a contract (an OpenAPI model, or the failure).
package org.talend.apifirst.core.contract;

import io.swagger.v3.oas.models.OpenAPI;

import java.util.List;

public class ContractSnapshot {

    private final OpenAPI openApi;

    private final List<String> messages;

    private ContractSnapshot(OpenAPI openApi, List<String> messages) {
        this.openApi = openApi;
        this.messages = messages == null ? List.of() : List.copyOf(messages);
    }

    public static ContractSnapshot success(OpenAPI openApi, List<String> messages) {
        return new ContractSnapshot(openApi, messages);
    }

    public static ContractSnapshot failed(String message) {
        return new ContractSnapshot(null, List.of(message));
    }

    public boolean isSuccess() {
        return openApi != null;
    }

    public OpenAPI getOpenApi() {
        return openApi;
    }

    public List<String> getMessages() {
        return messages;
    }
}
