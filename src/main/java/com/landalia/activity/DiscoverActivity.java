/*
 * Shows a contact's images or videos in two lazily created UtilsFrag instances, switched by a
 * radio group, with a toolbar that drives each fragment's selection mode. changeFragment runs at
 * creation and on every check change. It resets the toolbar, hides both existing fragments and
 * shows or creates the one that matches the checked button, all in one transaction.
 * currentFragment records that fragment, and the toolbar clicks act on it. finish is overridden so
 * every close, the back arrow included, first starts MainControlActivity with the contact.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.ipc.R;
import com.calrezo.widget.swipeback.CloseActivityClass;
import com.jaeger.library.StatusBarUtil;
import com.landalia.data.Contact;
import com.landalia.fragment.UtilsFrag;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
    private ImageView imgBack;
    private RadioGroup rgpImageVideoSelector;
    private TextView txtRight;
    private ImageView imgHideSelectView;
    private Contact contact;
    private UtilsFrag fragImage;
    private UtilsFrag fragVideo;
    /**
     * Target of the toolbar's select and cancel actions; changeFragment points it at whichever
     * fragment matches the checked button.
     */
    private UtilsFrag currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        StatusBarUtil.setTranslucent(this,50);

        CloseActivityClass.add(this);

        contact = (Contact) getIntent().getSerializableExtra("contact");
        imgBack = (ImageView) findViewById(R.id.img_back);
        rgpImageVideoSelector = (RadioGroup) findViewById(R.id.rgp_video_image);
        imgHideSelectView = (ImageView) findViewById(R.id.img_hide_select_view);
        txtRight = (TextView) findViewById(R.id.txt_right);
        imgHideSelectView.setColorFilter(getResources().getColor(R.color.btn_regist_color));
        imgBack.setOnClickListener(this);
        imgHideSelectView.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        imgHideSelectView.setOnTouchListener(this);
        txtRight.setOnTouchListener(this);
        rgpImageVideoSelector.setOnCheckedChangeListener(this);
        changeFragment();
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    /**
     * Puts the toolbar into selection state the same way the first tap on txtRight does, but
     * without calling selectAll on the fragment.
     */
    public void showSelectMode() {
        txtRight.setText(R.string.select_all);
        imgBack.setVisibility(View.GONE);
        imgHideSelectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // Reads contact.contactType, so contact must be non-null when the activity closes.
        Intent intent = new Intent();
        intent.setClass(this, MainControlActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("type", contact.contactType);
        intent.putExtra("connectType", 0);
        intent.putExtra("isMonitor", true);
        startActivity(intent);
        super.finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        changeFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void changeFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Leaves selection mode on every switch, so a tab is never shown with the other tab's
        // selection toolbar.
        imgBack.setVisibility(View.VISIBLE);
        imgHideSelectView.setVisibility(View.GONE);
        txtRight.setText(R.string.select);
        // Each existing fragment drops its selection view and is hidden before the checked one is
        // shown, so at most one is visible.
        if (fragImage != null) {
            fragImage.hideSelModeView();
            fragmentTransaction.hide(fragImage);
        }
        if (fragVideo != null) {
            fragVideo.hideSelModeView();
            fragmentTransaction.hide(fragVideo);
        }
        // If neither button is checked, nothing is shown and currentFragment keeps its old value.
        if (rgpImageVideoSelector.getCheckedRadioButtonId() == R.id.rbtn_image) {
            if (fragImage == null) {
                fragImage = new UtilsFrag();
                fragImage.setmContact(contact);
                fragImage.setShowImage(true);
                // Created only on its first selection and then kept; later switches only show or
                // hide it, so its state survives.
                fragmentTransaction.add(R.id.fragContainer, fragImage);
            } else {
                fragmentTransaction.show(fragImage);
            }
            currentFragment = fragImage;
        } else if (rgpImageVideoSelector.getCheckedRadioButtonId() == R.id.rbtn_video) {
            if (fragVideo == null) {
                fragVideo = new UtilsFrag();
                fragVideo.setmContact(contact);
                fragVideo.setShowVideo(true);
                fragmentTransaction.add(R.id.fragContainer, fragVideo);
            } else {
                fragmentTransaction.show(fragVideo);
            }
            currentFragment = fragVideo;

        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_back){
            finish();
        }else if(v.getId() == R.id.img_hide_select_view){
            imgBack.setVisibility(View.VISIBLE);
            imgHideSelectView.setVisibility(View.GONE);
            txtRight.setText(R.string.select);
            currentFragment.hideSelModeView();
        }else if(v.getId() == R.id.txt_right){
            // The label on txtRight serves as the mode state and is compared with the
            // application's string resources. "Select" becomes "select all" and enters selection
            // mode, "select all" becomes "cancel", and "cancel" becomes "select all" again. Each
            // of these three changes then calls selectAll on the current fragment.
            if(txtRight.getText().toString().equals(BaseApplication.getMyApplication().getString(R.string.select))){
                txtRight.setText(R.string.select_all);
                imgBack.setVisibility(View.GONE);
                imgHideSelectView.setVisibility(View.VISIBLE);
            }else if(txtRight.getText().toString().equals(BaseApplication.getMyApplication().getString(R.string.select_all))){
                txtRight.setText(R.string.cancel);
            }else if(txtRight.getText().toString().equals(BaseApplication.getMyApplication().getString(R.string.cancel))){
                txtRight.setText(R.string.select_all);
            }else{
                // Any other label ignores the tap and skips selectAll.
                return;
            }
            currentFragment.selectAll();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the pressed view to half opacity and restores it on release or cancel.
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1.0f);
                break;
        }
        // Returning false leaves the event unconsumed, so the click listeners still fire.
        return false;
    }
}
