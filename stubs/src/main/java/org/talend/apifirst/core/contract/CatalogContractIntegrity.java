// Stand-in for the API-first core library: checks a catalog contract against its metadata sidecar
// (JSON with "digest" and "size" of the published contract).
package org.talend.apifirst.core.contract;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class CatalogContractIntegrity {

    private CatalogContractIntegrity() {
    }

    public static void verify(byte[] contract, byte[] metadata) {
        if (contract == null || metadata == null) {
            throw new CatalogContractIntegrityException("Catalog API contract integrity verification failed: missing content");
        }
        JsonNode sidecar;
        try {
            sidecar = new ObjectMapper().readTree(metadata);
        } catch (Exception e) {
            throw new CatalogContractIntegrityException("Catalog API contract metadata is not readable", e);
        }
        ContractFingerprint actual = ContractFingerprint.sha256(contract);
        if (sidecar == null || !actual.getDigest().equals(sidecar.path("digest").asText())
                || actual.getSize() != sidecar.path("size").asLong(-1)) {
            throw new CatalogContractIntegrityException(
                    "Catalog API contract integrity verification failed: the contract does not match its published digest");
        }
    }
}
