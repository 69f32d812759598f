/*
 * Lets the signed-in user link or unlink their account with QQ, WeChat and Sina Weibo, and shows
 * each row as bound or unbound. Tapping an unbound row asks for storage and phone-state
 * permissions, then starts a ShareSDK user-info request. Tapping a bound row asks for confirmation
 * and sends an unbind request. ShareSDK callbacks are turned into handler messages that save the
 * platform credentials in Hawk and then call the server bind endpoint; QQ first needs an extra
 * request to get its openid. Any bind or unbind success refetches the user info, and
 * MSG_SETTING_BIND_STATE redraws the rows from it.
 */
package com.calrezo.smarthome.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the three rows and its own ShareSDK
 * PlatformActionListener, so every authorization result comes back to onComplete, onError or
 * onCancel here.
 */
public class AuthorizeManaActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Message codes for the handler below; each step of the bind flow is chained by sending the
     * next code.
     */
    private static final int MSG_AUTH_COMPLETE = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_GET_QQ_OPEN_ID_COMPLETE = 4;
    private static final int MSG_BIND_THIRD = 5;
    private static final int MSG_THIRD_LOGIN_SUCCEED = 6;
    private static final int MSG_INIT_THIRD = 7;
    private static final int MSG_SETTING_BIND_STATE = 8;
    /**
     * Source codes used for the server bind and unbind calls and for the Hawk "source" key. The
     * handler writes the literal values 4, 5 and 6, so these must stay equal to those numbers.
     */
    private static final int THIRD_SOURCE_WECHAT = 4;
    private static final int THIRD_SOURCE_QQ = 5;
    private static final int THIRD_SOURCE_WB = 6;
    private TextView txtQQLogin, txtWechatLogin, txtWbLogin;
    private View qqLogin, wechatLogin, wbLogin;
    private TextView txtQQAuthorization, txtWechatAuthorization, txtWbAuthorization;
    /**
     * qq, weChat and wb are assigned only once permission is granted for that platform. They stay
     * null otherwise, and the handler uses them only to recognise a completed platform by name.
     * platform holds the last completed platform, and MSG_BIND_THIRD reads its token.
     */
    private Platform qq, weChat, wb, platform;
    /**
     * Snapshot of the application's user info, refreshed on every MSG_SETTING_BIND_STATE; while it
     * is null, row taps do nothing.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_authorize_mana);

        txtQQLogin = (TextView) findViewById(R.id.txt_qq_login);
        txtWechatLogin = (TextView) findViewById(R.id.txt_wechat_login);
        txtWbLogin = (TextView) findViewById(R.id.txt_wb_login);
        qqLogin = findViewById(R.id.ll_qq_login);
        wechatLogin = findViewById(R.id.ll_wechat_login);
        wbLogin = findViewById(R.id.ll_wb_login);

        txtQQAuthorization = (TextView) findViewById(R.id.txt_qq_authorization);
        txtWechatAuthorization = (TextView) findViewById(R.id.txt_wechat_authorization);
        txtWbAuthorization = (TextView) findViewById(R.id.txt_wb_authorization);

        qqLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.txt_authorize_mana));


        userInfo = BaseApplication.getMyApplication().getUserInfo();
        // The first draw is posted instead of done inline, so it runs on the main looper after
        // onCreate returns; that handler case also dismisses any HUD.
        handler.sendEmptyMessage(MSG_SETTING_BIND_STATE);
    }

    @Override
    public void onClick(View v) {
        // Taps that UsefullUtill.judgeClick rejects for this layout id and 100L are only logged
        // and ignored.
        if (!UsefullUtill.judgeClick(R.layout.activity_authorize_mana, 100L)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }

        // Assigned only on the branches that fall through to showDelete; every other branch
        // returns first.
        final int source;

        switch (v.getId()) {
            case R.id.ll_qq_login:
                BaseApplication.getLogger().e("点击QQ登录！");
                if (userInfo == null){
                    return;
                }
                // An empty QQ openid means the account is unbound, so this starts authorization
                // instead of unbinding. The return keeps the unbind dialog from opening.
                if (TextUtils.isEmpty(userInfo.getQq_open_id())){
                    PerimissionsCallback perimissionsCallback = new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedList) {
                            if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.Permission_is_granted), Toast.LENGTH_LONG, null);
                            }
                            // The platform is fetched only after permission is granted, so a
                            // denied request leaves qq null and no completion can match it.
                            qq = ShareSDK.getPlatform(QQ.NAME);
                            authorize(qq);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedList) {
                            XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                            PermissionDenied(deniedList);
                        }
                    };
                    // Authorization starts only from onGranted; onDenied shows an error tip and
                    // hands the denied list to PermissionDenied.
                    checkPermissions(perimissionsCallback, new PermissionEnum[]{PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_PHONE_STATE});
                    return;
                }
                // The account is already bound, so the tap leads to the unbind confirmation.
                source = THIRD_SOURCE_QQ;
                break;
            case R.id.ll_wechat_login:
                BaseApplication.getLogger().e("点击微信登录！");
                if (userInfo == null){
                    return;
                }
                // Same flow as the QQ row, keyed on the WeChat openid and filling the weChat
                // field.
                if (TextUtils.isEmpty(userInfo.getWx_open_id())){
                    PerimissionsCallback perimissionsCallback = new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedList) {
                            if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.Permission_is_granted), Toast.LENGTH_LONG, null);
                            }
                            weChat = ShareSDK.getPlatform(Wechat.NAME);
                            authorize(weChat);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedList) {
                            XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                            PermissionDenied(deniedList);
                        }
                    };
                    checkPermissions(perimissionsCallback, new PermissionEnum[]{PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_PHONE_STATE});
                    return;
                }
                source = THIRD_SOURCE_WECHAT;
                break;
            case R.id.ll_wb_login:
                BaseApplication.getLogger().e("点击微博登录！");
                if (userInfo == null){
                    return;
                }
                // Same flow again for Sina Weibo, keyed on its openid and filling the wb field.
                if (TextUtils.isEmpty(userInfo.getWb_open_id())){
                    PerimissionsCallback perimissionsCallback = new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedList) {
                            if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.Permission_is_granted), Toast.LENGTH_LONG, null);
                            }
                            wb = ShareSDK.getPlatform(SinaWeibo.NAME);
                            authorize(wb);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedList) {
                            XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                            PermissionDenied(deniedList);
                        }
                    };
                    checkPermissions(perimissionsCallback, new PermissionEnum[]{PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_PHONE_STATE});
                    return;
                }
                source = THIRD_SOURCE_WB;
                break;
            default:
                return;
        }
        showDelete(source);
    }

    /**
     * 显示删除提示框
     */
    private void showDelete(final int source) {
        // Picks the dialog title and message from source; a value other than 4, 5 or 6 leaves both
        // as empty strings.
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
        String title = "";
        String msg = "";
        if (source == THIRD_SOURCE_QQ) {
            title = getString(R.string.qq_login);
            msg = getString(R.string.unbind_qq_login);
        } else if (source == THIRD_SOURCE_WECHAT) {
            title = getString(R.string.wechat_login);
            msg = getString(R.string.unbind_wechat_login);
        } else if (source == THIRD_SOURCE_WB) {
            title = getString(R.string.micro_blog_login);
            msg = getString(R.string.unbind_wb_login);
        }

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The HUD shown here is closed either by unbindCallback's error path or by
                // MSG_SETTING_BIND_STATE after the user info is refetched.
                showHUDProgress();
                // The server expects the source as a string, so 5 is sent as "5".
                HttpManage.getInstance().onUnbindthird(BaseApplication.getMyApplication(), "" + source, unbindCallback);
                // The saved "source" is removed right after the request is sent, whatever its
                // outcome. It is removed only if it equals the source being unbound; the
                // Integer.MAX_VALUE default cannot equal 4, 5 or 6, so a missing or different
                // value is left alone.
                if (Hawk.contains("source")) {
                    if (Hawk.get("source", Integer.MAX_VALUE) == source) {
                        Hawk.delete("source");
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Starts ShareSDK authorization for one platform; a null platform is ignored.
     */
    private void authorize(Platform plat) {

        if (plat == null) {
            return;
        }

        // Must be set before showUser so the result reaches this activity's callbacks.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        BaseApplication.getLogger().d("platform:" + platform + "\taction:" + action + "res:" + res.toString());
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        BaseApplication.getLogger().d("platform:" + platform + "\taction:" + action);
        Message msg = new Message();
        msg.what = MSG_AUTH_ERROR;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        BaseApplication.getLogger().d("platform:" + platform + "\taction:" + action);
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity,
     * the main thread. That is what lets UI and HUD work happen in the cases below.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_ERROR:
                    // Chooses the tip by platform subclass; a platform of any other class, or a
                    // null obj, shows nothing.
                    if (msg.obj != null) {
                        String textTip = null;
                        if (msg.obj instanceof SinaWeibo) {
                            textTip = getString(R.string.NO_WEIBO);
                            XlinkUtils.shortTips(MyApplication.getMyApplication(), textTip, 3, null);
                        } else if (msg.obj instanceof QQ) {
                            textTip = getString(R.string.NO_QQ);
                            XlinkUtils.shortTips(MyApplication.getMyApplication(), textTip, 2, null);
                        } else if (msg.obj instanceof Wechat) {
                            textTip = getString(R.string.NO_WEIXIN);
                            XlinkUtils.shortTips(MyApplication.getMyApplication(), textTip, 2, null);
                        }
                    }
                    break;
                case MSG_AUTH_COMPLETE:
                    // Cast and indexes match the Object[] built in onComplete.
                    Object[] platInfo = (Object[]) msg.obj;
                    showHUDProgress();
                    String platformName = (String) platInfo[0];
                    BaseApplication.getLogger().d("platformName:" + platformName);
                    // The platform is looked up again by name and stored in the field, because
                    // MSG_BIND_THIRD later reads its token from there.
                    platform = ShareSDK.getPlatform(platformName);
                    String userName = platform.getDb().getUserName();        // 获取用户账号
                    String userImg = platform.getDb().getUserIcon();         // 获取用户头像
                    String token = platform.getDb().getToken();
                    // 用户授权成功后，获取用户的授权资料
                    BaseApplication.getLogger().d("username:" + userName + "\tuserImg:" + userImg);
                    // Each branch checks that field for null first, since only platforms started
                    // from this screen are set.
                    if (qq != null && platformName.equals(qq.getName())) {
                        Hawk.put("qq_user_img", userImg);
                        Hawk.put("source", 5);
                        Hawk.put("access_token", platform.getDb().getToken());
                        Hawk.put("name", platform.getDb().getUserName());
                        // For QQ the openid is not in the result, so it is requested with the
                        // access token. The flow then continues in getQQOpenIdCallback and returns
                        // before the shared name write and bind step below.
                        HttpManage.getInstance().getQQOpenId(BaseApplication.getMyApplication(), token, getQQOpenIdCallback);
                        return;
                    } else if (weChat != null && platformName.equals(weChat.getName())) {
                        Hawk.put("wx_user_img", userImg);
                        // WeChat puts the openid in the result map under "openid"; it is stored as
                        // is, even if null.
                        HashMap<String, Object> userData = (HashMap<String, Object>) platInfo[1];
                        //微信返回的openid
                        Object openid = userData.get("openid");
                        Hawk.put("source", 4);
                        Hawk.put("open_id", openid);
                        Hawk.put("access_token", platform.getDb().getToken());
                    } else if (wb != null && platformName.equals(wb.getName())) {
                        Hawk.put("wb_user_img", userImg);
                        // For Weibo the platform's user id is used as the open_id.
                        Hawk.put("open_id", platform.getDb().getUserId());
                        Hawk.put("source", 6);
                        Hawk.put("access_token", token);
                    } else {
                        // A platform that matches none of the three fields stops here, with no
                        // Hawk writes and no bind call.
                        return;
                    }
                    Hawk.put("name", platform.getDb().getUserName());
                    handler.sendEmptyMessage(MSG_BIND_THIRD);
                    break;
                case MSG_BIND_THIRD:
                    // Reads open_id and source back from Hawk, with "" and 0 as defaults, and the
                    // token from the platform field. This case therefore relies on
                    // MSG_AUTH_COMPLETE, plus MSG_GET_QQ_OPEN_ID_COMPLETE for QQ, having run
                    // first.
                    HttpManage.getInstance().onBindthird(BaseApplication.getMyApplication(), Hawk.get("open_id", ""), platform.getDb().getToken(), "" + Hawk.get("source", 0), BindThirdCallback);
                    break;
                case MSG_GET_QQ_OPEN_ID_COMPLETE:
                    // The openid string comes from getQQOpenIdCallback. Storing it lets
                    // MSG_BIND_THIRD treat QQ like WeChat and Weibo.
                    String openid = (String) msg.obj;
                    Hawk.put("open_id", openid);
                    handler.sendEmptyMessage(MSG_BIND_THIRD);
                    break;
                case MSG_THIRD_LOGIN_SUCCEED:
                    // User info is fetched again after a bind or unbind succeeds. It is kept both
                    // in the application and under the Hawk key "UserInfo", and the rows are
                    // redrawn from it. On error this logs and dismisses the HUD.
                    HttpManage.getInstance().getUserInfo(MyApplication.getMyApplication(), new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            MyApplication.getLogger().d(error.getMsg() + "\t" + error.getCode());
                            dismissHUMProgress();
                        }

                        @Override
                        public void onSuccess(int code, String response) {
                            MyApplication.getLogger().d("response:" + response);
                            MyApplication.getMyApplication().setUserInfo(Convert.fromJson(response, UserInfo.class));
                            Hawk.put("UserInfo", MyApplication.getMyApplication().getUserInfo());
                            handler.sendEmptyMessage(MSG_SETTING_BIND_STATE);
                        }
                    });
                    break;
                case MSG_SETTING_BIND_STATE:
                    // The HUD is dismissed before the null check, so it closes even when no user
                    // info is available.
                    dismissHUMProgress();
                    userInfo = BaseApplication.getMyApplication().getUserInfo();
                    if (userInfo == null) {
                        return;
                    }

                    // Each row is drawn as bound exactly when its openid is non-empty; the text
                    // and the icon change together.
                    if (!TextUtils.isEmpty(userInfo.getQq_open_id())) {
                        txtQQLogin.setText(R.string.txt_bound);
                        txtQQAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authorization_qq, 0, 0, 0);
                    } else {
                        txtQQLogin.setText(R.string.txt_unbound);
                        txtQQAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unauthorization_qq, 0, 0, 0);
                    }

                    if (!TextUtils.isEmpty(userInfo.getWx_open_id())) {
                        txtWechatLogin.setText(R.string.txt_bound);
                        txtWechatAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authorization_wechat, 0, 0, 0);
                    } else {
                        txtWechatLogin.setText(R.string.txt_unbound);
                        txtWechatAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unauthorization_wechat, 0, 0, 0);
                    }

                    if (!TextUtils.isEmpty(userInfo.getWb_open_id())) {
                        txtWbLogin.setText(R.string.txt_bound);
                        txtWbAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authorization_wb, 0, 0, 0);
                    } else {
                        txtWbLogin.setText(R.string.txt_unbound);
                        txtWbAuthorization.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unauthorization_wb, 0, 0, 0);
                    }

                    break;
            }
        }
    };
    /**
     * Handles the QQ openid lookup that MSG_AUTH_COMPLETE starts for QQ.
     */
    private HttpManage.ResultCallback<String> getQQOpenIdCallback = new HttpManage.ResultCallback<String>() {

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                MyApplication.getLogger().d("Code:" + error.getCode() + SmartHomeUtils.showHttpCode(error.getCode()));
            }
            // Any failure shows the generic bind-failed tip and closes the HUD that
            // MSG_AUTH_COMPLETE opened.
            XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.bind_fail));
            dismissHUMProgress();
        }

        @Override
        public void onSuccess(int code, String response) {
            MyApplication.getLogger().d("code:" + code + "\tresponse:" + response);
            // Cuts out the text from the first "{" up to and including the first "}". For example,
            // a response like callback( {"client_id":"a","openid":"b"} ); becomes
            // {"client_id":"a","openid":"b"}. This only gives the whole object when the JSON has
            // no nested braces.
            String jsonStr = response.substring(response.indexOf("{"), response.indexOf("}") + 1); //截取json
            BaseApplication.getLogger().d("jsonStr:" + jsonStr);
            try {
                JSONObject json = new JSONObject(jsonStr);
                // A reply without "openid" sends no message, so the bind step is never reached.
                if (json.has("openid")) {
                    Message msg = new Message();
                    msg.what = MSG_GET_QQ_OPEN_ID_COMPLETE;
                    msg.obj = json.getString("openid");
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
    };
    /**
     * Result of the unbind request sent from showDelete.
     */
    private HttpManage.ResultCallback<String> unbindCallback = new HttpManage.ResultCallback<String>() {

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                String textTip = SmartHomeUtils.showHttpCode(error.getCode());
                MyApplication.getLogger().d("Code:" + error.getCode() + SmartHomeUtils.showHttpCode(error.getCode()));
                // A specific HTTP message from showHttpCode is shown as is. The generic OTHER_ER
                // text is replaced with the more useful unbind-failed string.
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.OTHER_ER).equals(textTip) ? BaseApplication.getMyApplication().getString(R.string.unbind_fail) : textTip);
                dismissHUMProgress();

            }
        }

        @Override
        public void onSuccess(int code, String response) {
            MyApplication.getLogger().d("code:" + code + "\tresponse:" + response);
            // On success the user info is refetched, so the row turns unbound from server data
            // rather than being changed locally.
            handler.sendEmptyMessage(MSG_THIRD_LOGIN_SUCCEED);
        }
    };
    /**
     * Result of the bind request from MSG_BIND_THIRD; it mirrors unbindCallback, with bind_fail as
     * the fallback tip.
     */
    private HttpManage.ResultCallback<String> BindThirdCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if (error != null) {
                String textTip = SmartHomeUtils.showHttpCode(error.getCode());
                MyApplication.getLogger().d("Code:" + error.getCode() + SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.OTHER_ER).equals(textTip) ? BaseApplication.getMyApplication().getString(R.string.bind_fail) : textTip);
                dismissHUMProgress();
            }
        }

        @Override
        public void onSuccess(int code, String response) {
            MyApplication.getLogger().d("code:" + code + "\tresponse:" + response);
            // A successful bind also refetches the user info, and the rows are then redrawn from
            // the server's openids.
            handler.sendEmptyMessage(MSG_THIRD_LOGIN_SUCCEED);
        }
    };

}
