/*
 * Models the gateway's basic-settings message for Gson. The top-level PL object holds one entry
 * under the key "2.1.1.255.0.1", and Gson turns that entry into a GwBasicOID whose fields carry
 * the separate settings. To read a reply, call getPL() and then getGwBasicOID(); either step
 * returns null when the message lacks that object. To build a command, fill only the fields to
 * change on a new GwBasicOID and leave the rest at their defaults.
 */
package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Gateway basic settings message, {"PL":{"2.1.1.255.0.1":{"AT":1,"gwlightlevel":50}}}.
 */
public class CalrezoSet {

    /**
     * Gson fills this field from the "PL" key by matching the field name, and leaves it null when
     * the message has no PL object.
     */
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

        /**
         * The key contains dots, so it cannot be a Java field name, and the annotation maps it
         * onto this field.
         */
        @SerializedName("2.1.1.255.0.1")
        private GwBasicOID gwBasicOID;

        public GwBasicOID getGwBasicOID() {
            return gwBasicOID;
        }

        public void setGwBasicOID(GwBasicOID gwBasicOID) {
            this.gwBasicOID = gwBasicOID;
        }

        /**
         * The gateway's basic settings ("2.1.1.255.0.1"). AT is the arm type (0 disarmed, 1
         * away, 2 at home). Integer.MAX_VALUE (or null for the language) marks a value as absent:
         * a reply leaves it there when the field is missing, and CalrezoCom.setBasic leaves it out
         * of the command.
         */
        public static class GwBasicOID {

            /**
             * The wire key here is AT. Every other field except ringNumber is read and written
             * under its own field name, so renaming any of those fields changes its JSON key.
             */
            @SerializedName("AT")
            private int armtype = Integer.MAX_VALUE;
            private int alarmlevel = Integer.MAX_VALUE;
            private int soundlevel = Integer.MAX_VALUE;
            private int betimer = Integer.MAX_VALUE;
            private String gwlanguage;
            private int gwlightlevel = Integer.MAX_VALUE;
            private int gwlightonoff = Integer.MAX_VALUE;
            private int lgtimer = Integer.MAX_VALUE;
            private int alarm_voice = Integer.MAX_VALUE;
            /**
             * The wire key is lower-case ringnumber. Gson matches keys case-sensitively, so the
             * camel-case field needs this annotation.
             */
            @SerializedName("ringnumber")
            private int ringNumber = Integer.MAX_VALUE;

            public int getArmtype() {
                return armtype;
            }

            /**
             * Passing Integer.MAX_VALUE makes the field absent again, so it drops out of the next
             * command.
             */
            public void setArmtype(int armtype) {
                this.armtype = armtype;
            }

            public int getAlarmlevel() {
                return alarmlevel;
            }

            public void setAlarmlevel(int alarmlevel) {
                this.alarmlevel = alarmlevel;
            }

            public int getSoundlevel() {
                return soundlevel;
            }

            public void setSoundlevel(int soundlevel) {
                this.soundlevel = soundlevel;
            }

            public int getBetimer() {
                return betimer;
            }

            public void setBetimer(int betimer) {
                this.betimer = betimer;
            }

            public String getGwlanguage() {
                return gwlanguage;
            }

            public void setGwlanguage(String gwlanguage) {
                this.gwlanguage = gwlanguage;
            }

            public int getGwlightlevel() {
                return gwlightlevel;
            }

            public void setGwlightlevel(int gwlightlevel) {
                this.gwlightlevel = gwlightlevel;
            }

            public int getGwlightonoff() {
                return gwlightonoff;
            }

            public void setGwlightonoff(int gwlightonoff) {
                this.gwlightonoff = gwlightonoff;
            }

            public int getLgtimer() {
                return lgtimer;
            }

            public void setLgtimer(int lgtimer) {
                this.lgtimer = lgtimer;
            }

            public int getAlarm_voice() {
                return alarm_voice;
            }

            public void setAlarm_voice(int alarm_voice) {
                this.alarm_voice = alarm_voice;
            }

            public int getRingNumber() {
                return ringNumber;
            }

            public void setRingNumber(int ringNumber) {
                this.ringNumber = ringNumber;
            }
        }
    }
}
