package com.calrezo.datacom.aes;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) for the gateway pipe. Commands are encrypted with the gateway's
 * AES key before they are sent, and the key itself arrives encrypted under the product key.
 * Cipher text travels as Base64 text. The key string's UTF-8 bytes form the 16-byte key: longer
 * keys are cut to 16 bytes and shorter ones are padded with zero bytes.
 */
public class AES128Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Encrypts content and returns it as Base64. A null key throws, so a caller without a key
     * keeps its plain text.
     */
    public static String HmEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 text made by HmEncrypt with the same key. Throws if the text is not valid
     * Base64 or was not encrypted with this key.
     */
    public static String HmDecrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] raw = new byte[16];
        byte[] bytes = key.getBytes(UTF_8);
        System.arraycopy(bytes, 0, raw, 0, Math.min(bytes.length, raw.length));
        return new SecretKeySpec(raw, "AES");
    }
}
