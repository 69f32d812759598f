package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Gateway reply to the key request "2.1.1.1.1": {"PL":{"2.1.1.1.1":{"KEY":"..."}}}. The key is
 * decrypted with AES128Utils.HmDecrypt before use.
 */
public class AESKey {

    private PLBean PL;

    public PLBean getPL() {
        return PL;
    }

    public void setPL(PLBean PL) {
        this.PL = PL;
    }

    /**
     * PL of the message.
     */
    public static class PLBean {

        @SerializedName("2.1.1.1.1")
        private AESkeyBean AESkey;

        public AESkeyBean getAESkey() {
            return AESkey;
        }

        public void setAESkey(AESkeyBean AESkey) {
            this.AESkey = AESkey;
        }

        /**
         * KEY holds the gateway's AES key, encrypted under the product key.
         */
        public static class AESkeyBean {

            @SerializedName("KEY")
            private String key;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }
        }
    }
}
