/*
 * Encrypts and decrypts byte arrays with AES under a key rebuilt on every call from three strings
 * returned by CipherClient. deriveKey joins the strings, hashes them and keeps 16 bytes, giving an
 * AES-128 key. encrypt and decrypt wrap that key and run one doFinal over the whole input. Both
 * cipher methods report failures only through printStackTrace and return null, so callers must
 * check the result. RemoteFileLoader passes asset and favourite file bytes to decrypt.
 */
package com.ct.acremotecontrol;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.idik.lib.cipher.so.CipherClient;

public final class AesCipher {
    // Key material from the native CipherClient, hashed with SHA-1 and cut to 16 bytes.
    private static byte[] deriveKey() {
        // getBytes uses the platform default charset, and the three strings are joined in this
        // fixed order, so changing either the order or the charset gives a different key.
        byte[] keyBytes = (CipherClient.salfkd() + CipherClient.usefsn() + CipherClient.pasfbj()).getBytes();
        byte[] digest, finalKey;
        MessageDigest sha = null;
        SecretKey key = null;
        try {
            sha = MessageDigest.getInstance("SHA-1");
            digest = sha.digest(keyBytes);
            // A SHA-1 digest is 20 bytes; copyOf keeps the first 16, which fixes the AES key size
            // at 128 bits.
            finalKey = Arrays.copyOf(digest, 16);
            key = new SecretKeySpec(finalKey, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key.getEncoded();
    }

    public static byte[] encrypt(byte[] message) {
        byte[] encryptedMessage = null;
        SecretKeySpec signingKey = new SecretKeySpec(deriveKey(), "AES");
        try {
            // Plain "AES" leaves mode and padding to the provider default, and decrypt names the
            // same transformation, so the two methods agree on both.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, signingKey);
            encryptedMessage = cipher.doFinal(message);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        } catch (IllegalBlockSizeException e3) {
            e3.printStackTrace();
        } catch (BadPaddingException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        // Null whenever any step above threw, including when the message itself is null.
        return encryptedMessage;
    }

    public static byte[] decrypt(byte[] encryptedMessage) {
        byte[] message = null;
        SecretKeySpec signingKey = new SecretKeySpec(deriveKey(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, signingKey);
            message = cipher.doFinal(encryptedMessage);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        } catch (IllegalBlockSizeException e3) {
            e3.printStackTrace();
        } catch (BadPaddingException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        return message;
    }

}
