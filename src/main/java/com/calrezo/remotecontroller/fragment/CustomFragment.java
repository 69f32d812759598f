package com.calrezo.remotecontroller.fragment;

import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.SupportedKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel of a remote without a fixed layout (types 8 and 9, and custom remotes, type 99): one key
 * for each key the remote has a 7-key label for, in the order the keys were loaded. It is laid
 * out again when the keys are loaded.
 */
public class CustomFragment extends KeyPanelFragment {

    @Override
    protected String[] getKeys() {
        List<String> keys = new ArrayList<>();
        for (SupportedKey supportedKey : SupportedKeyManage.getInstance().getSupportedKey()) {
            String key = supportedKey.getKeyLabel7();
            if (!SmartHomeUtils.isEmptyString(key) && !keys.contains(key)) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    protected void onKeysChanged() {
        showKeys();
    }
}
