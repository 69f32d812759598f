package com.calrezo.baselibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.utils.permission.PermissionManager;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.listener.OnBtnClickL;
import com.calrezo.widget.dialog.widget.MaterialDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Base of the app's screens that are not device screens. A screen that sets its layout with
 * setContentLayout gets the head (return button, title, right text, more button) above it; the
 * return button calls onClickedTopLeftButtton, the right text and the more button call
 * onClickTopRightText. It also holds the progress HUD, the screen openers, the runtime permission
 * check and the name dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /** Values of activityState. */
    private static final int STATE_CREATED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_RESUMED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_DESTROYED = 6;

    protected Context mContext;
    /** Where the screen is in its lifecycle, one of the STATE_ values. */
    protected int activityState;
    /** The frame that holds the layout given to setContentLayout. */
    protected FrameLayout contentLayout;

    private View headView;
    private ImageView returnView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView moreView;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activityState = STATE_CREATED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityState = STATE_STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = STATE_RESUMED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = STATE_PAUSED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = STATE_STOPPED;
    }

    @Override
    protected void onDestroy() {
        dismissHUMProgress();
        activityState = STATE_DESTROYED;
        super.onDestroy();
    }

    /**
     * Sets the screen's layout under the head. The head shows the return button and the title;
     * the right text and the more button stay hidden until the screen shows them.
     */
    protected void setContentLayout(int layoutResId) {
        setContentView(R.layout.activity_base);
        headView = findViewById(R.id.title_bar);
        returnView = (ImageView) findViewById(R.id.title_bar_return);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        rightTextView = (TextView) findViewById(R.id.title_tv_Right);
        moreView = (ImageView) findViewById(R.id.title_bar_more);
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        titleView.setText(getTitle());
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedTopLeftButtton(v);
            }
        });
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTopRightText(v);
            }
        };
        rightTextView.setOnClickListener(rightListener);
        moreView.setOnClickListener(rightListener);
        LayoutInflater.from(this).inflate(layoutResId, contentLayout, true);
    }

    public void showHeadView(boolean show) {
        headView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitleView(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showReturnView(boolean show) {
        returnView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showMoreView(boolean show) {
        moreView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setReturnImage(int resId) {
        returnView.setImageResource(resId);
    }

    /** setTitle shows the title in the head too. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The head's return button; closes the screen unless the screen does otherwise. */
    protected void onClickedTopLeftButtton(View v) {
        finish();
    }

    /** The head's right text or more button; nothing unless the screen does something. */
    protected void onClickTopRightText(View v) {
    }

    public void showHUDProgress() {
        showHUDProgress(null);
    }

    /** Shows the progress HUD with the label (none when null); a HUD already up gets the label. */
    public void showHUDProgress(String label) {
        if (hud == null) {
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        hud.setLabel(label);
        if (!isFinishing()) {
            hud.show();
        }
    }

    public void dismissHUMProgress() {
        if (hud != null) {
            hud.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Opens the screen with this class name, for screens of other modules; a name that is not in
     * the app is only logged.
     */
    public void startActivityForName(String className, Bundle bundle) {
        try {
            openActivity(Class.forName(className), bundle);
        } catch (ClassNotFoundException e) {
            BaseApplication.getLogger().e(e);
        }
    }

    /** Asks for the permissions that are not granted yet; the callback gets the answer. */
    public void checkPermissions(PerimissionsCallback callback, PermissionEnum... permissions) {
        PermissionManager.request(this, callback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Tells which permissions were denied and offers the app's settings page to allow them. */
    public void PermissionDenied(ArrayList<PermissionEnum> deniedList) {
        StringBuilder names = new StringBuilder();
        for (PermissionEnum permission : deniedList) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission.name());
        }
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.title(getString(R.string.base_permission_denied_title))
                .content(getString(R.string.base_permission_denied, names.toString()))
                .btnText(getString(R.string.base_cancel), getString(R.string.base_go_settings));
        dialog.setOnBtnClickL(null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /** Tells the user that the device is offline and what to check. */
    public void initGuideDeviceOffline() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.title(getString(R.string.base_device_offline_title))
                .content(getString(R.string.base_device_offline_guide))
                .btnText(getString(R.string.base_cancel), getString(R.string.base_ok));
        dialog.show();
    }

    /**
     * The name dialog: one name field (R.id.edit0) holding name, with hint; the listener gets the
     * OK click and reads the field.
     */
    public void showChangeNameDialog(String title, final String hint, final String name, MDDialog.OnMultiClickListener listener) {
        showNameDialog(this, 0, title, hint, name, listener);
    }

    /**
     * Builds and shows the name dialog for a screen; a maxLength above 0 caps the name at that
     * many UTF-8 bytes.
     */
    static void showNameDialog(Context context, final int maxLength, String title, final String hint, final String name,
                               MDDialog.OnMultiClickListener listener) {
        new MDDialog.Builder(context)
                .setContentView(R.layout.item_md_dialog)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        ClearEditText editText = contentView.findViewById(R.id.edit0);
                        if (maxLength > 0) {
                            editText.addTextChangedListener(new MyTextWatcher(editText, maxLength));
                        }
                        editText.setText(name);
                        editText.setHint(hint);
                        if (name != null) {
                            editText.setSelection(editText.getText().length());
                        }
                    }
                })
                .setTitle(title)
                .setPositiveButtonMultiListener(listener)
                .setWidthMaxDp(600)
                .setShowButtons(true)
                .create()
                .show();
    }

    /**
     * Keeps an EditText's text within maxLength UTF-8 bytes, the size of the name fields the
     * gateway stores: characters past the limit are cut off the end.
     */
    public static class MyTextWatcher implements TextWatcher {

        private static final Charset UTF_8 = Charset.forName("UTF-8");

        private final EditText editText;
        private final int maxLength;

        public MyTextWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.getBytes(UTF_8).length <= maxLength) {
                return;
            }
            int end = text.length();
            while (end > 0 && text.substring(0, end).getBytes(UTF_8).length > maxLength) {
                end = Character.isLowSurrogate(text.charAt(end - 1)) && end > 1 ? end - 2 : end - 1;
            }
            String cut = text.substring(0, end);
            editText.setText(cut);
            editText.setSelection(TextUtils.isEmpty(cut) ? 0 : cut.length());
        }
    }
}
