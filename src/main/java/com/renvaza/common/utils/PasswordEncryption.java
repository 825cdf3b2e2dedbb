package com.renvaza.common.utils;

import com.renvaza.common.utils.hexstring.MalformedHexstringException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords for storing them as hex text, and decrypts them again. The cipher is AES,
 * keyed from the SHA-256 digest of the key string, so only the same key string decrypts a text.
 */
public class PasswordEncryption {

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private final String key;

    public PasswordEncryption(final String key) {
        this.key = key;
    }

    /**
     * Returns the encrypted password as upper case hex text.
     */
    public String encrypt(final String password) throws GeneralSecurityException {
        final byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes(StandardCharsets.UTF_8));
        final StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (final byte b : encrypted) {
            hex.append(HEX_DIGITS.charAt((b >> 4) & 0xF)).append(HEX_DIGITS.charAt(b & 0xF));
        }
        return hex.toString();
    }

    /**
     * Takes the hex text that encrypt gives; a text that is no hex throws
     * MalformedHexstringException, a text encrypted with another key GeneralSecurityException.
     */
    public String decrypt(final String encryptedPassword) throws MalformedHexstringException, GeneralSecurityException {
        if (encryptedPassword == null || encryptedPassword.length() % 2 != 0) {
            throw new MalformedHexstringException("not a hex string: " + encryptedPassword);
        }
        final byte[] encrypted = new byte[encryptedPassword.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            final int high = Character.digit(encryptedPassword.charAt(2 * i), 16);
            final int low = Character.digit(encryptedPassword.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new MalformedHexstringException("not a hex string: " + encryptedPassword);
            }
            encrypted[i] = (byte) ((high << 4) | low);
        }
        return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private Cipher getCipher(final int mode) throws GeneralSecurityException {
        if (key == null) {
            throw new InvalidKeyException("no password encryption key");
        }
        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher;
    }
}
