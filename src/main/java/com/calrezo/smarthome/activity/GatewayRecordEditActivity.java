package com.calrezo.smarthome.activity;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.smarthome.R;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Base of the editors of a record that the gateway keeps (a scene or an automation): a save or a
 * delete goes to the gateway as one command, and the gateway's answer about the record (an OID
 * under recordOid) closes the screen, or says that it failed.
 */
abstract class GatewayRecordEditActivity extends GwBaseActivity {

    private final String recordOid;

    GatewayRecordEditActivity(String recordOid) {
        this.recordOid = recordOid;
    }

    /** A new serial number, whose reply the screen then waits for. */
    protected int nextSn() {
        int sn = SmartPlug.mgetSN();
        cmdSn = "" + sn;
        return sn;
    }

    protected void send(String command) {
        if (sendData(command)) {
            showHUDProgress();
        }
    }

    /** The gateway's answer to the save or delete: the screen closes, or says it failed. */
    @Override
    public void deviceData(String data) {
        try {
            JSONObject reply = new JSONObject(data);
            if (!String.valueOf(reply.optInt("SN")).equals(cmdSn)) {
                return;
            }
            Iterator<String> keys = reply.getJSONObject("PL").keys();
            while (keys.hasNext()) {
                if (keys.next().startsWith(recordOid)) {
                    // RC 2 only says the answer comes later.
                    if (reply.getInt("RC") == 2) {
                        return;
                    }
                    dismissHUMProgress();
                    if (reply.getInt("RC") == 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        XlinkUtils.shortTips(this, getString(R.string.base_set_failed), 2, null);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
