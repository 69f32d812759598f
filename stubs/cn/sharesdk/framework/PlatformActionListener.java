// Stand-in for ShareSDK (cn.sharesdk, Mob's social sign-in SDK, which no registry serves): the
// listener of a platform's actions.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Hears how an action of a platform (such as Platform.ACTION_USER_INFOR) ended. The platform
 * calls it on a thread of its own, not on the main thread.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
