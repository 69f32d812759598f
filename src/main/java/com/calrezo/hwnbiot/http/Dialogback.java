/*
 * Shows a spinning progress HUD as soon as the callback is built, before the request starts, and
 * dismisses it when the request finishes. onStart shows it again if it is hidden.
 * dismissHUMProgress nulls the field, so later dismiss or show calls do nothing. Subclasses still
 * handle the reply through JsonCallback.
 */
package com.calrezo.hwnbiot.http;

import android.content.Context;

import com.calrezo.baselibrary.BaseApplication;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.request.base.Request;

/**
 * Callback of the NB-IoT cloud's requests that shows a progress dialog from its creation until the
 * request finishes.
 */
public abstract class Dialogback<T> extends JsonCallback<T> {

    private KProgressHUD hud = null;

    public Dialogback(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        try {
            if (hud == null) {
                hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
    }

    public void dismissHUMProgress() {
        if (hud != null) {
            try {
                hud.dismiss();
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
            // Cleared even when dismiss threw, so onStart cannot reshow a stale HUD.
            hud = null;
        }
    }

    @Override
    public void onFinish() {
        dismissHUMProgress();
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        try {
            if (hud != null && !hud.isShowing()) {
                hud.show();
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
    }
}
