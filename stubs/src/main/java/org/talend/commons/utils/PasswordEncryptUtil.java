// Stand-in for the studio host: the password protection of stored settings ("enc:" + the hex of an AES cipher).
package org.talend.commons.utils;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PasswordEncryptUtil {

    public static final String ENCRYPT_PREFIX = "enc:";

    private static final byte[] KEY = "studio-stand-in!".getBytes(StandardCharsets.UTF_8);

    private PasswordEncryptUtil() {
    }

    public static String encryptPasswordHex(String input) throws Exception {
        if (input == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return ENCRYPT_PREFIX + HexFormat.of().formatHex(cipher.doFinal(input.getBytes(StandardCharsets.UTF_8)));
    }

    public static final String PASSWORD_TYPE = "id_Password"; //$NON-NLS-1$

    /** True for the type of password parameters and context variables. */
    public static boolean isPasswordType(String type) {
        return PASSWORD_TYPE.equals(type);
    }
}
