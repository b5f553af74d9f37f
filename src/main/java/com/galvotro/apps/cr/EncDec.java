package com.galvotro.apps.cr;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the free-to-paid data-transfer file: AES/CBC with a key from SHA-256 of salt and
 * pass phrase and an IV from SHA-256 of iv text and salt. A file written through getmEncryptor
 * reads back through getmDecryptor of an EncDec built with the same three values.
 */
public class EncDec {

    private final Cipher mEncryptor;
    private final Cipher mDecryptor;

    public EncDec(String salt, String passPhrase, String ivText) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        SecretKeySpec key = new SecretKeySpec(sha.digest((salt + passPhrase).getBytes(StandardCharsets.UTF_8)), 0, 16, "AES");
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(sha.digest((ivText + salt).getBytes(StandardCharsets.UTF_8)), 16));
        mEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        mEncryptor.init(Cipher.ENCRYPT_MODE, key, iv);
        mDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        mDecryptor.init(Cipher.DECRYPT_MODE, key, iv);
    }

    public Cipher getmEncryptor() {
        return mEncryptor;
    }

    public Cipher getmDecryptor() {
        return mDecryptor;
    }
}
