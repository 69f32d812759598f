package com.calrezo.datacom.aes256cbc;

import android.util.Base64;

import com.calrezo.datacom.aes.MD5;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC (PKCS5 padding) for the credentials sent to the remote-control server, which is
 * told the cipher through its "auth_cipher" parameter. The 32-byte key is the lower-case MD5 hex
 * of the shared key string, and the IV is the first 16 characters of that hex. The result is
 * Base64 text.
 */
public class Encode {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts value with the key derived from keys, or returns null if the cipher fails.
     */
    public static String getEncode(String value, String keys) {
        String hexKey = MD5.GetMD5Code(keys, true);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexKey.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(hexKey.substring(0, 16).getBytes(UTF_8)));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
