// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): the
// Sina Weibo platform; see Platform for what its authorization answers.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** Sina Weibo; the account's user id is its open id. */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
