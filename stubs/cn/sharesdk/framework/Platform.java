// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): a
// social platform. Signing in on QQ, WeChat or Weibo is those services' own and is not rebuilt:
// showUser hands back what a run has set with ShareSDK.answerSignIn or ShareSDK.answerError,
// and, when nothing is set, that the user cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * One social platform (QQ, Wechat, SinaWeibo), one instance per name (ShareSDK.getPlatform).
 * showUser authorizes the app and fetches the user's profile; the listener hears the outcome on
 * a thread of its own, as from the SDK.
 */
public abstract class Platform {

    /** The action of showUser: authorize and fetch the user's profile. */
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    /** The answer a run set: null means the user cancels. */
    private String[] signIn;
    private HashMap<String, Object> profile;
    private Throwable error;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: authorize in a web page; false: through the platform's app where it is installed. */
    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    /**
     * Authorizes the app and fetches the profile of account (null: the user who authorizes).
     * The listener hears onComplete with the profile, onError or onCancel, with
     * ACTION_USER_INFOR.
     */
    public void showUser(String account) {
        final PlatformActionListener heard = listener;
        final String[] answer = signIn;
        final HashMap<String, Object> res = profile;
        final Throwable failure = error;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (heard == null) {
                    return;
                }
                if (failure != null) {
                    heard.onError(Platform.this, ACTION_USER_INFOR, failure);
                } else if (answer != null) {
                    db.set(answer[0], answer[1], answer[2], answer[3]);
                    heard.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<>(res));
                } else {
                    heard.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        }, "sharesdk-" + getName()).start();
    }

    void answer(String[] signIn, HashMap<String, Object> profile, Throwable error) {
        this.signIn = signIn;
        this.profile = profile;
        this.error = error;
    }

    @Override
    public String toString() {
        return getName() + (sso ? " (sso)" : " (web)");
    }
}
