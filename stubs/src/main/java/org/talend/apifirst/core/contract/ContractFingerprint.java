// Stand-in for the API-first core library: digest and size of a contract's bytes.
package org.talend.apifirst.core.contract;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class ContractFingerprint {

    private final String digest;

    private final long size;

    private ContractFingerprint(String digest, long size) {
        this.digest = digest;
        this.size = size;
    }

    public static ContractFingerprint sha256(byte[] content) {
        try {
            return new ContractFingerprint("sha256:" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content)),
                    content.length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getDigest() {
        return digest;
    }

    public long getSize() {
        return size;
    }
}
