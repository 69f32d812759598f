// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): the
// SDK's entry. Signing in on QQ, WeChat or Weibo is not rebuilt: a run says what each platform's
// authorization answers (answerSignIn, answerError, answerCancel); by default the user cancels.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The platforms by name (QQ.NAME, Wechat.NAME, SinaWeibo.NAME), one instance each.
 */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    /** The platform of that name, or null for a name the SDK does not know. */
    public static synchronized Platform getPlatform(String name) {
        if (PLATFORMS.isEmpty()) {
            PLATFORMS.put(QQ.NAME, new QQ());
            PLATFORMS.put(Wechat.NAME, new Wechat());
            PLATFORMS.put(SinaWeibo.NAME, new SinaWeibo());
        }
        return PLATFORMS.get(name);
    }

    /**
     * For runs: from now on the platform's authorization succeeds for this account (its user id,
     * name, avatar URL and access token), and profile is the user data it hands back.
     */
    public static void answerSignIn(String name, String userId, String userName, String userIcon, String token,
                                    HashMap<String, Object> profile) {
        getPlatform(name).answer(new String[]{userId, userName, userIcon, token}, new HashMap<>(profile), null);
    }

    /** For runs: from now on the platform's authorization fails with error. */
    public static void answerError(String name, Throwable error) {
        getPlatform(name).answer(null, null, error);
    }

    /** For runs: from now on the user cancels the platform's authorization (the default). */
    public static void answerCancel(String name) {
        getPlatform(name).answer(null, null, null);
    }
}
