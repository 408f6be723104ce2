package com.evdatia.common.utils.secret;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5) with a 32-character key; the IV is the key's first 16 characters and the
 * cipher text is Base64. Failures are thrown to the caller.
 */
public class AES256Cipher {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public AES256Cipher(String key) {
        // The key's UTF-8 bytes are the AES key, so 32 single-byte characters give AES-256. A key
        // under 16 bytes fails below, because the IV takes 16 bytes.
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        this.keySpec = new SecretKeySpec(keyBytes, "AES");
        this.ivSpec = new IvParameterSpec(keyBytes, 0, 16);
    }

    public String aesEncode(String text) throws Exception {
        // A new Cipher on each call keeps calls independent, since a Cipher holds state between
        // init and doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String aesDecode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Input not made by aesEncode with the same key usually fails padding and throws.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
