/*
 * Shows a spinning progress HUD over the given activity as soon as the callback is built, and
 * hides it when the request finishes. Before each request is sent, onStart adds login and project
 * parameters read from RemotebleHttpManage. The email and password are encrypted with a key
 * derived from the current time. The device ID is also added when phone-state permission is
 * granted. Response parsing is inherited from JsonCallback, so subclasses supply only the result
 * handling.
 */
package com.calrezo.baselibrary.back;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.RemotebleHttpManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes256cbc.Encode;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public abstract class Dialogback<T> extends JsonCallback<T> {

    /**
     * Created and shown in the constructor, and set back to null once dismissed; after that,
     * onStart no longer shows it again.
     */
    private KProgressHUD hud = null;

    public Dialogback(Activity act) {
        initDialog(act);
    }

    /**
     * A failure while creating or showing the HUD is logged and leaves hud null instead of failing
     * construction.
     */
    private void initDialog(Activity act) {
        try {
            if (hud == null) {
                hud = KProgressHUD.create(act).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
    }

    /**
     * Can be called more than once: the null check makes later calls do nothing, and hud is
     * cleared even when dismiss throws.
     */
    public void dismissHUMProgress() {
        if (hud != null) {
            try {
                hud.dismiss();
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
            hud = null;
        }
    }

    @Override
    public void onFinish() {
        // Ties hiding the HUD to the end of the request.
        dismissHUMProgress();
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        try {
            // Shows the HUD from the constructor again if it has been hidden; does nothing once
            // onFinish has cleared it.
            if (hud != null && !hud.isShowing()) {
                hud.show();
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
        TelephonyManager localTelephonyManager = null;
        // The device ID is read only when READ_PHONE_STATE is granted; otherwise the manager stays
        // null and the imei parameter is left out.
        if (ActivityCompat.checkSelfPermission(BaseApplication.getMyApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            localTelephonyManager = (TelephonyManager) BaseApplication.getMyApplication().getSystemService(Context.TELEPHONY_SERVICE);
        }
        final long time = System.currentTimeMillis() / 1000;//获取当前时间的秒

        // Keeps the first nine digits of the seconds value, which for a ten-digit time drops the
        // last digit: time 1234567890 gives ss "123456789".
        String ss = String.valueOf(time).substring(0, 9); //截取的时间戳字符串

        BaseApplication.getLogger().e("时间：" + time + "\nss:" + ss);
        // The key is that prefix plus the shared offset RemotebleHttpManage.timer; with an offset
        // of 5 the example gives keys "123456794". The same key encrypts both the email and the
        // password below.
        final long timer = Integer.valueOf(ss) + RemotebleHttpManage.timer;
        String keys = String.valueOf(timer);


        BaseApplication.getLogger().e("时间：" + timer + "\nss:" + keys);
        Map<String, String> map = new HashMap<>();
        // Each parameter is added only when its shared value is non-empty; only the email and
        // password are encrypted, while the project code, PA key and customer code are sent as
        // they are.
        if (!SmartHomeUtils.isEmptyString(RemotebleHttpManage.user_email))
            map.put("user_email", Encode.getEncode(RemotebleHttpManage.user_email, keys));
        if (!SmartHomeUtils.isEmptyString(RemotebleHttpManage.user_pwd))
            map.put("user_pwd", Encode.getEncode(RemotebleHttpManage.user_pwd, keys));
        if (!SmartHomeUtils.isEmptyString(RemotebleHttpManage.project_code))
            map.put("project_code", RemotebleHttpManage.project_code);
        if (!SmartHomeUtils.isEmptyString(RemotebleHttpManage.pa_key))
            map.put("pa_key", RemotebleHttpManage.pa_key);
        if (!SmartHomeUtils.isEmptyString(RemotebleHttpManage.customer_code))
            map.put("customer_code", RemotebleHttpManage.customer_code);
        if (localTelephonyManager != null && !SmartHomeUtils.isEmptyString(localTelephonyManager.getDeviceId()))
            map.put("imei", localTelephonyManager.getDeviceId());
        // Always sent, naming the cipher used for the encrypted fields.
        map.put("auth_cipher", "aes-256-cbc");
        request.params(map);

        HttpParams param = request.getParams();
        // 打印所有网络请求参数名，方便调试错误
        BaseApplication.getLogger().i(param.urlParamsMap.keySet().toString());
    }
}
