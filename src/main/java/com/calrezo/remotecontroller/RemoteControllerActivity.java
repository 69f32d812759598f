/*
 * Test screen that sends fixed requests to the remote-control service through the
 * RemotebleHttpManage singleton, one request per button. onCreate inflates the layout and
 * registers this activity as the click listener for ten buttons. onClick picks the request by view
 * id and passes a Dialogback bound to this activity. Each success callback writes the response
 * message, code and usually the data to the application logger at error level. Only the login
 * result is kept, in a field that nothing else in this class reads.
 */
package com.calrezo.remotecontroller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.back.Dialogback;
import com.calrezo.baselibrary.http.RemotebleHttpManage;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.mode.Remoteble.RemotebleLogin;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.remotecontroller.modle.ServerTime;
import com.calrezo.remotecontroller.modle.SupportedDevice;
import com.lzy.okgo.model.Response;

/**
 * 远程模块 测试
 */
public class RemoteControllerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the data of the last successful login; it stays null until a login succeeds.
     */
    private RemotebleLogin remotebleLogin;

    @Override
    public void onClick(View v) {
        // An id that matches no branch falls through without sending a request.
        int id = v.getId();
        if (id == R.id.btn_Login) {
            //登录接口
            RemotebleHttpManage.getInstance().onLogin(new Dialogback<Remoteble<RemotebleLogin>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<RemotebleLogin>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body());
                    // Serialises the data object back to JSON for the log; body() and its data are
                    // read directly, so this callback expects a parsed body.
                    BaseApplication.getLogger().e("body" + Convert.toJson(response.body().data));
                    // Replaced on each successful login, so repeated taps keep only the latest
                    // result.
                    remotebleLogin = response.body().data;

                }
            });


        } else if (id == R.id.btn_getServerTimer) {
            //获取服务器当前事件
            //get_server_time
            RemotebleHttpManage.getInstance().getServerTimer(new Dialogback<Remoteble<ServerTime>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<ServerTime>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    // Only the server_time value from the data is logged, not the whole body.
                    BaseApplication.getLogger().e("body" + response.body().data.getServer_time());
                }
            });
        } else if (id == R.id.btn_getSupportedDevice) {
            //获取支持的不同种类遥控器设备
            //  get_supported_device
            RemotebleHttpManage.getInstance().getSupportedDevice("US", new Dialogback<Remoteble<SupportedDevice>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<SupportedDevice>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());

                }
            });
        } else if (id == R.id.btn_getSupportedBrand) {
            // 获取支持的所有的品牌列表
            //      get_supported_brand
            RemotebleHttpManage.getInstance().getSupportedBrand("GLOBAL", "12", "CN", "广东", "深圳", new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });

        } else if (id == R.id.btn_getSupportedMajor) {
//        2.	获取支持的生产商列表(租户)
//      get_supported_major

//        region	否	string	区域，参考 GEO 枚举说明
//        device_id	否	string	设备类别ID
            RemotebleHttpManage.getInstance().getSupportedMajor("GLOBAL", "1", new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });
        } else if (id == R.id.btn_getCodeListBandFull) {
            //获取品牌红外编码列表-全版本
            //get_codelist_band_full
//        region	是	string	区域，参考 GEO 枚举说明
//        device_id	是	string	设备类别ID
//        brand_id	是	string	品牌ID

            RemotebleHttpManage.getInstance().getCodeListBandFull("GLOBAL", "1", "2572", new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });
        } else if (id == R.id.btn_getCodeListBandQuick) {
            //获取品牌红外编码列表-快捷版本
            //  get_codelist_band_quick

//        region	是	string	区域，参考 GEO 枚举说明
//        device_id	是	string	设备类别ID
//        brand_id	是	string	品牌ID
            RemotebleHttpManage.getInstance().getCodeListBandQuick("GLOBAL", "1", "1969", new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });

        } else if (id == R.id.btn_getSupportedKey) {
            //获取设备支持的按键列表
            //  get_supported_key
//        region	是	string	区域，参考 GEO 枚举说明
//        device_id	是	string	设备类别ID
//        infrared_id	是	string	遥控器红外编码ID
            RemotebleHttpManage.getInstance().getSupportedKey("GLOBAL", "1", "3561", new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });
        } else if (id == R.id.btn_getMasterKey) {
            //获取支持的按键主列表
//      device_type	是	string	设备类别ID
            RemotebleHttpManage.getInstance().getMasterKey("0", new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });
        } else if (id == R.id.btn_getDbVersion) {
            //获取数据库版本号
            //  get_db_version
            RemotebleHttpManage.getInstance().getDbVersion(new Dialogback<Remoteble<String>>(this) {
                @Override
                public void onSuccess(Response<Remoteble<String>> response) {
                    BaseApplication.getLogger().e("message:" + response.message());
                    BaseApplication.getLogger().e("code:" + response.code());
                    BaseApplication.getLogger().e("body" + response.body().data);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, since each lookup below searches the
        // inflated view tree.
        setContentView(R.layout.activity_remote_controller);
        // All ten buttons share this activity as listener, so onClick needs a branch for every id
        // registered here.
        findViewById(R.id.btn_Login).setOnClickListener(this);

        findViewById(R.id.btn_getServerTimer).setOnClickListener(this);

        findViewById(R.id.btn_getSupportedDevice).setOnClickListener(this);

        findViewById(R.id.btn_getSupportedBrand).setOnClickListener(this);

        findViewById(R.id.btn_getSupportedMajor).setOnClickListener(this);

        findViewById(R.id.btn_getCodeListBandFull).setOnClickListener(this);

        findViewById(R.id.btn_getCodeListBandQuick).setOnClickListener(this);

        findViewById(R.id.btn_getSupportedKey).setOnClickListener(this);

        findViewById(R.id.btn_getMasterKey).setOnClickListener(this);

        findViewById(R.id.btn_getDbVersion).setOnClickListener(this);
    }
}
