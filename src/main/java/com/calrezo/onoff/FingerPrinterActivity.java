/*
 * Unlocks a lock sub-device by fingerprint. A tap on btn_open starts an RxFingerPrinter session,
 * and its results drive the FingerPrinterView state. The view's state listener reacts to a match
 * by posting MESSAGES_SEND_PASS to mHandler. On that thread sendPass shows a progress HUD and
 * starts SendPassRunnable, which encrypts the sub-device's saved password and sends an open
 * command through sendData. Replies reach deviceData, where the isSend flag set by the runnable
 * decides whether a failure or success tip is shown before it is cleared.
 */
package com.calrezo.onoff;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.LockSet;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.widget.layout.FingerPrinterView;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import zwh.com.lib.FPerException;
import zwh.com.lib.RxFingerPrinter;

public class FingerPrinterActivity extends GwBaseActivity {

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private ImageView titleBarNew;

    private FingerPrinterView fingerPrinterView;
    /**
     * Created in onCreate; its dispose() runs before every new session and again in onDestroy.
     */
    RxFingerPrinter rxfingerPrinter;

    /**
     * Counts failed matches since the last tap on btn_open and is reset on a match. The failure
     * tip shows 5 minus this count as the tries left, so after two misses it shows 3.
     */
    private int fingerErrorNum=0;

    private static final int MESSAGES_UP_DATA = 1000;
    private static final int MESSAGES_SEND_PASS = 1003;

    /**
     * Set true by SendPassRunnable before the command goes out and cleared once a failure or
     * success is handled. Tips and HUD dismissal in deviceData and mHandler therefore only follow
     * a command this screen sent.
     */
    private boolean isSend=false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGES_UP_DATA:
                    if (isSend) {
                        dismissHUMProgress();
                        isSend= false;
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                                BaseApplication.getMyApplication().getString(R.string.gpio_success),
                                1,null);
                    }
                    break;
                case MESSAGES_SEND_PASS:
                    sendPass();
                    break;
            }

        }
    };

    /**
     * Reached only through mHandler. The HUD shown here is dismissed by deviceData or mHandler
     * once a reply is handled.
     */
    private void sendPass(){
        showHUDProgress();
        new Thread(new SendPassRunnable(FingerPrinterActivity.this)).start();
    }

    /**
     * Parses a gateway reply that has an RC code and a PL object keyed by item type. RC 2 is
     * ignored and RC 0 counts as a failed command. Any other code looks up this sub-device's entry
     * in PL, dismisses the HUD and posts MESSAGES_UP_DATA for the success tip. A JSONException,
     * such as one from a missing key, ends the method with no tip.
     */
    @Override
    public void deviceData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONObject jsonObjectPL = object.getJSONObject("PL");
            // The template is filled from the sub-device. For example, if typeToY1 gives 3,
            // typeToY2 gives 5 and the index is 1, the key becomes 2.1.1.0.3.5.1.32.
            String itemType = "2.1.1.0.y1.y2.index.32";
            itemType = itemType.replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()));
            itemType = itemType.replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()));
            itemType = itemType.replace("index", "" + subDevice.getIndex());
            int rc = object.getInt("RC");
            // 判断rc都是为2且为接收设备的数据返回
            if (rc == 2) {
                return;
            }

            // rc0则是控制失败
            if (rc == 0) {
                // Only a command sent from this screen gets the error tip; any other reply just
                // returns.
                if (isSend){
                    dismissHUMProgress();

                    XlinkUtils.shortTips(this, getString(R.string.operator_error), 2,null);
                    isSend = false;
                }
                return;
            }


            // Throws when PL has no entry for this key, and that skips the success message.
            JSONObject jsonobject = jsonObjectPL.getJSONObject(itemType);

            dismissHUMProgress();

            LockSet lockSet = Convert.fromJson(jsonobject.toString(), LockSet.class);

            mHandler.sendEmptyMessage(MESSAGES_UP_DATA);

        } catch (JSONException e) {
        }
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.btn_open) {
            // Each new session starts with a fresh error count.
            fingerErrorNum=0;
            // Runs before begin() on every tap, as it also does in onDestroy, so the earlier
            // session ends before a new one starts.
            rxfingerPrinter.dispose();
            // Each emitted Boolean is one match attempt. True sets view state 2, which the state
            // listener turns into the unlock send. False counts a miss and sets state 1.
            Disposable disposable = rxfingerPrinter.begin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    BaseApplication.getLogger().i("boolean:"+aBoolean);
                    if (aBoolean){
                        fingerPrinterView.setState(2);
                    }else{
                        fingerErrorNum++;
                        fingerPrinterView.setState(1);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Codes 1 to 6 each map to a localized tip; a throwable of any other type
                    // shows nothing.
                    if (throwable instanceof FPerException){
                        String tips="";
                        switch (((FPerException) throwable).getCode()){
                            case 1:
                                tips=getString(R.string.onoff_The_system_is_less_than_the_android6);
                                break;
                            case 2:
                                tips=getString(R.string.onoff_No_fingerprint_permissions);
                                break;
                            case 3:
                                tips=getString(R.string.onoff_No_fingerprint_identification_module);
                                break;
                            case 4:
                                tips=getString(R.string.onoff_Did_not_open_the_lock_screen_password);
                                break;
                            case 5:
                                tips=getString(R.string.onoff_No_fingerprint_entry);
                                break;
                            case 6:
                                tips=getString(R.string.onoff_Fingerprint_authentication_failed);
                                break;
                        }
                        XlinkUtils.shortErrTips(tips);
                    }
                }
            }, new Action() {
                // On completion, state 3 is left as it is, states 1 and 2 go back to 0, and any
                // other state becomes 3. The onSubscribe handler below applies the same rule
                // unless its disposable is already disposed.
                @Override
                public void run() throws Exception {
                    BaseApplication.getLogger().i("run fingerPrinterView state:"+
                            fingerPrinterView.getState());
                    if (fingerPrinterView.getState()==3){
                        return;
                    }
                    if (fingerPrinterView.getState() == 2
                            || fingerPrinterView.getState() == 1){
                        fingerPrinterView.setState(0);
                    }else{
                        fingerPrinterView.setState(3);
                    }

                }
            }, new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    BaseApplication.getLogger().i("accept\tisDisposed:"+disposable.isDisposed());
                    if (disposable.isDisposed()){
                        return;
                    }
                    if (fingerPrinterView.getState()==3){
                        return;
                    }
                    if (fingerPrinterView.getState() == 2
                            || fingerPrinterView.getState() == 1){
                        fingerPrinterView.setState(0);
                    }else{
                        fingerPrinterView.setState(3);
                    }
                }
            });
            // Registered with rxfingerPrinter, whose dispose() is called on the next tap and in
            // onDestroy.
            rxfingerPrinter.addDispose(disposable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_finger_printer);

        StatusBarUtil.setTranslucent(this,0x32);

        XlinkUtils.StatusBarLightMode(this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        titleBarNew = (ImageView) findViewById(R.id.title_bar_new);

        titleBarReturn.setOnClickListener(this);

        titleBarTitle.setText(getResources().getString(R.string.onoff_Fingerprint_unlocking));

        fingerPrinterView= (FingerPrinterView) findViewById(R.id.fpv);

        // State 2 is a match: the listener resets the count and posts the send through mHandler,
        // not calling sendPass directly. State 1 is a miss: it shows the tries left and sets the
        // view back to 0 for the next attempt.
        fingerPrinterView.setOnStateChangedListener(new FingerPrinterView.OnStateChangedListener() {
            @Override
            public void onChange(int state) {
                if (state==2){
                    fingerErrorNum=0;
                    mHandler.sendEmptyMessage(MESSAGES_SEND_PASS);
                }
                if (state==1){
                    String tips = String.format(getResources().getString(R.string.onoff_Fingerprint_identification_failure), 5 - fingerErrorNum);
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), tips, 3, null);
                    fingerPrinterView.setState(0);
                }
            }
        });

        rxfingerPrinter = new RxFingerPrinter(this);

        findViewById(R.id.btn_open).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any running fingerprint session when the screen is destroyed.
        rxfingerPrinter.dispose();
    }

    /**
     * Static and holding only a weak reference, so the background thread does not keep the
     * activity alive. Every get() runs inside the outer try, whose catch logs any exception.
     */
    private static class SendPassRunnable implements Runnable {
        private WeakReference<FingerPrinterActivity> fingerPrinterActivity;
        public SendPassRunnable(FingerPrinterActivity activity){
            fingerPrinterActivity =new WeakReference<FingerPrinterActivity>(activity);
        }
        @Override
        public void run() {
            try{
                fingerPrinterActivity.get().isSend = true;
                String pwd =  fingerPrinterActivity.get().subDevice.getPWS();
                // With no saved password there is nothing to send, so a tip is shown and the
                // screen closes, posted to mHandler's thread.
                if (SmartHomeUtils.isEmptyString(pwd)){
                    fingerPrinterActivity.get().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                XlinkUtils.shortErrTips(BaseApplication.getMyApplication()
                                        .getString(R.string.onoff_Not_save_the_password));
                                fingerPrinterActivity.get().finish();
                            }catch (Exception e){
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                    return;

                }
                // The key joins the MAC text from index 10 onward with the serial number in
                // decimal. For example, a tail of A1B2C3 and serial number 37 give A1B2C337. The
                // same mSN is passed to setSubData, so the message and the key share it.
                String zigbeeMac =fingerPrinterActivity.get().subDevice.getZigbeeMac().substring(10);
                int mSN = SmartPlug.mgetSN();
                String key = zigbeeMac + mSN;
                try {
                    pwd = AES128Utils.HmEncrypt(pwd, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An onoff value of 1 plus the encrypted password forms the open command.
                // setSubData wraps it with the serial number, the value 1, and the device type and
                // index.
                LockSet lockSet = new LockSet();
                lockSet.setOnoff(1);
                lockSet.setPassword(pwd);
                String postData = CalrezoCom.setSubData(mSN, 1,
                        fingerPrinterActivity.get().subDevice.getDeviceType(),
                        ""+ fingerPrinterActivity.get().subDevice.getIndex(),
                        CalrezoCom.getLock(lockSet));
                BaseApplication.getLogger().json(postData);
                fingerPrinterActivity.get().sendData(postData,null);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    };
}
