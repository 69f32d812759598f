package com.calrezo.remotecontroller.manage;

import com.calrezo.remotecontroller.modle.SupportedKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The keys of the remote being matched or used, as the infrared code library returned them,
 * keyed by key name in the order they were first added. Cleared when a remote screen opens.
 */
public class SupportedKeyManage {

    private static SupportedKeyManage instance;
    private LinkedHashMap<String, SupportedKey> keyMap = new LinkedHashMap<>();

    public static synchronized SupportedKeyManage getInstance() {
        if (instance == null) {
            instance = new SupportedKeyManage();
        }
        return instance;
    }

    private SupportedKeyManage() {
    }

    /**
     * Stores the key under its name, replacing a stored key of the same name. A key without a
     * name is ignored.
     */
    public synchronized void addSupportedKey(SupportedKey supportedKey) {
        if (supportedKey == null || supportedKey.getKey() == null) {
            return;
        }
        keyMap.put(supportedKey.getKey(), supportedKey);
    }

    public synchronized void clearSupportedKey() {
        keyMap.clear();
    }

    /**
     * A new list of every key, in the order they were first added.
     */
    public synchronized ArrayList<SupportedKey> getSupportedKey() {
        return new ArrayList<>(keyMap.values());
    }

    /**
     * The key with this name, or null.
     */
    public synchronized SupportedKey getSupportedKey(String key) {
        if (key == null) {
            return null;
        }
        return keyMap.get(key);
    }

    /**
     * The first key whose 7-key-layout label (KeyLabel7) is this name, e.g. "POWER", or null.
     */
    public synchronized SupportedKey getSupportedKey7(String label) {
        for (SupportedKey supportedKey : keyMap.values()) {
            if (supportedKey.getKeyLabel7() != null && supportedKey.getKeyLabel7().equals(label)) {
                return supportedKey;
            }
        }
        return null;
    }

    /**
     * The key with this library key id, or null.
     */
    public synchronized SupportedKey getSupportedKeyID(String keyId) {
        for (SupportedKey supportedKey : keyMap.values()) {
            if (supportedKey.getKeyId() != null && supportedKey.getKeyId().equals(keyId)) {
                return supportedKey;
            }
        }
        return null;
    }

    /**
     * The air-conditioner key whose code sets this state. A key's empty st* field matches any
     * value and a differing one rules the key out; of the keys left, the one that states the most
     * fields wins (the first added on a tie). A key that states none of them is never returned.
     */
    public synchronized SupportedKey getSupportedAC(String temp, String fan, String mode, String power, String swing) {
        SupportedKey best = null;
        int bestScore = 0;
        for (SupportedKey supportedKey : keyMap.values()) {
            int[] fields = {
                    matchState(supportedKey.getStTemp(), temp),
                    matchState(supportedKey.getStFan(), fan),
                    matchState(supportedKey.getStMode(), mode),
                    matchState(supportedKey.getStPower(), power),
                    matchState(supportedKey.getStSwing(), swing)};
            int score = 0;
            for (int field : fields) {
                if (field < 0) {
                    score = -1;
                    break;
                }
                score += field;
            }
            if (score > bestScore) {
                best = supportedKey;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * 1 when the key states this value, 0 when it states none, -1 when it states another one.
     */
    private static int matchState(String keyValue, String wanted) {
        if (keyValue == null || keyValue.length() == 0) {
            return 0;
        }
        return keyValue.equals(wanted) ? 1 : -1;
    }
}
