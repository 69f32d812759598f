package com.calrezo.remotecontroller.manage;

import com.calrezo.remotecontroller.modle.CodeListBandFull;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The candidate code sets of the chosen brand, as the infrared code library returned them, keyed
 * by the reply's key in the order the library listed them. The matching screen steps through
 * them in that order.
 */
public class CodeListBandFuilManage {

    private static CodeListBandFuilManage instance;
    private LinkedHashMap<String, CodeListBandFull> codeListMap = new LinkedHashMap<>();

    public static synchronized CodeListBandFuilManage getInstance() {
        if (instance == null) {
            instance = new CodeListBandFuilManage();
        }
        return instance;
    }

    private CodeListBandFuilManage() {
    }

    /**
     * Stores the code set under its key, replacing one with the same key in its place. A code
     * set without a key is ignored.
     */
    public synchronized void addCodeListBandFull(CodeListBandFull codeListBandFull) {
        if (codeListBandFull == null || codeListBandFull.getKey() == null) {
            return;
        }
        codeListMap.put(codeListBandFull.getKey(), codeListBandFull);
    }

    public synchronized void clearCodeListBandFull() {
        codeListMap.clear();
    }

    /**
     * A new list of every code set, in the order they were first added.
     */
    public synchronized ArrayList<CodeListBandFull> getCodeListBandFull() {
        return new ArrayList<>(codeListMap.values());
    }

    /**
     * The code set with this key, or null.
     */
    public synchronized CodeListBandFull getCodeListBandFull(String key) {
        if (key == null) {
            return null;
        }
        return codeListMap.get(key);
    }
}
