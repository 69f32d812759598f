package com.calrezo.baselibrary.http;

import com.calrezo.baselibrary.back.Dialogback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

/**
 * Client of the IR-code cloud: the library of remote-control kinds, brands, code sets, keys and
 * their infrared data. Each call is one function of the cloud; the callback (a Dialogback) adds
 * the account fields below to every request and parses the Remoteble reply.
 *
 * Parameters: region is a GEO region ("GLOBAL", "US", ...), device_id a remote kind, brand_id a
 * brand, infrared_id a code set.
 */
public class RemotebleHttpManage {

    private static final String URL = "http://ircode.example/rc/";

    /** The account with the IR-code cloud that the requests are made under. */
    public static String user_email;
    public static String user_pwd;
    public static String project_code = RemotebleConstant.PROJECT20;
    public static String customer_code;
    public static String pa_key;
    /**
     * Offset, in units of ten seconds, added to this device's clock to get the time that keys the
     * encryption of user_email and user_pwd.
     */
    public static int timer = 0;

    private static RemotebleHttpManage instance;

    private RemotebleHttpManage() {
    }

    public static synchronized RemotebleHttpManage getInstance() {
        if (instance == null) {
            instance = new RemotebleHttpManage();
        }
        return instance;
    }

    private <T> PostRequest<T> function(String name) {
        return OkGo.<T>post(ServerSetting.url(URL + name)).tag(this);
    }

    /** Checks the account (user_email, user_pwd). */
    public <T> void onLogin(Dialogback<T> callback) {
        this.<T>function("login").execute(callback);
    }

    /** The cloud's current time, as server_time. */
    public <T> void getServerTimer(Dialogback<T> callback) {
        this.<T>function("get_server_time").execute(callback);
    }

    public <T> void getDbVersion(Dialogback<T> callback) {
        this.<T>function("get_db_version").execute(callback);
    }

    /** The master list of keys of a kind of remote. */
    public <T> void getMasterKey(String deviceType, Dialogback<T> callback) {
        this.<T>function("get_master_key")
                .params("device_type", deviceType)
                .execute(callback);
    }

    /** The kinds of remote that the region has codes for. */
    public <T> void getSupportedDevice(String region, Dialogback<T> callback) {
        this.<T>function("get_supported_device")
                .params("region", region)
                .execute(callback);
    }

    /** The makers (tenants) of a kind of remote in the region. */
    public <T> void getSupportedMajor(String region, String deviceId, Dialogback<T> callback) {
        this.<T>function("get_supported_major")
                .params("region", region)
                .params("device_id", deviceId)
                .execute(callback);
    }

    /** The brands of a kind of remote in the region, narrowed by country, province and city. */
    public <T> void getSupportedBrand(String region, String deviceId, String country, String province,
                                      String city, Dialogback<T> callback) {
        this.<T>function("get_supported_brand")
                .params("region", region)
                .params("device_id", deviceId)
                .params("country", country)
                .params("province", province)
                .params("city", city)
                .execute(callback);
    }

    /** Every code set of the brand, with its codeNum, rank and year. */
    public <T> void getCodeListBandFull(String region, String deviceId, String brandId, Dialogback<T> callback) {
        this.<T>function("get_codelist_band_full")
                .params("region", region)
                .params("device_id", deviceId)
                .params("brand_id", brandId)
                .execute(callback);
    }

    /** The brand's most used code sets. */
    public <T> void getCodeListBandQuick(String region, String deviceId, String brandId, Dialogback<T> callback) {
        this.<T>function("get_codelist_band_quick")
                .params("region", region)
                .params("device_id", deviceId)
                .params("brand_id", brandId)
                .execute(callback);
    }

    /** The keys of a code set, by section ("AV", "AC"). */
    public <T> void getSupportedKey(String region, String deviceId, String infraredId, Dialogback<T> callback) {
        this.<T>function("get_supported_key")
                .params("region", region)
                .params("device_id", deviceId)
                .params("infrared_id", infraredId)
                .execute(callback);
    }

    /** The model numbers of the remotes that use a code set, as remoteModelNum. */
    public <T> void getModelNumByCodeNum(String region, String deviceId, String brandId, String infraredId,
                                         Dialogback<T> callback) {
        this.<T>function("get_modelnum_by_codenum")
                .params("region", region)
                .params("device_id", deviceId)
                .params("brand_id", brandId)
                .params("infrared_id", infraredId)
                .execute(callback);
    }

    /** The infrared data of every key of a code set. */
    public <T> void getIrDataCode(String region, String deviceId, String infraredId, Dialogback<T> callback) {
        this.<T>function("get_irdata_code")
                .params("region", region)
                .params("device_id", deviceId)
                .params("infrared_id", infraredId)
                .execute(callback);
    }

    /**
     * The infrared data of one key; for an air conditioner, of the key pressed in the given
     * state (power, mode, temp, fan, swing; empty for other remotes).
     */
    public <T> void getIrDataKey(String region, String deviceId, String infraredId, String keyId, String power,
                                 String mode, String temp, String fan, String swing, Dialogback<T> callback) {
        this.<T>function("get_irdata_key")
                .params("region", region)
                .params("device_id", deviceId)
                .params("infrared_id", infraredId)
                .params("key_id", keyId)
                .params("power", power)
                .params("mode", mode)
                .params("temp", temp)
                .params("fan", fan)
                .params("swing", swing)
                .execute(callback);
    }
}
