/*
 * Encrypts a gateway-style JSON command with a 16-character key through AES128Utils and checks the
 * round trip. Decrypting with the same key must return the exact command. A different key must
 * not, whether it throws or returns other text.
 */
package com.calrezo.datacom.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gateway pipe's AES: a command comes back only with the key it was encrypted with.
 */
@RunWith(RobolectricTestRunner.class)
public class AES128UtilsTest {

    @Test
    public void aCommandComesBackOnlyWithItsKey() throws Exception {
        String command = "{\"SN\":7,\"CID\":30011,\"PL\":{\"2.1.1.255.2.1\":{\"RO\":1}}}";
        String encrypted = AES128Utils.HmEncrypt(command, "0123456789abcdef");
        // The ciphertext must not reveal plaintext field names such as CID.
        assertFalse(encrypted.contains("CID"));
        assertNotEquals(command, encrypted);
        assertEquals(command, AES128Utils.HmDecrypt(encrypted, "0123456789abcdef"));

        String withWrongKey;
        // A wrong key may throw or return garbage; the catch maps a throw to null so both outcomes
        // face the same assertion.
        try {
            withWrongKey = AES128Utils.HmDecrypt(encrypted, "fedcba9876543210");
        } catch (Exception e) {
            withWrongKey = null;
        }
        assertNotEquals(command, withWrongKey);
    }
}
