/*
 * Turns the server's X.509-encoded RSA public key into a key object, then encrypts the random
 * phrase followed by the UTF-8 password as one PKCS#1 v1.5 block. SetPublicKey must succeed before
 * EncodePwd is called, since the key field is the only state they share. Key and cipher errors are
 * rethrown as ConnectionException with the library's message.
 */
package com.fenrovik.jdbc;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the login password with the server's RSA public key (X.509 encoded): the random phrase
 * the server sent, followed by the password's UTF-8 bytes, in one RSA/PKCS#1 v1.5 block.
 */
class RSA_encoder {

    /**
     * Stays null until SetPublicKey succeeds.
     */
    private PublicKey key;

    void SetPublicKey(byte[] encodedKey) throws ConnectionException {
        if (encodedKey == null) throw new ConnectionException("Server sent no public key.");
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (GeneralSecurityException e) {
            throw new ConnectionException("Invalid public key: " + e.getMessage());
        }
    }

    /**
     * A null phrase or password counts as empty. With PKCS#1 v1.5 padding, one block holds the key
     * size in bytes minus 11, so a 2048-bit key allows 245 bytes of phrase plus password; longer
     * input fails in doFinal and becomes a ConnectionException.
     */
    byte[] EncodePwd(String password, byte[] randomPhrase) throws ConnectionException {
        byte[] phrase = randomPhrase == null ? new byte[0] : randomPhrase;
        byte[] pwd = (password == null ? "" : password).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] plain = new byte[phrase.length + pwd.length];
        System.arraycopy(phrase, 0, plain, 0, phrase.length);
        System.arraycopy(pwd, 0, plain, phrase.length, pwd.length);
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return c.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new ConnectionException("Password encryption failed: " + e.getMessage());
        }
    }
}
