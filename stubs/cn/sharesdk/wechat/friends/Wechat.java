// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): the
// WeChat platform; see Platform for what its authorization answers.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** WeChat; its profile holds the user's "openid". */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
