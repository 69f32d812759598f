package com.calrezo.baselibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: opens screens by class or by class name.
 */
public class BaseFragment extends Fragment {

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForName(String className) {
        startActivityForName(className, null);
    }

    /** Opens the screen with this class name; a name that is not in the app is only logged. */
    public void startActivityForName(String className, Bundle bundle) {
        try {
            openActivity(Class.forName(className), bundle);
        } catch (ClassNotFoundException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
