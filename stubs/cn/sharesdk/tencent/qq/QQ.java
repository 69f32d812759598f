// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): the QQ
// platform; see Platform for what its authorization answers.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** Tencent QQ. */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
