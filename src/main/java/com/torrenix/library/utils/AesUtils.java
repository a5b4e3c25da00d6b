package com.torrenix.library.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    private AesUtils() {
    }

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text, Base64 without line breaks. A key that is not 16, 24
     * or 32 bytes long is cut or zero-padded to 16 bytes.
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            if (k.length != 16 && k.length != 24 && k.length != 32) {
                k = Arrays.copyOf(k, 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }
}
