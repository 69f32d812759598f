// Stand-in for Luban (not served by any registry): the callback of a compression.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread: onStart before, then onSuccess with the new file or onError. */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
