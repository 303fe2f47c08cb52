// Stand-in for the studio host: tells an encrypted stored value by its prefix.
package org.talend.utils.security;

import org.talend.commons.utils.PasswordEncryptUtil;

public final class StudioEncryption {

    private StudioEncryption() {
    }

    public static boolean hasEncryptionSymbol(String value) {
        return value != null && value.startsWith(PasswordEncryptUtil.ENCRYPT_PREFIX);
    }
}
