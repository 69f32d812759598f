/*
 * Builds a device command from a method name and a ParamsBean and renders it as text with
 * getJsonString. Every ParamsBean field starts at -1, meaning not set. getJsonString serializes
 * the whole object with Gson and then cuts each key still at -1 out of the text, so only the
 * parameters a caller changed remain. Set method and the wanted params first, then call
 * getJsonString.
 */
package com.calrezo.hwnbiot.modle;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.utils.UsefullUtill;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

public class HmSetPoint {

    private String method;
    private ParamsBean params;

    public String getJsonString() {
        String s = "";
        // Skips any field whose name matches a field declared directly on litepal's DataSupport,
        // checking those fields by reflection for each field Gson visits. No
        // excludeFieldsWithoutExposeAnnotation call is made, so @Expose has no effect here.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                for (Field field : DataSupport.class.getDeclaredFields()) {
                    if (f.getName().equals(field.getName())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        try {
            s = gson.toJson(this);
            // strip unset parameters (default values) from the JSON
            String[] key_str = new String[]{"handonoff", "language", "beepsoundlevel", "check", "mute", "restart"};
            for (String str : key_str) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put(str, -1);
                // Removing the braces from the one-entry map's JSON leaves a key:-1 fragment. The
                // replacements below find it only if it matches Gson's compact output character
                // for character.
                String json_str = UsefullUtill.getJSONStr(hashMap).replaceAll("\\{", "").replaceAll("\\}", "");
                // The four patterns cover a fragment between two others, at the end, at the start
                // and standing alone. For example, handonoff:1,language:-1,mute:0 becomes
                // handonoff:1,mute:0, keeping exactly one comma.
                s = s.replaceAll("," + json_str + ",", ",");
                s = s.replaceAll("," + json_str, "");
                s = s.replaceAll(json_str + ",", "");
                s = s.replaceAll(json_str, "");
            }
            // Turns each occurrence of the text true into on, wherever it appears in the string.
            s = s.replace("true", "on");
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
        return s;
    }

    public String getMethod() {
        return method;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "HmSetPoint{" +
                "method='" + method + '\'' +
                ", params=" + params +
                '}';
    }

    public static class ParamsBean {
        /**
         * -1 is the unset marker that getJsonString removes, so a caller can never send -1 as a
         * real value for any of these six keys.
         */
        @Expose
        private int handonoff = -1;
        @Expose
        private int language = -1;
        @Expose
        private int beepsoundlevel = -1;
        @Expose
        private int check = -1;
        @Expose
        private int mute = -1;
        @Expose
        private int restart = -1;

        public int getBeepsoundlevel() {
            return beepsoundlevel;
        }

        public int getCheck() {
            return check;
        }

        public int getHandonoff() {
            return handonoff;
        }

        public int getLanguage() {
            return language;
        }

        public int getMute() {
            return mute;
        }

        public int getRestart() {
            return restart;
        }

        public void setBeepsoundlevel(int beepsoundlevel) {
            this.beepsoundlevel = beepsoundlevel;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public void setHandonoff(int handonoff) {
            this.handonoff = handonoff;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setMute(int mute) {
            this.mute = mute;
        }

        public void setRestart(int restart) {
            this.restart = restart;
        }

        @Override
        public String toString() {
            return "ParamsBean{" +
                    "handonoff=" + handonoff +
                    ", language=" + language +
                    ", beepsoundlevel=" + beepsoundlevel +
                    ", check=" + check +
                    ", mute=" + mute +
                    ", restart=" + restart +
                    '}';
        }
    }
}
