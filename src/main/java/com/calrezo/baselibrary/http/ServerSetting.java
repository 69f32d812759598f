package com.calrezo.baselibrary.http;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The setting that points the app's servers elsewhere: the system property "smarthome.server",
 * a base URL such as http://127.0.0.1:8080. When it is set, url() keeps each address's path and
 * query and swaps its scheme, host and port for the setting's; unset, the addresses that the
 * code names are used as they are.
 */
public class ServerSetting {

    public static final String KEY = "smarthome.server";

    public static String url(String url) {
        String base = System.getProperty(KEY);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        Uri server = Uri.parse(base);
        return Uri.parse(url).buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
                .build().toString();
    }
}
