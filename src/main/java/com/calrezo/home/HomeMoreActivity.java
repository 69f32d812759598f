/*
 * Shows a settings menu for one home and carries out its actions: changing the home photo and
 * name, setting its location, sending messages, managing members and devices, and deleting or
 * leaving the home. On each resume the home is loaded by the "home_id" intent extra through a
 * Handler, which then builds the menu rows. Network callbacks report back by sending message codes
 * to that Handler, which dismisses the progress indicator and refreshes or closes the screen. A
 * photo change runs as a chain of steps: pick or take a picture, compress it, crop it square,
 * upload it, then save its URL together with the stored location and coordinates as home
 * properties.
 */
package com.calrezo.home;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.FileStorage;
import com.calrezo.utils.SmartHomeSave;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.widget.UCropView.WeiChatCropActivity;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.kevin.crop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class HomeMoreActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Static handle to the live screen. It is set in onCreate and cleared by
     * finishHomeMoreActivity and onDestroy, so other screens can close this one without holding a
     * reference to it.
     */
    private static HomeMoreActivity instance;
    private FamiliarRecyclerView recyclerHomeSettings;
    /**
     * One list object, shared with the adapter and the click handler. initData clears and refills
     * it in place, so the adapter's reference stays valid and no new adapter is needed.
     */
    private List<MoreMenu> moreMenuList;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;

    /**
     * Reloaded from HomeManage on every resume. It stays null when no home matches the intent's
     * id, and in that case the menu is not built.
     */
    private Home mHome;
    private static final int MSG_GET_HOME = 10000;
    private static final int MSG_SHOW_HOME_SETTING = 10001;
    private static final int MSG_DELETE_HOME_SUCCEED = 10002;
    private static final int MSG_RESET_HOME_NAME_SUCCEED = 10003;
    private static final int MSG_DELETE_HOME_FAIL = 10004;
    private static final int MSG_RESET_HOME_NAME_FAIL = 10005;
    /**
     * Network callbacks do not touch the UI themselves; they send one of the MSG_ codes above.
     * This Handler is created with the activity, on the main thread, so each case here runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GET_HOME:
                   // The id is read from the intent and looked up again on every resume. A rename
                   // or location change stored in HomeManage by this or a child screen therefore
                   // shows up when the user returns.
                   mHome = HomeManage.getInstance().getHome(getIntent().getStringExtra("home_id"));
                   // Showing the rows is split into its own message so that the rename-success
                   // path can reuse it without reloading the home.
                   mHandler.sendEmptyMessage(MSG_SHOW_HOME_SETTING);
                   break;
                case MSG_SHOW_HOME_SETTING:
                    if(mHome != null){
                        // initData dereferences mHome right away, so the rows are built only once
                        // a home was found.
                        initData();
                    }
                    break;
                case MSG_RESET_HOME_NAME_SUCCEED:
                    dismissHUMProgress();
                    // The new name was already set on the home object by the rename callback.
                    // Rebuilding the rows makes the name row show it.
                    mHandler.sendEmptyMessage(MSG_SHOW_HOME_SETTING);
                    break;
                case MSG_DELETE_HOME_SUCCEED:
                    dismissHUMProgress();
                    // After the home is removed locally, the home management screen is closed
                    // through its static method, and then this screen finishes.
                    HomeManage.getInstance().removeHome(mHome);
                    HomeManaActivity.finishHomeMana();
                    finish();
                    break;
                case MSG_DELETE_HOME_FAIL:
                // Each failure case only clears the progress indicator, because the failing
                // callback has already shown its own error tip.
                case MSG_RESET_HOME_NAME_FAIL:
                    dismissHUMProgress();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded so that finishHomeMoreActivity can close this screen.
        instance = this;
        this.setContentLayout(R.layout.home_activity_home_more);
        recyclerHomeSettings = this.findViewById(R.id.recycler_home_setting);
        showHeadView(true);
        this.setTitle(this.getString(R.string.more));
        // The list starts empty here. It is filled only after onResume has loaded the home.
        moreMenuList = new ArrayList<>();
    }

    //初始化数据标签
    private void initData(){
        // Clearing first matters because this runs on every resume and after each rename. Without
        // it, every call would append a second copy of every row.
        moreMenuList.clear();
        moreMenuList.add(new MoreMenu(getString(R.string.home_more_reset_home_photo), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.home_more_reset_home_name), mHome.getName(), true));
        // The location row appears only when the app's package is com.calrezo.smarthome.
        if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
            moreMenuList.add(new MoreMenu(getString(R.string.home_location), HomeManage.getInstance().getHomeLocation(mHome.getId()), true));
        }
        moreMenuList.add(new MoreMenu(getString(R.string.home_more_send_message), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.news), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.home_more_member_manage), "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.home_more_device_manage), "", true));
        // Only the creator gets the delete row; every other user gets the quit row instead.
        // Exactly one of the two appears.
        if(mHome.getCreator() == BaseApplication.getMyApplication().getUserInfo().getId()){
            moreMenuList.add(new MoreMenu(getString(R.string.home_Delete_family), "", true));
        }else{
            moreMenuList.add(new MoreMenu(getString(R.string.home_more_quit_home), "", true));
        }
        // The adapter and the item-click listener are attached only on the first call. Later calls
        // only refresh the list, which has already been refilled in place.
        if(mAdapter == null){
            mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    // The row is read straight from the shared list, so it reflects the latest
                    // refill. An arrow is shown only when the row's right-image flag is set.
                    MoreMenu menu = moreMenuList.get(position);
                    ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);
                    TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                    TextView tvRight = (TextView) holder.findView(R.id.tv_Right);
                    tvLeft.setText(menu.getLeftText());
                    tvRight.setText(menu.getRightText());
                    imageArrowRight.setVisibility(menu.isVRightImage() ? View.VISIBLE : View.GONE);
                }
            };
            recyclerHomeSettings.setAdapter(mAdapter);
            recyclerHomeSettings.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(FamiliarRecyclerView parent, View view, int position) {

                    // The action is chosen by comparing the tapped row's left text with each
                    // string resource in turn. If two of those resources translated to the same
                    // text, only the first matching branch would ever run.
                    String item = moreMenuList.get(position).getLeftText();
                    BaseApplication.getLogger().e("点击："+item);

                    // When this helper returns false, the tap is dropped and only a log line is
                    // written; no dialog or screen opens.
                    if (!UsefullUtill.judgeClick(R.layout.home_activity_home_more, 200)){
                        BaseApplication.getLogger().e("点击过快！");
                        return;
                    }

                    if (getString(R.string.home_more_reset_home_photo).equals(item)) {//修改家庭头像
                        showSetHeadPicDialog();
                    }else if (getString(R.string.home_more_reset_home_name).equals(item)) { // 修改家庭名称
                        showMDDialog(mHome);
                    }else if(getString(R.string.home_location).equals(item)){//位置信息设置
                        // The location chooser opens only after every listed permission is
                        // granted. It receives the home id together with the stored location text,
                        // latitude and longitude. A denial is passed on to the shared denial
                        // handler.
                        checkPermissions(new PerimissionsCallback() {
                            @Override
                            public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                                PermissionDenied(deniedPermissions);
                            }

                            @Override
                            public void onGranted(ArrayList<PermissionEnum> grantedPermissions) {
                                Bundle bundle = new Bundle();
                                bundle.putString("home_id", mHome.getId());
                                bundle.putString("location", HomeManage.getInstance().getHomeLocation(mHome.getId()));
                                bundle.putDouble("Lat", HomeManage.getInstance().getHomeLat(mHome.getId()));
                                bundle.putDouble("Lon", HomeManage.getInstance().getHomeLon(mHome.getId()));
                                openActivity(HomeLocationChooseActivity.class, bundle);
                            }
                        }, PermissionEnum.ACCESS_COARSE_LOCATION,PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.READ_PHONE_STATE,PermissionEnum.WRITE_EXTERNAL_STORAGE,PermissionEnum.INTERNET);


                    }else if (getString(R.string.home_more_member_manage).equals(item)) { //成员管理
                        Bundle bundle = new Bundle();
                        bundle.putString("home_id", mHome.getId());
                        openActivity(com.calrezo.home.MemberManageActivity.class, bundle);
                    }else if (getString(R.string.home_more_device_manage).equals(item)) { //设备管理
                        Bundle bundle = new Bundle();
                        bundle.putString("home_id", mHome.getId());
                        openActivity(HomeDeviceManageActivity.class, bundle);
                    }else if (getString(R.string.home_Delete_family).equals(item)) { //删除家庭 Delete Family
                        // Deleting needs confirmation. Only the positive button shows progress and
                        // sends the delete request; the negative button's listener does nothing.
                        MLAlertDialog.Builder raiseHandDailog = new MLAlertDialog.Builder(HomeMoreActivity.this);
                        raiseHandDailog.setTitle(mHome.getName());
                        raiseHandDailog.setMessage(getString(R.string.home_make_sure_the_home_is_deleted));
                        raiseHandDailog.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showHUDProgress();
                                delteHome(mHome);
                            }
                        });
                        raiseHandDailog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        raiseHandDailog.create();
                        raiseHandDailog.show();
                    }else if (getString(R.string.home_more_quit_home).equals(item)) {
                            // Leaving the home uses the same confirmation flow as deleting, but
                            // the positive button calls quitHome instead.
                            MLAlertDialog.Builder raiseHandDailog = new MLAlertDialog.Builder(HomeMoreActivity.this);
                            raiseHandDailog.setTitle(mHome.getName());
                            raiseHandDailog.setMessage(getString(R.string.room_make_sure_the_romm_is_quit));
                            raiseHandDailog.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showHUDProgress();
                                    quitHome();
                                }
                            });
                            raiseHandDailog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            raiseHandDailog.create();
                            raiseHandDailog.show();
                    } else if (getString(R.string.home_more_send_message).equals(item)) {
                        Bundle bundle = new Bundle();
                        // The id is added only when a home is present; the child screen is opened
                        // either way.
                        if (mHome != null) {
                            bundle.putString("home_id", mHome.getId());
                        }
                        openActivity(HomeSendMessageActivity.class, bundle);
                    } else if (getString(R.string.news).equals(item)) {
                        Bundle bundle = new Bundle();
                        if (mHome != null) {
                            bundle.putString("home_id", mHome.getId());
                        }
                        openActivity(HomeMessageActivity.class, bundle);
                    }
                }
            });
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    //退出家庭
    private void quitHome(){
        // Removes the current user from the home on the server. The user id is sent as a string.
        // On success the home is removed locally and the success message then closes the screens.
        // On failure a tip is shown, with the server code's text when an error object is given,
        // and the fail message clears the progress indicator.
        HttpManage.getInstance().deleteHomeUser(BaseApplication.getMyApplication(), mHome.getId(), BaseApplication.getMyApplication().getUserInfo().getId()+"",
                new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        if(error != null){
                            BaseApplication.getLogger().e("err code:"+error.getCode()+SmartHomeUtils.showHttpCode(error.getCode()));
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.home_more_quit_home_fail)+"\t"+SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
                        }else{
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.home_more_quit_home_fail), 2, null);
                        }
                        mHandler.sendEmptyMessage(MSG_DELETE_HOME_FAIL);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        BaseApplication.getLogger().e(response);
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.home_more_quit_home_succeed), 3, null);
                        //从java中删除
                        HomeManage.getInstance().removeHome(mHome);
                        mHandler.sendEmptyMessage(MSG_DELETE_HOME_SUCCEED);
                    }
                });
    }

    //删除家庭
    private void delteHome(final Home home){
        // Deletes the given home on the server. On success the home is removed from HomeManage
        // here and again in the success message, and then the screens close. On error a tip is
        // shown and the fail message dismisses progress.
        HttpManage.getInstance().deleteHome(this, home.getId(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                if(error != null){
                    BaseApplication.getLogger().e("删除失败："+error.getCode()+"\t"+SmartHomeUtils.showHttpCode(error.getCode()));
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_delete_home_fail)+"\t"+SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
                }else{
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_delete_home_fail), 2, null);
                }
                mHandler.sendEmptyMessage(MSG_DELETE_HOME_FAIL);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                BaseApplication.getLogger().json(response);
                //从java中删除
                HomeManage.getInstance().removeHome(home);
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_delete_home_succeed), 3, null);
                mHandler.sendEmptyMessage(MSG_DELETE_HOME_SUCCEED);
            }
        });
    }

    /**
     * Closes the live instance from outside, if there is one. Clearing the field afterwards makes
     * a second call do nothing.
     */
    public static void finishHomeMoreActivity(){
        if(instance != null){
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example from the location or member screens, reloads
        // the home and rebuilds the rows.
        mHandler.sendEmptyMessage(MSG_GET_HOME);
    }

    // 修改名称窗口
    private void showMDDialog(final Home home){
        // The rename dialog opens with the current name filled in. The positive button either
        // rejects empty input with a tip or sends the new name to the server. Only on success is
        // the name applied to the home object and stored back through HomeManage.addHome.
        new MDDialog.Builder(HomeMoreActivity.this)
                .setContentView(R.layout.item_md_dialog)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        ClearEditText editText = contentView.findViewById(R.id.edit0);
                        editText.setText(home.getName());
                        editText.setHint(getResources().getString(R.string.Enter_Family_Name));
                    }
                })
                .setTitle(getResources().getString(R.string.home_more_reset_home_name))
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(View clickView, View contentView) {
                        ClearEditText editText = contentView.findViewById(R.id.edit0);
                        final String homename = editText.getText().toString();
                        // Only zero-length text is rejected. A name made only of spaces, such as "
                        // ", passes this check and is sent as it is.
                        if (TextUtils.isEmpty(editText.getText())) {
                            XlinkUtils.shortTips(HomeMoreActivity.this,getResources().getString(R.string.name_isempty), 3, null);
                        }else{
                            showHUDProgress(getResources().getString(R.string.gateway_Send_in));
                            HttpManage.getInstance().changeHomeName(HomeMoreActivity.this, home.getId(), homename, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    if(error != null){
                                        BaseApplication.getLogger().e("修改房间名称："+error.getCode()+"\t"+SmartHomeUtils.showHttpCode(error.getCode()));
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_reset_home_name_fail)+"\t"+SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
                                    }else{
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_reset_home_name_fail), 2, null);
                                    }
                                    mHandler.sendEmptyMessage(MSG_RESET_HOME_NAME_FAIL);
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    // The local name is changed only after the server accepts the
                                    // new name, so a failed request leaves the old name shown.
                                    home.setName(homename);
                                    HomeManage.getInstance().addHome(home);//修改名字，保存到java
                                    mHandler.sendEmptyMessage(MSG_RESET_HOME_NAME_SUCCEED);
                                }
                            });
                        }
                    }
                })
                .setWidthMaxDp(600)
                .setShowButtons(true)
                .create()
                .show();
    }

    //保存修改头像的图片
    String tempPhotoPath;
    /**
     * These request codes tell onActivityResult whether a result came from the camera or from the
     * gallery.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    /**
     * Where the cropped image is written. onCompressListener sets it just before cropping starts,
     * and the crop-result branch reads the file back from here.
     */
    private Uri mDestinationUri;
    private void showSetHeadPicDialog(){
        // A bottom sheet with camera, gallery and cancel buttons. Each button carries the dialog
        // as its tag, so this activity's single onClick can close it through dismissDialog.
        View setHeadPicLayout = LayoutInflater.from(this).inflate(R.layout.layout_set_head_pic_dialog, null);
        final Dialog setHeadPicDialog = new Dialog(this,R.style.dialog_set_head_pic);
        setHeadPicDialog.setContentView(setHeadPicLayout);
        setHeadPicDialog.setCancelable(true);
        setHeadPicDialog.setCanceledOnTouchOutside(false);
        Button btnPhoneTakePhoto = (Button)setHeadPicLayout.findViewById(R.id.btn_phone_takephoto);
        Button btnLocalPhoto = (Button)setHeadPicLayout.findViewById(R.id.btn_local_photo);
        Button btnCancel = (Button)setHeadPicLayout.findViewById(R.id.set_head_pic_dialog_btn_cancel);

        btnPhoneTakePhoto.setTag(setHeadPicDialog);
        btnLocalPhoto.setTag(setHeadPicDialog);
        btnCancel.setTag(setHeadPicDialog);

        btnPhoneTakePhoto.setOnClickListener(this);
        btnLocalPhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setHeadPicDialog.show();


        //弹出提
        Window window = setHeadPicDialog.getWindow();
        // These window settings are applied after show(): they anchor the sheet to the bottom,
        // remove the decor padding and stretch it to full width with wrapped height.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Closes the dialog stored in a view's tag. A view whose tag is not a Dialog is left alone.
     */
    private void dismissDialog(View view){
        Object object = view.getTag();
        if(object != null && object instanceof Dialog){
            ((Dialog)object).dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // These three checks are independent, but a click has only one view id, so at most one of
        // them runs.
        if(R.id.btn_phone_takephoto == v.getId()){
            dismissDialog(v);
            // The sheet is closed first. The camera opens only when the storage and camera
            // permissions are all granted; a denial shows a tip and goes to the shared denial
            // handler.
            checkPermissions(new PerimissionsCallback() {
                @Override
                public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                    PermissionDenied(deniedPermissions);
                }

                @Override
                public void onGranted(ArrayList<PermissionEnum> grantedPermissions) {
                    // The "granted" tip appears only in debug builds.
                    if(BaseApplication.isApkInDebug(BaseApplication.getMyApplication())){
                        XlinkUtils.shortSucceedTips(BaseApplication.getMyApplication().getString(R.string.Permission_is_granted));
                    }
                    takePhoto();
                }
            },PermissionEnum.READ_EXTERNAL_STORAGE,PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.CAMERA);
        }

        // The gallery path is the same as the camera path, but it asks only for the storage
        // permissions and then calls choosePhoto.
        if(R.id.btn_local_photo == v.getId()){
            dismissDialog(v);
            checkPermissions(new PerimissionsCallback() {
                @Override
                public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                    PermissionDenied(deniedPermissions);
                }

                @Override
                public void onGranted(ArrayList<PermissionEnum> grantedPermissions) {
                    if(BaseApplication.isApkInDebug(BaseApplication.getMyApplication())){
                        XlinkUtils.shortSucceedTips(BaseApplication.getMyApplication().getString(R.string.Permission_is_granted));
                    }
                    choosePhoto();
                }
            },PermissionEnum.READ_EXTERNAL_STORAGE,PermissionEnum.WRITE_EXTERNAL_STORAGE);
        }

        if(R.id.set_head_pic_dialog_btn_cancel == v.getId()){
            dismissDialog(v);
        }

    }
    /**
     * 拍照上传
     */
    private void takePhoto() {
        Intent takePhtotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file named after the current time in milliseconds, inside the app's photo folder, so
        // each capture gets a new name.
        tempPhotoPath = SmartHomeSave.getSmarthomePhotoPath()+ File.separator + System.currentTimeMillis() + ".jpg";
        // The read-grant flag is added only above API 23.
        if(android.os.Build.VERSION.SDK_INT> Build.VERSION_CODES.M) {
            takePhtotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        File file = new File(tempPhotoPath);
        Uri uri;
        // From API 24 on, the timestamp path is replaced by a file from FileStorage and shared as
        // a FileProvider content URI. The authority, the package name plus ".fileProvider", must
        // match the provider declared in the manifest. Older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            file = new FileStorage().createIconFile();
            tempPhotoPath = file.getPath();
            uri = FileProvider.getUriForFile(this, Constant.PACKAGE_NAME + ".fileProvider",file);
        } else {
            uri = Uri.fromFile(file);
        }
        // With EXTRA_OUTPUT the camera writes the picture to this URI. The result is then found
        // through tempPhotoPath, not through the returned intent.
        takePhtotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePhtotoIntent, CAMERA_REQUEST_CODE);
    }
    /**
     * 从相册中上传
     */
    private void choosePhoto() {
        // Asks any image picker to return one entry from external media images.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip all handling, but super still receives every result.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case CAMERA_REQUEST_CODE:
                    // The camera result relies on tempPhotoPath having been set in takePhoto
                    // before the camera started. An empty path only shows the error toast.
                    if (!TextUtils.isEmpty(tempPhotoPath)) {
                        //文件压缩
                        try {
                            UsefullUtill.photoCompress(this, new File(tempPhotoPath), onCompressListener);
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    } else {
                        Toast.makeText(this, R.string.crop_photo_err, Toast.LENGTH_SHORT).show();
                    }
                   break;
                case GALLERY_REQUEST_CODE:
                    // An empty data URI from the picker shows the error toast. Otherwise the path
                    // is resolved in the way that fits the Android version.
                    if (data.getData() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            handleImageOnKitKat(data);
                        } else {
                            handleImageBeforeKitKat(data);
                        }
                    } else {
                        Toast.makeText(this, R.string.crop_photo_err, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // This branch is reached from startCropActivity.
                case 69:{ // 剪裁结果
                    BaseApplication.getLogger().e("剪裁图片完成！");
                    // The cropped file is decoded from mDestinationUri, and both its path and the
                    // bitmap go to the upload. uploadHomeIconCallback continues the chain.
                    Bitmap bitmap = BitmapFactory.decodeFile(mDestinationUri.getPath());
                    HttpManage.getInstance().uploadXFile(this, mDestinationUri.getPath(), bitmap, uploadHomeIconCallback);
                    }
                    break;
                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Second step after cropping: it reads the uploaded file's URL from the response and then
     * stores it with the home's other properties through a second request.
     */
    private HttpManage.ResultCallback<String> uploadHomeIconCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if(error != null){
                BaseApplication.getLogger().e("err code:"+error.getCode()+SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_upload_home_icon_fail)+"\t"+SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
            }else{
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.home_more_upload_home_icon_fail), 2, null);
            }
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            BaseApplication.getLogger().e("response:"+response);
            // If building the JSON throws, property stays empty and is still sent by
            // setHomeProperty below.
            String property = "";
            String icon_url = "";
            try {
                JSONObject object = new JSONObject(response);
                // When the response has no download_url, icon_url stays empty. It is still written
                // into the property object, and nothing is cached in HomeManage.
                if(object.has("download_url")){
                    icon_url = object.getString("download_url");
                    if(mHome != null){
                        HomeManage.getInstance().putHomeIconUrl(mHome.getId(), icon_url);
                    }
                }

                // Each property is a name/value pair, e.g.
                // {"home_icon":{"name":"download_url","value":"<url>"},"location":{"name":"location","value":"<text>"}}.
                JSONObject urlJSONObject = new JSONObject();
                urlJSONObject.put("name", "download_url");
                urlJSONObject.put("value", icon_url);

                JSONObject homeIconJSONObject = new JSONObject();
                homeIconJSONObject.put("home_icon",urlJSONObject);
                String location = HomeManage.getInstance().getHomeLocation(mHome.getId());
                // The location pair is added only when a location text is stored for the home.
                if(!TextUtils.isEmpty(location)){
                    JSONObject locationObject = new JSONObject();
                    locationObject.put("name","location");
                    locationObject.put("value",location);
                    homeIconJSONObject.put("location", locationObject);
                }
                // 1000.1 表示未设置经纬度
                double Lat = HomeManage.getInstance().getHomeLat(mHome.getId());
                // A stored coordinate is sent as a string, e.g. 31.23 becomes "31.23". Coordinates
                // that were never set are left out of the request entirely.
                if(Lat != 1000.1){
                    JSONObject latObject = new JSONObject();
                    latObject.put("name", "Lat");
                    latObject.put("value", Lat+"");
                    homeIconJSONObject.put("Lat", latObject);
                }
                double Lon = HomeManage.getInstance().getHomeLon(mHome.getId());
                if(Lon != 1000.1){
                    JSONObject lonObject = new JSONObject();
                    lonObject.put("name", "Lon");
                    lonObject.put("value", Lon + "");
                    homeIconJSONObject.put("Lon", lonObject);
                }

                property =homeIconJSONObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseApplication.getLogger().e(property);
            // Final step of the photo chain. saveHomeIconInfoCallback only reports the outcome
            // with a tip.
            HttpManage.getInstance().setHomeProperty(BaseApplication.getMyApplication(),property,mHome.getId(),saveHomeIconInfoCallback);
        }
    };
    /**
     * Last callback in the photo chain. It changes no state and only shows a success or failure
     * tip.
     */
    private HttpManage.ResultCallback<String> saveHomeIconInfoCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if(error != null){
                BaseApplication.getLogger().e("err code:"+error.getCode()+SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),getResources().getString(R.string.home_more_save_home_icon_info_fail)+"\t"+SmartHomeUtils.showHttpCode(error.getCode()), 2, null);
            }else{
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.home_more_save_home_icon_info_fail), 2, null);
            }
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            BaseApplication.getLogger().e("response:"+response);
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.home_more_save_home_icon_info_succeed), 3, null);
        }
    };
    /**
     * 开始对现的图片进行修剪
     * @param uri
     */
    private void startCropActivity(Uri uri) {
        // Opens the crop screen with a fixed 1:1 ratio and writes the cropped image to
        // mDestinationUri. The result comes back through onActivityResult.
        UCrop.of(uri, mDestinationUri)
                .withTargetActivity(WeiChatCropActivity.class)
                .withAspectRatio(1, 1)
                .start(this);
    }
    /**
     * 安卓4.4版本之前的图片处理
     * @param data
     */
    private void handleImageBeforeKitKat(Intent data) {
        // Before API 19 the picked URI is queried as it is for its file path column. The path then
        // goes to compression, or an empty result shows the error toast.
        tempPhotoPath = getImagePath(data.getData(), null);
        if (!TextUtils.isEmpty(tempPhotoPath)) {
            try {
                UsefullUtill.photoCompress(this, new File(tempPhotoPath), onCompressListener);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        } else {
            Toast.makeText(this, R.string.crop_photo_err, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 安卓4.4版本之后的图片处理
     * @param data
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {

        // Cleared first so that a URI matching none of the branches below cannot reuse the path
        // from an earlier pick; it ends in the error toast instead.
        tempPhotoPath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id such as "image:42" becomes "42", which gives the selection
                // "_id=42" against the external images table.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                tempPhotoPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id is converted to a long and appended to the public
                // downloads URI, and that URI is then queried for its path.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), UsefullUtill.stringToLong(docId));
                tempPhotoPath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content and file URIs need no document lookup. A file URI already carries its
            // path.
            tempPhotoPath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            tempPhotoPath = uri.getPath();
        }
        if (!TextUtils.isEmpty(tempPhotoPath)) {
            try {
                UsefullUtill.photoCompress(this, new File(tempPhotoPath), onCompressListener);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        } else {
            Toast.makeText(this, R.string.crop_photo_err, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 根据uri，selection属性，获取图片地址
     * @param uri
     * @param selection 需要的属性
     * @return 返回图片地址
     */
    private String getImagePath(Uri uri, String selection) {
        // Returns the data column of the first matching row. It returns null when the query gives
        // no cursor or no rows, and it closes the cursor in both cases.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
    private OnCompressListener onCompressListener = new OnCompressListener() {
        @Override
        public void onStart() {

        }
        @Override
        public void onSuccess(File file) {
            // A missing or null compressed file stops the chain silently. Otherwise the crop
            // writes to a fixed room.png, so each new crop overwrites the previous one.
            if (file != null && file.exists()) {
                //定义图片存放地址
                mDestinationUri = Uri.fromFile(new File(SmartHomeSave.getSmarthomePhotoPath() + File.separator + "room.png"));
                startCropActivity(Uri.fromFile(file));
            }
        }
        @Override
        public void onError(Throwable e) {
        }
    };

    @Override
    public void finish() {
        // Before closing, a Luban builder for this activity is given a null compress listener.
        Luban.with(HomeMoreActivity.this).setCompressListener(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The same listener reset runs on destroy. The static instance is cleared after super, so
        // finishHomeMoreActivity will no longer find this screen.
        Luban.with(HomeMoreActivity.this).setCompressListener(null);
        super.onDestroy();
        instance = null;
    }
}
