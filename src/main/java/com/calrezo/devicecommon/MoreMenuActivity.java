/*
 * Shows a device's extra settings screen as a list of label and value rows, and turns taps on
 * those rows into navigation, rename dialogs or commands to the device. initMenuData rebuilds the
 * shared moreMenuList from isSub, subDevice and device, which this class reads but does not
 * declare, and the adapter renders that list. MyOnItemClickListener picks an action by matching
 * the tapped row's left text against the same localized strings. Sub-device commands are built
 * with CalrezoCom and sent through sendData; the replies come back in deviceData, which updates
 * the stored sub-device, refreshes the rows or closes the screen. Type 1042 devices use HttpManage
 * callbacks instead, and a static weak OnDeviceDeleteListener is told when a removal succeeds.
 */
package com.calrezo.devicecommon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.CurtainControllerSet;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.dialog.CountDownTimeSettingDialogFragment;
import com.calrezo.devicecommon.dialog.LightLevelSettingDialogFragment;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Targets one of two inherited device fields: subDevice when isSub is set, otherwise device. Many
 * rows and actions exist only for specific numeric device types, which are matched here by value.
 */
public class MoreMenuActivity extends GwBaseActivity
{

    /**
     * Bound in initEven to moreMenuList itself. initMenuData can therefore clear and refill that
     * list and then call notifyDataSetChanged without creating a new adapter.
     */
    private FamiliarEasyAdapter<MoreMenu>  mAdapter;
       /**
        * Request code passed to startActivityForResult for the wireless switch bind picker.
        * onActivityResult acts only on this code, and only when the result is RESULT_OK.
        */
       private static final int REQUEST_BIND_DEVICE = 10000;
    /**
     * Rows currently shown, in display order. The list is created empty in initView and rebuilt by
     * every initMenuData call. The click listener indexes it by the tapped position.
     */
    private List<MoreMenu> moreMenuList;
    private       FamiliarRecyclerView recyclerDevice;
    private FrameLayout    titleBar;
    private ImageView      titleBarReturn;
    private TextView       titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView      titleBarMore;
    private ImageView      titleBarRedpoint;
    private ImageView      titleBarShare;


    /**
     * Registers the callback fired after a successful delete, or after a type 16 unbind reports ZX
     * -1. Only a weak reference is kept, so the caller can still be collected. The field is
     * static, so every instance of this activity shares it, and a later call replaces an earlier
     * one.
     */
    public static void setOnDeviceDeleteListener(OnDeviceDeleteListener onDeviceDeleteListener)
    {
        MoreMenuActivity.onDeviceDeleteListener = new WeakReference<>(onDeviceDeleteListener);
    }
    /**
     * Set to null right after the callback fires and again in onDestroy. Each call site calls
     * get() inside a try, so a null field or a cleared reference throws there and is only logged.
     */
    private static WeakReference<OnDeviceDeleteListener> onDeviceDeleteListener;

    /**
     * Static nested listener that holds the activity only weakly, so a pending click or dialog
     * callback does not keep a finished activity alive. Every access goes through
     * moreMenuActivity.get(). Once the activity is collected that returns null, and the resulting
     * exception is caught and logged by the nearest catch.
     */
    private static class MyOnItemClickListener implements FamiliarRecyclerView.OnItemClickListener
    {
        private WeakReference<MoreMenuActivity> moreMenuActivity;
        public MyOnItemClickListener(MoreMenuActivity moreMenuActivity)
        {
            this.moreMenuActivity = new WeakReference<>(moreMenuActivity);
        }
        /**
         * Compares the tapped row's left text with localized labels in a fixed if/else order, and
         * the first match wins. Rows must be built in initMenuData from the same resource strings;
         * a row whose label matches no branch does nothing. Any exception inside a branch is
         * logged rather than propagated.
         */
        @Override
        public void onItemClick(FamiliarRecyclerView parent, View view, int position)
        {
            try
            {
                // The position from the recycler indexes moreMenuList directly. This holds because
                // the adapter renders that same list in the same order.
                final  MoreMenu moreMenu = moreMenuActivity.get().moreMenuList.get(position);
                BaseApplication.getLogger().i("点击："+moreMenu.getLeftText());
                if(moreMenuActivity.get().getString(R.string.Common_problem).equals(moreMenu.getLeftText()))
                {   //常见问题
                    BaseApplication.getLogger().e(BaseApplication.getMyApplication().getString(R.string.Common_problem));
                    Bundle data = new Bundle();
                    // Both help rows open the same activity by class name. The WEBVIEW_URL value
                    // tells it which page to load: FAQ here, ProductManuals in the next branch.
                    data.putString("WEBVIEW_URL","FAQ");
                    moreMenuActivity.get().startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity",data);
                }
                else if(moreMenuActivity.get().getString(R.string.Product_manual).equals(moreMenu.getLeftText()))
                {  //产品手册
                    BaseApplication.getLogger().e(BaseApplication.getMyApplication().getString(R.string.Product_manual));
                    Bundle data = new Bundle();
                    data.putString("WEBVIEW_URL","ProductManuals");
                    // Uses the sub-device's type and icon number when one is open, and the
                    // gateway device's otherwise.
                    int type = moreMenuActivity.get().subDevice != null ? moreMenuActivity.get().subDevice.getDeviceType() : moreMenuActivity.get().device.getDeviceType();
                    // Values come from subDevice when present and from device otherwise. If both
                    // are null this throws, and the outer catch logs the tap without opening
                    // anything.
                    int iconNumber = moreMenuActivity.get().subDevice != null ? moreMenuActivity.get().subDevice.getIconNumber() : moreMenuActivity.get().device.getIconNumber();
                    if(moreMenuActivity.get().subDevice != null)
                    {
                        type = moreMenuActivity.get().subDevice.getDeviceType();
                        iconNumber = moreMenuActivity.get().subDevice.getIconNumber();
                    }
                    // The manual screen receives the product type and icon number under these
                    // keys, alongside WEBVIEW_URL.
                    data.putInt("type",type);
                    data.putInt("icon_number",iconNumber);
                    moreMenuActivity.get().startActivityForName("com.calrezo.smarthome.activity.CommonProblemActivity",data);
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.Owned_room)))
                {   //所属地点

                    // Passes this activity's own launch extras to the room screen unchanged. A
                    // newly chosen room name appears because onResume runs initMenuData again
                    // after the user returns.
                    moreMenuActivity.get().openActivity(OwnedRoomActivity.class,moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.Modify_name)))
                {  //修改名称
                    // Opens the rename dialog prefilled with the current name taken from the row's
                    // right text. The click callback reads the edit0 field, so that id must exist
                    // in the dialog layout.
                    moreMenuActivity.get().showChangeNameDialog(moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                // Trimmed before the empty check, so a name made only of spaces is
                                // rejected with the name_isempty tip and nothing is sent. The
                                // per-channel handlers further down do not trim before their
                                // check.
                                String newName = textView.getText().toString().trim();
                                if (SmartHomeUtils.isEmptyString(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {


                                    // A sub-device rename travels as a setSubName command through
                                    // the gateway connection. The reply is handled by deviceData,
                                    // which stores the new name, rebuilds the rows and dismisses
                                    // the progress HUD.
                                    if(moreMenuActivity.get().isSub && moreMenuActivity.get().subDevice != null)
                                    {
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), newName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                    else if(moreMenuActivity.get().device!=null && moreMenuActivity.get().device.getDeviceType() == 1042)
                                    {
                                        // Type 1042 devices are renamed over HTTP. The local
                                        // object gets the new name only in onSuccess, and is then
                                        // passed to DeviceManage.addDevice, so initMenuData reads
                                        // the stored name afterwards.
                                        final String finalNewName = newName;
                                        HttpManage.getInstance().setDevicename(BaseApplication.getMyApplication(), moreMenuActivity.get().device.getProductId(), moreMenuActivity.get().device.getDeviceId(), newName, new HttpManage.ResultCallback<String>()
                                        {
                                            @Override
                                            public void onError(Header[] headers, HttpManage.Error error)
                                            {
                                                try
                                                {
                                                    // When error is null the tip is skipped, but the HUD
                                                    // is still dismissed.
                                                    if (error != null)
                                                    {
                                                        XlinkUtils.shortErrTips(error.getCode());
                                                    }
                                                    moreMenuActivity.get().dismissHUMProgress();
                                                }
                                                catch (Exception e)
                                                {
                                                    BaseApplication.getLogger().e(e);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(int code, String result)
                                            {
                                                try
                                                {
                                                    // Dismissed first, so the HUD closes even if a later
                                                    // step in this block throws.
                                                    moreMenuActivity.get().dismissHUMProgress();
                                                    moreMenuActivity.get().device.setDeviceName(finalNewName);
                                                    DeviceManage.getInstance().addDevice(moreMenuActivity.get().device);
                                                    moreMenuActivity.get().initMenuData();
                                                }
                                                catch (Exception e)
                                                {
                                                    BaseApplication.getLogger().e(e);
                                                }

                                            }

                                        });
                                    }

                                    // Shown after the command or request has been dispatched. The
                                    // matching reply in deviceData, or one of the HTTP callbacks,
                                    // is what dismisses it.
                                    moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_Left_onoff_name)) && moreMenuActivity.get().subDevice != null)
                {  //左路名称
                    // Renames the left channel of a multi-channel sub-device. The stored name
                    // packs one segment per channel, joined by the literal &^$, so only the first
                    // segment is replaced and the others are carried over.
                    moreMenuActivity.get().showChangeNameDialog(22, moreMenu.getLeftText(),"", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    // Each character of the separator is escaped, so split treats
                                    // &^$ as a literal text rather than as regex anchors. For
                                    // example Hall&^$Bed&^$Desk splits into three segments.
                                    String[] name = moreMenuActivity.get().subDevice.getDeviceName().split("\\&\\^\\$");
                                    // Replaces the first segment in place. Tracing type 4 with
                                    // Hall&^$Bed&^$Desk and the new name Lamp, the joins below
                                    // rebuild Lamp&^$Bed&^$Desk.
                                    name[0] = newName;
                                    String onoffName = name[0];

                                    // Type 4 keeps up to three segments and type 3 up to two;
                                    // segments past those counts are dropped. For any other type
                                    // onoffName stays name[0], which is just the new name.
                                    if (moreMenuActivity.get().subDevice.getDeviceType() == 4)
                                    {
                                        if (name.length > 1)
                                        {
                                            onoffName = onoffName + "&^$" + name[1];
                                        }
                                        if (name.length > 2)
                                        {
                                            onoffName = onoffName + "&^$" + name[2];
                                        }
                                    }
                                    else if (moreMenuActivity.get().subDevice.getDeviceType() == 3)
                                    {
                                        if (name.length > 1)
                                        {
                                            onoffName = onoffName + "&^$" + name[1];
                                        }
                                    }


                                    // The limit applies to the encoded byte length, not the
                                    // character count, and covers the whole joined string
                                    // including separators. getBytes uses the platform default
                                    // charset, which on Android is UTF-8, so a CJK character
                                    // counts as three bytes.
                                    if (onoffName.getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        // The whole joined string replaces the sub-device name.
                                        // deviceData applies the name the gateway echoes back in
                                        // its reply.
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });

                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_Middle_onoff_name)) && moreMenuActivity.get().subDevice != null)
                {  //中路名称
                    // Renames the middle channel; initMenuData offers this row only for type 4. It
                    // writes the second segment of the packed name.
                    moreMenuActivity.get().showChangeNameDialog(14, moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    String[] name = moreMenuActivity.get().subDevice.getDeviceName().split("\\&\\^\\$");
                                    // Pads a one-segment name to two so index 1 can be written. A
                                    // stored Hall renamed to Lamp becomes Hall&^$Lamp.
                                    if (name.length < 2)
                                    {
                                        String[] tempName = {name[0], ""};
                                        name = tempName;
                                    }
                                    name[1] = newName;
                                    // Starts as the bare new name, which is what gets sent when
                                    // the type is neither 4 nor 3.
                                    String onoffName = newName;

                                    // For type 4 with the stored name Hall, padding leaves two
                                    // segments, so the join yields Hall&^$Lamp with no third
                                    // segment.
                                    if (moreMenuActivity.get().subDevice.getDeviceType() == 4)
                                    {
                                        onoffName = name[0];
                                        if (name.length > 1)
                                        {
                                            onoffName = onoffName + "&^$" + name[1];
                                        }
                                        if (name.length > 2)
                                        {
                                            onoffName = onoffName + "&^$" + name[2];
                                        }
                                    }
                                    else if (moreMenuActivity.get().subDevice.getDeviceType() == 3)
                                    {
                                        onoffName = name[0];
                                        if (name.length > 1)
                                        {
                                            onoffName = onoffName + "&^$" + name[1];
                                        }
                                    }


                                    if (onoffName.getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_Right_onoff_name)) && moreMenuActivity.get().subDevice != null)
                {  //右路名称
                    // Renames the right channel. The first argument to showChangeNameDialog is 14
                    // by default and 22 for type 3, the same value the left handler passes. For
                    // type 3 the right channel is segment 1; for type 4 it is segment 2.
                    int deviceNameType = 14;

                    if(moreMenuActivity.get().subDevice.getDeviceType() == 3)
                    {   //2路开关修改名字
                        deviceNameType = 22;
                    }


                    moreMenuActivity.get().showChangeNameDialog(deviceNameType, moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    String[] name = moreMenuActivity.get().subDevice.getDeviceName().split("\\&\\^\\$");


                                    // For type 4 the name is padded to three segments so index 2
                                    // exists. A stored Hall becomes Hall, empty, Lamp, which joins
                                    // to Hall&^$&^$Lamp and keeps the empty middle slot in place.
                                    if (moreMenuActivity.get().subDevice.getDeviceType() == 4)
                                    {
                                        if (name.length < 2)
                                        {
                                            String[] tempName = {name[0], ""};
                                            name = tempName;
                                        }
                                        if (name.length < 3)
                                        {
                                            String[] tempName = {name[0], name[1], ""};
                                            name = tempName;
                                        }
                                        name[2] = newName;
                                    }
                                    else if (moreMenuActivity.get().subDevice.getDeviceType() == 3)
                                    {
                                        // Type 3 has two channels, so the right channel is segment
                                        // 1. Padding turns a stored Hall into Hall&^$Lamp.
                                        if (name.length < 2)
                                        {
                                            String[] tempName = {name[0], ""};
                                            name = tempName;
                                        }
                                        name[1] = newName;
                                    }

                                    // As in the other switch handlers, a type other than 4 or 3
                                    // sends only the new name.
                                    String onoffName = newName;

                                    if (moreMenuActivity.get().subDevice.getDeviceType() == 4)
                                    {
                                        onoffName = name[0];
                                        if (name.length > 1)
                                        {
                                            onoffName = onoffName + "&^$" + name[1];
                                        }
                                        if (name.length > 2)
                                        {
                                            onoffName = onoffName + "&^$" + name[2];
                                        }
                                    }
                                    else if (moreMenuActivity.get().subDevice.getDeviceType() == 3)
                                    {
                                        onoffName = name[0];
                                        if (name.length > 1)
                                        {
                                            onoffName = onoffName + "&^$" + name[1];
                                        }
                                    }


                                    if (onoffName.getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenuActivity.get().getString(R.string.tittle_first_way_light_control_name).equals(moreMenu.getLeftText()))
                {  //灯，第一路名称
                    // Renames channel one of a four-channel light (type 10 in initMenuData).
                    // Unlike the switch handlers, this path sends exactly four segments. The
                    // current segments come from getSplitName, and any missing segment is filled
                    // with placeholder text.
                    moreMenuActivity.get().showChangeNameDialog(9, moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    String[] name = moreMenuActivity.get().subDevice.getSplitName();
                                    // Placeholders used when the stored name has fewer segments.
                                    // With no second segment, renaming channel one to Lamp sends
                                    // Lamp&^$2st&^$3st&^$4st.
                                    String onoffName2 = "2st";
                                    String onoffName3 = "3st";
                                    String onoffName4 = "4st";

                                    if (name.length >= 2)
                                    {
                                        onoffName2 = name[1];
                                    }
                                    if (name.length >= 3)
                                    {
                                        onoffName3 = name[2];
                                    }
                                    if (name.length >= 4)
                                    {
                                        onoffName4 = name[3];
                                    }
                                    // The byte check runs on the untrimmed parts, while the
                                    // command below trims each part, so the sent value is never
                                    // longer than the measured one. Four three-letter placeholders
                                    // plus three separators come to 21 bytes.
                                    if ((newName + "&^$" + onoffName2 + "&^$" + onoffName3 + "&^$" + onoffName4).getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        String onoffName = newName.trim() + "&^$" + onoffName2.trim() + "&^$" + onoffName3.trim() + "&^$" + onoffName4.trim();
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenuActivity.get().getString(R.string.tittle_second_way_light_control_name).equals(moreMenu.getLeftText()))
                {   //灯，第二路名称
                    // Same steps as the channel-one handler, but the second of the four segments
                    // is replaced; the others, or their placeholders, are kept.
                    moreMenuActivity.get().showChangeNameDialog(9, moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    String[] name = moreMenuActivity.get().subDevice.getSplitName();
                                    String onoffName1 = "1st";
                                    String onoffName3 = "3st";
                                    String onoffName4 = "4st";

                                    if (name.length >= 1)
                                    {
                                        onoffName1 = name[0];
                                    }
                                    if (name.length >= 3)
                                    {
                                        onoffName3 = name[2];
                                    }
                                    if (name.length >= 4)
                                    {
                                        onoffName4 = name[3];
                                    }
                                    if ((onoffName1 + "&^$" + newName + "&^$" + onoffName3 + "&^$" + onoffName4).getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        String onoffName = onoffName1.trim() + "&^$" + newName.trim() + "&^$" + onoffName3.trim() + "&^$" + onoffName4.trim();
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenuActivity.get().getString(R.string.tittle_third_way_light_control_name).equals(moreMenu.getLeftText()))
                {   //灯，第三路名称
                    // Replaces the third of four segments and keeps the first, second and fourth,
                    // or their placeholders.
                    moreMenuActivity.get().showChangeNameDialog(9, moreMenu.getLeftText(), "", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    String[] name = moreMenuActivity.get().subDevice.getSplitName();
                                    String onoffName1 = "1st";
                                    String onoffName2 = "2st";
                                    String onoffName4 = "4st";

                                    if (name.length >= 1)
                                    {
                                        onoffName1 = name[0];
                                    }
                                    if (name.length >= 2)
                                    {
                                        onoffName2 = name[1];
                                    }
                                    if (name.length >= 4)
                                    {
                                        onoffName4 = name[3];
                                    }
                                    if ((onoffName1 + "&^$" + onoffName2 + "&^$" + newName + "&^$" + onoffName4).getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        String onoffName = onoffName1.trim() + "&^$" + onoffName2.trim() + "&^$" + newName.trim() + "&^$" + onoffName4.trim();
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenuActivity.get().getString(R.string.tittle_fourth_way_light_control_name).equals(moreMenu.getLeftText()))
                {   //灯，第四路名称
                    // Replaces the fourth segment. With an empty stored name it sends
                    // 1st&^$2st&^$3st followed by the separator and the new name.
                    moreMenuActivity.get().showChangeNameDialog(9, moreMenu.getLeftText(),"", moreMenu.getRightText(), new MDDialog.OnMultiClickListener()
                    {
                        @Override
                        public void onClick(View nowView, View dialogView)
                        {
                            try
                            {
                                ClearEditText textView = dialogView.findViewById(R.id.edit0);
                                String newName = textView.getText().toString();
                                if (TextUtils.isEmpty(newName))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.name_isempty), 3, null);
                                }
                                else
                                {
                                    String[] name = moreMenuActivity.get().subDevice.getSplitName();
                                    String onoffName1 = "1st";
                                    String onoffName2 = "2st";
                                    String onoffName3 = "3st";

                                    if (name.length >= 1)
                                    {
                                        onoffName1 = name[0];
                                    }
                                    if (name.length >= 2)
                                    {
                                        onoffName2 = name[1];
                                    }
                                    if (name.length >= 3)
                                    {
                                        onoffName3 = name[2];
                                    }
                                    if ((onoffName1 + "&^$" + onoffName2 + "&^$" + onoffName3 + "&^$" + newName).getBytes().length > 48)
                                    {
                                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.devicecommon_Name_too_long), 3, null);
                                    }
                                    else
                                    {
                                        String onoffName = onoffName1.trim() + "&^$" + onoffName2.trim() + "&^$" + onoffName3.trim() + "&^$" + newName.trim();
                                        String jsonCmd = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex(), onoffName);
                                        BaseApplication.getLogger().json(jsonCmd);
                                        moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                                        moreMenuActivity.get().sendData(jsonCmd);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_alarm_settins)))
                {
                    // The alarm settings and device diary rows pass the launch extras on
                    // unchanged, so the next screen receives the same device extras.
                    moreMenuActivity.get().openActivity(DeviceAlarmSetingsActivity.class,moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_device_diary)))
                {
                    moreMenuActivity.get().openActivity(DeviceDiaryActivity.class,moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.alarm_condition_setting)))
                {   //温湿度报警条件
                    moreMenuActivity.get().startActivityForName("com.calrezo.temphum.TempHumAlarmSettingActivity",moreMenuActivity.get().getIntent().getExtras());
                }
                else if (moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.txt_link_ring)))
                {
                    // Copies the launch extras into a new bundle, so selectedRingNum can be added
                    // without changing this activity's intent.
                    Bundle bundle = new Bundle();
                    bundle.putAll(moreMenuActivity.get().getIntent().getExtras());
                    if (moreMenuActivity.get().isSub && moreMenuActivity.get().subDevice != null)
                    {
                        if (moreMenuActivity.get().device != null)
                        {
                            // The currently linked ring number comes from the sub-device's BL
                            // value. It is passed only when the gateway device is also known.
                            bundle.putInt("selectedRingNum", moreMenuActivity.get().subDevice.getBL());
                        }
                    }
                    moreMenuActivity.get().openActivity("com.calrezo.smarthome.activity.LinkGwRingExecActivity", bundle);
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.Delete_device)))
                {  //删除设备
                    // For multi-channel switches the dialog title joins the channel names with |,
                    // so the user sees which switch is being removed. For type 4 with only two
                    // segments the trailing bar stays, for example Hall|Bed|.
                    MLAlertDialog.Builder localBuilder = new MLAlertDialog.Builder(moreMenuActivity.get());
                    if(moreMenuActivity.get().isSub  && moreMenuActivity.get().subDevice != null && moreMenuActivity.get().subDevice.getDeviceType() == 3)
                    {
                        String[] name = moreMenuActivity.get().subDevice.getDeviceName().split("\\&\\^\\$");
                        if (name.length > 1) {
                            localBuilder.setTitle(name[0] + "|" + name[1]);
                        }
                        else
                        {
                            localBuilder.setTitle(moreMenuActivity.get().subDevice.getDeviceName());
                        }
                    }
                    else if(moreMenuActivity.get().isSub  && moreMenuActivity.get().subDevice != null && moreMenuActivity.get().subDevice.getDeviceType() == 4)
                    {
                        String[] name = moreMenuActivity.get().subDevice.getDeviceName().split("\\&\\^\\$");
                       if (name.length > 2) {
                            localBuilder.setTitle(name[0] + "|" + name[1] + "|" + name[2]);
                        }
                       else if (name.length > 1) {
                            localBuilder.setTitle(name[0] + "|" + name[1] + "|");
                        }
                       else
                       {
                            localBuilder.setTitle(moreMenuActivity.get().subDevice.getDeviceName());
                        }
                    }
                    else if(moreMenuActivity.get().isSub  && moreMenuActivity.get().subDevice != null)
                    {
                        localBuilder.setTitle(moreMenuActivity.get().subDevice.getDeviceName());
                    }
                    else if(moreMenuActivity.get().device!=null && moreMenuActivity.get().device.getDeviceType() == 1042)
                    {
                        localBuilder.setTitle(moreMenuActivity.get().device.getDeviceName());
                    }
                    localBuilder.setMessage(moreMenuActivity.get().getString(R.string.gateway_Make_sure_the_device_is_deleted));
                    localBuilder.setPositiveButton(moreMenuActivity.get().getString(R.string.ok_button), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int paramInt)
                        {
                            try
                            {
                                // A sub-device is removed through its gateway. Deletion is
                                // therefore refused with a tip when device is missing or its state
                                // is 0.
                                if (moreMenuActivity.get().isSub && (moreMenuActivity.get().device == null || moreMenuActivity.get().device.getDeviceState() == 0))
                                {
                                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.gateway_offline_delete_subdevice_fail), 3, null);
                                    return;
                                }
                                moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Deleting));
                                // Sub-device deletion is a command to the gateway. The reply
                                // reaches deviceData, which matches the delete key, removes the
                                // sub-device from SubDeviceManage, fires the delete listener and
                                // finishes.
                                if (moreMenuActivity.get().isSub && moreMenuActivity.get().subDevice != null && moreMenuActivity.get().device != null)
                                {
                                    String jsonCmd = CalrezoCom.deleteSubDevice(SmartPlug.mgetSN(), 1, moreMenuActivity.get().subDevice.getIndex());
                                    BaseApplication.getLogger().json(jsonCmd);
                                    moreMenuActivity.get().sendData(jsonCmd);
                                }
                                else if (moreMenuActivity.get().device != null && moreMenuActivity.get().device.getDeviceType() == 1042)
                                { //wifi设备解绑
                                    // Type 1042 devices are unsubscribed over HTTP by device id
                                    // instead of through the gateway.
                                    HttpManage.getInstance().unsubscribe(BaseApplication.getMyApplication(), moreMenuActivity.get().device.getDeviceId(), new HttpManage.ResultCallback<String>()
                                    {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error)
                                        {
                                            try
                                            {
                                                moreMenuActivity.get().dismissHUMProgress();
                                                XlinkUtils.shortErrTips(error.getCode());
                                            }
                                            catch (Exception e)
                                            {
                                                BaseApplication.getLogger().e(e);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(int code, String result)
                                        {
                                            try
                                            {
                                                // Removed from DeviceManage by MAC before the
                                                // listener fires, so the registered screen already
                                                // sees the updated store.
                                                DeviceManage.getInstance().removeDevice(moreMenuActivity.get().device.getDeviceMac());
                                                XlinkUtils.shortTips(BaseApplication.getMyApplication(), moreMenuActivity.get().getString(R.string.gateway_Delete_successfully), 1, null);
                                                moreMenuActivity.get().dismissHUMProgress();
                                                // Kept in its own try, so a missing or already-fired
                                                // listener is only logged and the activity still
                                                // finishes.
                                                try
                                                {
                                                    onDeviceDeleteListener.get().onDeviceDelete();
                                                    // Cleared right after firing, so the same
                                                    // registration cannot be fired a second time.
                                                    onDeviceDeleteListener = null;
                                                }
                                                catch (Exception e)
                                                {
                                                    BaseApplication.getLogger().e(e);
                                                }
                                                moreMenuActivity.get().finish();
                                            }
                                            catch (Exception e)
                                            {
                                                BaseApplication.getLogger().e(e);
                                            }
                                        }
                                    });
                                }
                                moreMenuActivity.get().showHUDProgress(moreMenuActivity.get().getString(R.string.gateway_Send_in));
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                    localBuilder.setNegativeButton(moreMenuActivity.get().getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt)
                        {
                        }
                    });
                    localBuilder.create();
                    localBuilder.show();
                }
                else if (moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_User_identity_settings)))
                {//身份设置
                    moreMenuActivity.get().startActivityForName("com.calrezo.onoff.UserIdentitySettingsActivity", moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.Check_firmware_upgrade)))
                {  //检测固件升级


                    // Passes the launch extras on with one added value, device-up-type: sub for a
                    // sub-device with a known gateway, wifi for type 1042, and no value otherwise.
                    Bundle  bundle = new Bundle();
                    bundle.putAll(moreMenuActivity.get().getIntent().getExtras());
                    if(moreMenuActivity.get().isSub && moreMenuActivity.get().subDevice !=null)
                    {
                        if(moreMenuActivity.get().device != null)
                        {
                            bundle.putString("device-up-type", "sub");
                        }
                    }
                    else if(moreMenuActivity.get().device !=null && moreMenuActivity.get().device.getDeviceType() == 1042)
                    {
                        bundle.putString("device-up-type", "wifi");
                    }
                    moreMenuActivity.get().openActivity(CheckFirmwareUpgradeActivity.class,bundle);
                }
                else if(moreMenu.getLeftText().equals(moreMenuActivity.get().getString(R.string.devicecommon_Alarm_Device_Setting)))
                { //声光报警设备设置
                    moreMenuActivity.get().openActivity(SoundAndLightDeviceSettingActivity.class,moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenuActivity.get().getString(R.string.shock_set_alarm_level).equals(moreMenu.getLeftText()))
                { //设置震动报警等级
                    moreMenuActivity.get().openActivity(ShockAlarmLevelSetting.class,moreMenuActivity.get().getIntent().getExtras());
                }

                else if(moreMenuActivity.get().getString(R.string.devicecommon_Direction_of_switch_controller).equals(moreMenu.getLeftText()))
                { //开关电机方向
                    // Each curtain controller row sends a CurtainControllerSet with one field set:
                    // onoff1 is 3 for the direction row and 4 for clearing limits. deviceData
                    // closes the screen when the reply's OF field holds 3 or 4.
                    moreMenuActivity.get().showHUDProgress();
                    CurtainControllerSet curtainControllerSet = new CurtainControllerSet();
                    curtainControllerSet.setOnoff1(3);
                    moreMenuActivity.get().sendCurtainControllerSet(curtainControllerSet);
                }
                else if(moreMenuActivity.get().getString(R.string.devicecommon_Clear_controller_limits).equals(moreMenu.getLeftText()))
                { //开关电机清除限位
                    moreMenuActivity.get().showHUDProgress();
                    CurtainControllerSet curtainControllerSet = new CurtainControllerSet();
                    curtainControllerSet.setOnoff1(4);
                    moreMenuActivity.get().sendCurtainControllerSet(curtainControllerSet);
                }
                else if(moreMenuActivity.get().getString(R.string.devicecommon_Remote_unlock_settings).equals(moreMenu.getLeftText()))
                {  //远程开锁设置
                    moreMenuActivity.get().startActivityForName("com.calrezo.onoff.RemoteUnlockSettinsActivity", moreMenuActivity.get().getIntent().getExtras());
                }

                else if(moreMenuActivity.get().getString(R.string.Device_sharing).equals(moreMenu.getLeftText()))
                {   //设备分享
                    // Sharing applies only to a top-level device; initMenuData adds this row under
                    // the same condition.
                    if(!moreMenuActivity.get().isSub && moreMenuActivity.get().device !=null)
                    {
                        moreMenuActivity.get().openActivity(ShareDeviceActivity.class,moreMenuActivity.get().getIntent().getExtras());
                    }
                }
                else if(moreMenuActivity.get().getString(R.string.title_blackout_memory).equals(moreMenu.getLeftText()))
                {  //断电记忆
                    moreMenuActivity.get().openActivity(BlackoutMemorySettingActivity.class,moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenuActivity.get().getString(R.string.Natural_Gas_Safety_Tips).equals(moreMenu.getLeftText()))
                {  //天然气安全使用提示
                    moreMenuActivity.get().openActivity(GasInstructionsActity.class,moreMenuActivity.get().getIntent().getExtras());
                }
                else if(moreMenuActivity.get().getString(R.string.txt_feed_back).endsWith(moreMenu.getLeftText()))  //意见反馈
                {
                    moreMenuActivity.get().startActivityForName("com.calrezo.smarthome.activity.FeedBackActivity", moreMenuActivity.get().getIntent().getExtras());
                }
                else if (moreMenuActivity.get().getString(R.string.txt_dimimmer_switch_unbind).endsWith(moreMenu.getLeftText()))  //调光开关unbind设置
                {
                    // Asks for confirmation first. The command then sets the ZX binding index to
                    // -1.
                    MLAlertDialog.Builder dialogBuilderUnbind = new MLAlertDialog.Builder(moreMenuActivity.get());
                    dialogBuilderUnbind.setMessage(moreMenuActivity.get().getString(R.string.tips_dimimmer_switch_unbind));
                    dialogBuilderUnbind.setPositiveButton(moreMenuActivity.get().getString(R.string.ok_button), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            try
                            {
                                // A ZX of -1 or 0 is treated as not bound, so the tip is shown and
                                // nothing is sent.
                                if (moreMenuActivity.get().subDevice.getZX() == -1 || moreMenuActivity.get().subDevice.getZX() == 0)
                                {
                                    XlinkUtils.shortInfoTips(moreMenuActivity.get().getString(R.string.err_dimimmer_switch_unbind_1));
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("ZX", -1);             //绑定索引  如果是解绑，值为-1
                                int sn = SmartPlug.mgetSN();
                                String jsonCmd = CalrezoCom.setSubData(sn, 1, moreMenuActivity.get().subDevice.getDeviceType(), moreMenuActivity.get().subDevice.getIndex() + "", jsonObject.toString());
                                BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                                // The sequence number from mgetSN is both placed in the command
                                // and stored in cmdSn, so both refer to the same request.
                                moreMenuActivity.get().cmdSn = sn + "";
                                moreMenuActivity.get().sendData(jsonCmd);
                                // The HUD is posted through runOnUiThread, as in the other
                                // setSubData paths; a dialog click already runs on the UI thread,
                                // so it runs at once.
                                moreMenuActivity.get().runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            moreMenuActivity.get().showHUDProgress();
                                        }
                                        catch (Exception e)
                                        {
                                            BaseApplication.getLogger().e(e);
                                        }
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                BaseApplication.getLogger().e(e);
                            }
                        }
                    });
                    dialogBuilderUnbind.setNegativeButton(moreMenuActivity.get().getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                        }
                    });
                    dialogBuilderUnbind.create();
                    dialogBuilderUnbind.show();
                }
                else if (moreMenuActivity.get().getString(R.string.txt_device_icons).equals(moreMenu.getLeftText()))  //设备图标设置
                {
                    moreMenuActivity.get().openActivity(DeviceIconSettingActivity.class, moreMenuActivity.get().getIntent().getExtras());
                }
                else if (moreMenuActivity.get().getString(R.string.add_rc_device).equals(moreMenu.getLeftText()))  //添加rc设备
                {
                    moreMenuActivity.get().openActivity("com.calrezo.zigbee.controller.activity.ZigBeeRCTypeActivity", moreMenuActivity.get().getIntent().getExtras());
                }
                else if ("紧急报警设置".equals(moreMenu.getLeftText()))  //紧急报警设置
                {
                    moreMenuActivity.get().openActivity(AlarmTypeSettingActivity.class, moreMenuActivity.get().getIntent().getExtras());
                }
                else if (moreMenuActivity.get().getString(R.string.txt_dimimmer_switch_bind).equals(moreMenu.getLeftText()))  //调光开关bind设置
                {
                    // The bind picker opens only for type 29 sub-devices. It receives the
                    // sub-device MAC, its type, its current ZX index and switchIndex 1. The chosen
                    // index comes back in onActivityResult.
                    if (moreMenuActivity.get().isSub && moreMenuActivity.get().subDevice.getDeviceType() == 29)
                    {
                        Class clazz = Class.forName("com.calrezo.onoff.ChooseWirelessSwitchBindActivity");
                        Intent intent = new Intent(moreMenuActivity.get(), clazz);
                        intent.putExtra("device-mac", moreMenuActivity.get().subDevice.getDeviceMac());
                        intent.putExtra("type", moreMenuActivity.get().subDevice.getDeviceType());
                        intent.putExtra("deviceIndex", moreMenuActivity.get().subDevice.getZX());  //已经绑定的设备索引如果设备没有被绑定，索引为-1
                        intent.putExtra("switchIndex", 1);
                        moreMenuActivity.get().startActivityForResult(intent, REQUEST_BIND_DEVICE);
                    }
                }
                else if (moreMenuActivity.get().getString(R.string.occupancy_light_level_setting).equals(moreMenu.getLeftText()))  //光照度灵敏度设置
                {
                    // The light level dialog starts at the sub-device's getRgblevel value. On
                    // selection it sends the level as LVL through setSubData, with the same cmdSn
                    // and HUD steps as the unbind command.
                    new LightLevelSettingDialogFragment().setOnLightLevelSelectedListener(new LightLevelSettingDialogFragment.OnLightLevelSelectedListener()
                            {
                                @Override
                                public void onLightLevelSelected(int lightLevel)
                                {
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("LVL", lightLevel);
                                        int sn = SmartPlug.mgetSN();
                                        String jsonCmd = CalrezoCom.setSubData(sn, 1, moreMenuActivity.get().subDevice.getDeviceType(), moreMenuActivity.get().subDevice.getIndex() + "", jsonObject.toString());
                                        BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                                        moreMenuActivity.get().cmdSn = sn + "";
                                        moreMenuActivity.get().sendData(jsonCmd);
                                        moreMenuActivity.get().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    moreMenuActivity.get().showHUDProgress();
                                                }
                                                catch (Exception e)
                                                {
                                                    BaseApplication.getLogger().e(e);
                                                }
                                            }
                                        });
                                    }
                                    catch (Exception e)
                                    {
                                        BaseApplication.getLogger().e(e);
                                    }
                                }
                            }).setLightLevel(moreMenuActivity.get().subDevice.getRgblevel())
                              .setmMargin(5)
                              .setLayoutGravity(Gravity.BOTTOM)
                              .show(moreMenuActivity.get().getSupportFragmentManager());
                }
                else if (moreMenuActivity.get().getString(R.string.occupancy_countdown_time).equals(moreMenu.getLeftText())) //倒计时设置 只支持调光的时候
                {
                    // The countdown dialog is limited to type 29 and starts at getDuration. The
                    // chosen time goes out as DT in a setSubData command.
                    if (moreMenuActivity.get().isSub && moreMenuActivity.get().subDevice.getDeviceType() == 29)
                    {
                        new CountDownTimeSettingDialogFragment().setOnTimeSelectedListener(new CountDownTimeSettingDialogFragment.OnTimeSelectedListener()
                                 {
                                     @Override
                                     public void onTimeSelected(final int time)
                                     {
                                         try
                                         {
                                             JSONObject jsonObject = new JSONObject();
                                             jsonObject.put("DT", time);
                                             int sn = SmartPlug.mgetSN();
                                             String jsonCmd = CalrezoCom.setSubData(sn, 1, moreMenuActivity.get().subDevice.getDeviceType(), moreMenuActivity.get().subDevice.getIndex() + "", jsonObject.toString());
                                             BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                                             moreMenuActivity.get().cmdSn = sn + "";
                                             moreMenuActivity.get().sendData(jsonCmd);
                                             moreMenuActivity.get().runOnUiThread(new Runnable()
                                             {
                                                 @Override
                                                 public void run()
                                                 {
                                                     try
                                                     {
                                                         moreMenuActivity.get().showHUDProgress();
                                                     }
                                                     catch (Exception e)
                                                     {
                                                         BaseApplication.getLogger().e(e);
                                                     }
                                                 }
                                             });
                                         }
                                         catch (Exception e)
                                         {
                                             BaseApplication.getLogger().e(e);
                                         }
                                     }
                                 }).setCountDownTime(moreMenuActivity.get().subDevice.getDuration())
                                   .setmMargin(5)
                                   .setLayoutGravity(Gravity.BOTTOM)
                                   .show(moreMenuActivity.get().getSupportFragmentManager());
                    }
                }
            }
            catch (Exception e)
            {
                BaseApplication.getLogger().e(e);
            }
        }
    }


    /**
     * Debounce check keyed on a layout id with a 500 ms window. When judgeClick returns false a
     * log line is written; no other work follows in either case.
     */
    @Override
    public void onClickListener(View view)
    {
        if (!UsefullUtill.judgeClick(R.layout.devicecommon_activity_timer, 500))
        {
            BaseApplication.getLogger().e("点击过快！");
        }
    }

    /**
     * Order matters here. The layout must be set before initView looks up views, and initView must
     * create moreMenuList before initEven hands it to the adapter. The rows themselves are filled
     * later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        initView();
        initEven();
        StatusBarUtil.setTranslucent(MoreMenuActivity.this,50);
        XlinkUtils.StatusBarLightMode(MoreMenuActivity.this);
    }

    /**
     * Clears the static delete listener, so any later instance needs a fresh
     * setOnDeviceDeleteListener call.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        onDeviceDeleteListener  = null;
    }

    /**
     * Sets up the title bar with only the back button and the title showing, then creates the
     * adapter and the click listener.
     */
    private void initEven()
    {
        titleBarReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.more);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Each row shows its left and right text, and shows the arrow only when isVRightImage is
        // set. A red indicator is also shown on two rows: the firmware row of an updatable type
        // 1042 top-level device, and the diary row when the targeted device reports news.
        mAdapter = new  FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList)
        {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position)
            {
                // Reads the outer moreMenuList directly, which is the same list the adapter was
                // built with.
                final MoreMenu moreMenu = moreMenuList.get(position);
                ImageView image_arrow_right = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tv_Left = (TextView) holder.findView(R.id.tv_Left);
                TextView tv_Right = (TextView) holder.findView(R.id.tv_Right);
                View indicator = holder.findView(R.id.indicator);
                tv_Left.setText(moreMenu.getLeftText());
                tv_Right.setText(moreMenu.getRightText());
                image_arrow_right.setVisibility(moreMenu.isVRightImage() ? View.VISIBLE : View.GONE);
                // Reset on every bind because views are recycled; otherwise an indicator left from
                // another row could appear on this one.
                indicator.setVisibility(View.GONE);
                // The firmware indicator follows isupdevice, but only for a top-level type 1042
                // device; every other case keeps the hidden state set above.
                if (moreMenu.getLeftText().equals(getString(R.string.Check_firmware_upgrade)))
                {
                    if (!isSub && device != null)
                    {
                        if(device.getDeviceType() == 1042)
                        {
                            if (device.isupdevice())
                            {
                                indicator.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                indicator.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                else if (getString(R.string.devicecommon_device_diary).equals(moreMenu.getLeftText()))
                {
                    // The diary indicator follows isNews of whichever device this screen targets.
                    if (isSub && subDevice != null)
                    {

                        indicator.setVisibility(subDevice.isNews()? View.VISIBLE : View.GONE);

                    }
                    else if(!isSub && device != null)
                    {
                        indicator.setVisibility(device.isNews()? View.VISIBLE : View.GONE);
                    }
                    else
                    {
                        // Returning here leaves the indicator hidden when neither device is known.
                        return;
                    }
                }

            }
        };
        recyclerDevice.setAdapter(mAdapter);
        // The click listener receives only a weak reference to this activity; see
        // MyOnItemClickListener.
        recyclerDevice.setOnItemClickListener(new MyOnItemClickListener(this));
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilding on every resume refreshes the room, name and news values after the user
        // returns from screens opened from this list.
        initMenuData();
    }

    private void initView()
    {
        recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        // Created here, before initEven passes it to the adapter.
        moreMenuList = new ArrayList<>();
    }

    /**
     * Rebuilds moreMenuList from scratch. It first works out the room name, then appends rows in
     * display order based on the app package name, isSub and the numeric device type, and finally
     * notifies the adapter. Rows that only display a value are added with the arrow disabled.
     * Called from onResume, after a successful HTTP rename and after a sub-device name reply.
     */
    private void initMenuData()
    {
        String roomName = "";

        // A sub-device with an empty room ID falls through to the next checks, which look at
        // device instead. It ends at Default_room unless device is type 1042.
        if (isSub && subDevice != null && !SmartHomeUtils.isEmptyString(subDevice.getRoomID()))
        {
            // An ID with no matching room in RoomManage also shows the default room name.
            Room room = RoomManage.getInstance().getHome(subDevice.getRoomID());
            if (room == null)
            {
                roomName = getString(R.string.Default_room);
            }
            else
            {
                roomName = room.getRoom_name();
            }
        }
        else if (device != null && device.getDeviceType() == 1042)
        { //获取房间名称
            // A type 1042 device with no room ID, or with an ID not found in RoomManage, shows
            // Default_room.
            if (SmartHomeUtils.isEmptyString(device.getRoomID()))
            {
                roomName = getString(R.string.Default_room);
            }
            else
            {
                Room room = RoomManage.getInstance().getHome(device.getRoomID());
                if (room == null)
                {
                    roomName = getString(R.string.Default_room);
                }
                else
                {
                    roomName = room.getRoom_name();
                }
            }
        }
        else
        {
            roomName = getString(R.string.Default_room);
        }
        // Cleared in place because the adapter holds this same list.
        moreMenuList.clear();
        // The help rows appear only under the package names checked here; other builds start with
        // the icon row.
        if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName()) || "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName()))
        {
        moreMenuList.add(new MoreMenu(getString(R.string.Common_problem) , "", true));
        moreMenuList.add(new MoreMenu(getString(R.string.Product_manual) , "", true));
        }
        if("com.goldenet.smarthome".equals(BaseApplication.getMyApplication().getPackageName()))
        {
            moreMenuList.add(new MoreMenu(getString(R.string.Common_problem) , "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.Product_manual) , "", true));
        }
        // The gas safety tips row appears only for sub-device type 22.
        if (isSub && subDevice != null && subDevice.getDeviceType() == 22)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.Natural_Gas_Safety_Tips), "", true));
        }
        moreMenuList.add(new MoreMenu(getString(R.string.txt_device_icons), "", true));
        // This row has a hard-coded label and is added only for one package and four sub-device
        // types. The click handler matches the same literal.
        if ("com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName()) && isSub && subDevice != null && (subDevice.getDeviceType() == 17 || subDevice.getDeviceType() == 18 || subDevice.getDeviceType() == 19 || subDevice.getDeviceType() == 49))
        {
            moreMenuList.add(new MoreMenu("紧急报警设置", "", true));
        }
        // The room row shows the name computed above as its right text.
        moreMenuList.add(new MoreMenu(getString(R.string.Owned_room) , roomName, true));

        // Multi-channel switches get one rename row per segment of the &^$-packed name instead of
        // a single rename row: three rows for type 4, two for type 3. A missing segment shows as
        // empty text, so Hall&^$Bed on type 4 gives Hall, Bed and an empty row.
        if (isSub && subDevice != null && subDevice.getDeviceType() == 4)
        {
            String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
            if(name.length>0)
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Left_onoff_name), name[0], true));
            }
            else
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Left_onoff_name), "", true));
            }
            if(name.length>1)
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Middle_onoff_name), name[1], true));
            }
            else
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Middle_onoff_name), "", true));
            }
            if(name.length>2)
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Right_onoff_name), name[2], true));
            }
            else
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Right_onoff_name), "", true));
            }
        }
        else if (isSub && subDevice != null && subDevice.getDeviceType() == 3)
        {
            String[] name = subDevice.getDeviceName().split("\\&\\^\\$");
            if(name.length>0)
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Left_onoff_name), name[0], true));
            }
            else
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Left_onoff_name), "", true));
            }
            if(name.length>1)
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Right_onoff_name), name[1], true));
            }
            else
            {
                moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Right_onoff_name), "", true));
            }
        }

        else if (isSub && subDevice != null && subDevice.getDeviceType() == 10)
        {   //四路小夜灯
            // Four-channel light rows read their names through getSplitName and show a single
            // space for any missing channel.
            String[] name = subDevice.getSplitName();
            String onoffName1 = " ";
            String onoffName2 = " ";
            String onoffName3 = " ";
            String onoffName4 = " ";

            if(name.length>=1)
            {
                onoffName1 = name[0];
            }
            if(name.length>=2)
            {
                onoffName2 = name[1];
            }
            if(name.length>=3)
            {
                onoffName3 = name[2];
            }
            if(name.length>=4)
            {
                onoffName4 = name[3];
            }

            moreMenuList.add(new MoreMenu(getString(R.string.tittle_first_way_light_control_name), onoffName1, true));
            moreMenuList.add(new MoreMenu(getString(R.string.tittle_second_way_light_control_name), onoffName2, true));
            moreMenuList.add(new MoreMenu(getString(R.string.tittle_third_way_light_control_name), onoffName3, true));
            moreMenuList.add(new MoreMenu(getString(R.string.tittle_fourth_way_light_control_name), onoffName4, true));

        }
        else if (isSub && subDevice != null)
        {   //子设备
            // Any other sub-device, and a type 1042 device, get the single rename row. Its handler
            // chooses between the gateway command and the HTTP rename.
            moreMenuList.add(new MoreMenu(getString(R.string.Modify_name) , subDevice.getDeviceName(), true));
        }
        else if (device != null && device.getDeviceType() == 1042)
        {   //wifi设备
            moreMenuList.add(new MoreMenu(getString(R.string.Modify_name) , device.getDeviceName(), true));
        }

        // The sharing row needs a top-level device, the same check the click handler repeats.
        if (!isSub && device!=null)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.Device_sharing),"", true));
        }

        //检测固件更新
        if (!isSub)
        {
            // Added whenever isSub is false, even if device is null; in that case the click
            // handler adds no device-up-type.
            moreMenuList.add(new MoreMenu(getString(R.string.Check_firmware_upgrade),"", true));
        }


        // Type 29 gets the light level, countdown, bind and unbind rows.
        if (isSub && subDevice != null && subDevice.getDeviceType() == 29)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.occupancy_light_level_setting), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.occupancy_countdown_time), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.txt_dimimmer_switch_bind), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.txt_dimimmer_switch_unbind), "", true));
        }

        if (isSub && subDevice != null && subDevice.getDeviceType() == 23)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Alarm_Device_Setting),"", true));
        }

        if (isSub && subDevice != null && subDevice.getDeviceType() == 28)
        {
            //设置震动报警等级
            moreMenuList.add(new MoreMenu(getString(R.string.shock_set_alarm_level),"", true));
        }

        // Empty branch on purpose: it keeps types 17 and 19 out of the diary row before the wider
        // type list below is checked.
        if (isSub && subDevice != null && (subDevice.getDeviceType() == 17 || subDevice.getDeviceType() == 19))
        {   //这两类设备不显示设备日志
        }

        else if (isSub && subDevice != null && (subDevice.getDeviceType() == 1 || subDevice.getDeviceType() == 12  || subDevice.getDeviceType() == 10 || subDevice.getDeviceType() == 11 || subDevice.getDeviceType() == 67 || subDevice.getDeviceType() == 68 || subDevice.getDeviceType() == 27 || subDevice.getDeviceType() == 23 || subDevice.getDeviceType() == 6 || subDevice.getDeviceType() == 4 || subDevice.getDeviceType() == 3 || subDevice.getDeviceType() == 2|| subDevice.getDeviceType() == 69 || subDevice.getDeviceType() == 70 || subDevice.getDeviceType() == 21 || subDevice.getDeviceType() == 71|| subDevice.getDeviceType() == 9|| subDevice.getDeviceType() == 13 || subDevice.getDeviceType() == 14 || subDevice.getDeviceType() == 16 || subDevice.getDeviceType() == 29 || subDevice.getDeviceType() == 5 ))
        {   //设备日志
            // Diary row for the listed sub-device types, and also when device is type 1042. The
            // adapter may mark this row with the news indicator.
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_device_diary), "", true));
        }
        else if (device != null && device.getDeviceType() == 1042)
        {   //wifi设备
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_device_diary), "", true));
        }
        
        if (isSub && subDevice != null && subDevice.getDeviceType() == 21)
        {   //能量检测
            moreMenuList.add(new MoreMenu(getString(R.string.alarm_condition_setting), "", true));
        }
        if (isSub && subDevice != null && subDevice.getDeviceType() == 14)
        {   //破窗
            // The ring row names the linked ring only when device is known and BL is between 1 and
            // its ring count. For example BL 2 with four rings shows the ring label followed by 2,
            // while BL 0 or 5 shows empty text.
            moreMenuList.add(new MoreMenu(getString(R.string.txt_link_ring), subDevice.getBL() > 0 && device != null && subDevice.getBL() <= device.getRingNumber() ? getString(R.string.txt_link_ring) + subDevice.getBL() : "", true));
        }
        
        if (isSub && subDevice != null && subDevice.getDeviceType() == 70)
        {   //远程开锁设置
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Remote_unlock_settings), "", true));
            //身份设置
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_User_identity_settings), "", true));
        }

        // The feedback, delete and MAC rows follow the type-specific rows, so their positions
        // shift with the device type.
        moreMenuList.add(new MoreMenu(getString(R.string.txt_feed_back), "", true));
        // Type 16 gets an unbind row. The click handler's ZX check and the type 16 branch in
        // deviceData complete that flow.
        if (isSub && subDevice != null && subDevice.getDeviceType() == 16)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.txt_dimimmer_switch_unbind), "", true));
        }

        // The delete row is added on every screen. Its confirmation handler chooses between the
        // gateway command and the HTTP unsubscribe.
        moreMenuList.add(new MoreMenu(getString(R.string.Delete_device), "", true));

        // The curtain direction and clear-limit rows for type 69 come after the delete row.
        if (isSub && subDevice != null && subDevice.getDeviceType() == 69)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Direction_of_switch_controller), "", true));
            moreMenuList.add(new MoreMenu(getString(R.string.devicecommon_Clear_controller_limits), "", true));
        }

        if (isSub && subDevice != null && subDevice.getDeviceType() == 5)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.add_rc_device), "", true));
        }

        if (isSub && subDevice !=null)
        {
            // Display-only row, since false turns the arrow off. Sub-devices show their Zigbee
            // MAC, and a type 1042 device shows its device MAC.
            moreMenuList.add(new MoreMenu(getString(R.string.device_mac_address),  subDevice.getZigbeeMac() , false));
        }
        else if (device != null && device.getDeviceType() == 1042)
        {
            moreMenuList.add(new MoreMenu(getString(R.string.device_mac_address), device.getDeviceMac(), false));
        }
        if (isSub && subDevice != null && (subDevice.getDeviceType() == 17 || subDevice.getDeviceType() == 18  || subDevice.getDeviceType() == 19 || subDevice.getDeviceType() == 20 || subDevice.getDeviceType() == 21 || subDevice.getDeviceType() == 23|| subDevice.getDeviceType() == 24 || subDevice.getDeviceType() == 49 || subDevice.getDeviceType() == 50 || subDevice.getDeviceType() == 28 || subDevice.getDeviceType() == 70 || subDevice.getDeviceType() == 9 || subDevice.getDeviceType() == 15 || subDevice.getDeviceType() == 13 || subDevice.getDeviceType() == 14 || subDevice.getDeviceType() == 16 || subDevice.getDeviceType() == 29))
        { //剩余电量
            // A getBatteryPercent of Integer.MAX_VALUE is displayed as 0% instead of its raw
            // value; a value of 80 shows as 80%.
            moreMenuList.add(new MoreMenu(getString(R.string.residual_electricity),  (subDevice.getBatteryPercent() == Integer.MAX_VALUE ? 0 : subDevice.getBatteryPercent()) + "%" , false));
        }

        if (!isSub && device !=null)
        { //设备ID

            // The numeric device id becomes text through concatenation with an empty string.
            moreMenuList.add(new MoreMenu(getString(R.string.deviceid),  device.getDeviceId() + "" , false));
        }
        if (isSub && subDevice != null)
        {
            // The version row appears only when the sub-device reports a non-empty Zigbee software
            // version.
            if (!SmartHomeUtils.isEmptyString(subDevice.getZigbeeSoftwareVersion()))
            {
                moreMenuList.add(new MoreMenu(getString(R.string.strUpgradeDialogVersionLabel),
                                              subDevice.getZigbeeSoftwareVersion() + "", false));
            }
        }

        // A single notify after the full rebuild redraws every row.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Sends a curtain controller command from a new thread. It builds the setSubData payload with
     * getCurtainMotor and calls sendData with null as the second argument. subDevice is read on
     * that thread, so it must already be set when a curtain row is tapped.
     */
    private void sendCurtainControllerSet(CurtainControllerSet curtainControllerSet)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String jsonCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getCurtainMotor(curtainControllerSet));
                BaseApplication.getLogger().json(jsonCmd);
                sendData(jsonCmd, null);
            }
        });
        thread.start();
    }

    /**
     * Receives a gateway reply as JSON and tries each expected shape in turn, using a thrown
     * exception as the sign that the reply is not that shape. A name reply under PL, keyed
     * 2.1.1.0.254 plus the index, is handled first. Only if that lookup throws are the delete,
     * curtain and binding shapes tried, one after another, each in its own try. If subDevice is
     * null every branch throws and is logged.
     */
    @Override
    public void deviceData(String subDeviceJson)
    {
        BaseApplication.getLogger().e(subDeviceJson);
        String name;
        try
        {
            JSONObject obj = new JSONObject(subDeviceJson);
            //子设备名称返回
            String oid = "2.1.1.0.254.index".replace("index", "" + subDevice.getIndex());
            // With index 5 the key is 2.1.1.0.254.5. Its name field replaces the sub-device name,
            // the updated object is stored, and the rows are rebuilt before the HUD is dismissed.
            name = obj.getJSONObject("PL").getJSONObject(oid).getString("name");
            subDevice.setDeviceName(name);
            SubDeviceManage.getInstance().addDevice(subDevice);
            initMenuData();
            dismissHUMProgress();
        }
        catch (Exception e)
        {
            try
            {  //子设备删除返回
                JSONObject obj = new JSONObject(subDeviceJson);
                // A PL entry keyed 2.1.1.0.255 plus the index is taken as confirmation of
                // deletion; only its presence is checked, not its contents.
                String oid = "2.1.1.0.255.index".replace("index", "" + subDevice.getIndex());
                obj.getJSONObject("PL").getJSONObject(oid);
                // Removed from the store before the HUD is dismissed and the listener is notified,
                // so the listener's screen already sees it gone.
                SubDeviceManage.getInstance().removeDevice(subDevice);
                dismissHUMProgress();
                try
                {
                    onDeviceDeleteListener.get().onDeviceDelete();
                    onDeviceDeleteListener = null;
                }
                catch (Exception e2)
                {
                    BaseApplication.getLogger().e(e2);
                }
                // finish does not end this method: the curtain and binding checks below still run
                // on the same reply.
                finish();
            }
            catch (Exception e2)
            {
                BaseApplication.getLogger().e(e2);
            }


            try
            {  //控制器
                //2.1.1.0.y1.y2.index.32
                if (subDevice.getDeviceType() == 69)
                {
                    JSONObject obj = new JSONObject(subDeviceJson);
                    // Key template for the controller status. y1 and y2 come from SmartHomeUtils
                    // for the device type, and index comes from the sub-device; with index 5 the
                    // key ends in .5.32.
                    String oid = "2.1.1.0.y1.y2.index.32";
                    oid = oid.replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()));
                    oid = oid.replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()));
                    JSONObject OFobj = obj.getJSONObject("PL").getJSONObject(oid.replace("index", "" + subDevice.getIndex()));
                    int OF = OFobj.getInt("OF");
                    // OF values 3 and 4 match the values sent by the direction and clear-limit
                    // rows, so the screen closes once the controller reports either command.
                    if (OF == 3 || OF == 4)
                    {
                        dismissHUMProgress();
                        finish();
                    }
                }
            }
            catch (Exception e2)
            {
                BaseApplication.getLogger().e(e2);
            }
          // Binding reply for type 16. It uses the same key template to read ZX.
          try{
                //2.1.1.0.y1.y2.index.32
                if (subDevice.getDeviceType() == 16)
                {
                    JSONObject obj = new JSONObject(subDeviceJson);
                    String oid = "2.1.1.0.y1.y2.index.32";
                    oid = oid.replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()));
                    oid = oid.replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()));
                    oid = oid.replace("index", "" + subDevice.getIndex());
                    JSONObject ZXobj = obj.getJSONObject("PL");

                    // RC, when present, is checked before ZX. A value of 2 keeps the HUD up and
                    // waits for another reply, 0 or below dismisses it and stops, and any other
                    // value goes on to read ZX.
                    if (obj.has("RC"))
                    {
                        int RC = obj.getInt("RC");
                        if (RC == 2)
                        {
                            showHUDProgress();
                            return;
                        }
                        else if (RC <= 0)
                        {
                            dismissHUMProgress();
                            return;
                        }
                    }

                    // The received ZX is saved on the sub-device and stored even when it is not
                    // -1.
                    int ZX = ZXobj.getJSONObject(oid).getInt("ZX");
                    subDevice.setZX(ZX);
                    SubDeviceManage.getInstance().addDevice(subDevice);
                    // A ZX of -1 means the unbind took effect. The delete listener fires, the
                    // switch screen opens with the same extras, and this screen finishes.
                    if (ZX == -1)
                    {
                        dismissHUMProgress();

                        try
                        {
                            onDeviceDeleteListener.get().onDeviceDelete();
                            onDeviceDeleteListener = null;
                        }
                        catch (Exception e2)
                        {
                            BaseApplication.getLogger().e(e2);
                        }

                        openActivity("com.calrezo.onoff.DimimmerSwitchActivity", getIntent().getExtras());
                        finish();
                    }

                }
            }
            catch (Exception e2)
            {
                BaseApplication.getLogger().e(e2);
            }
        }
    }


    /**
     * Handles the bind picker result. On RESULT_OK it sends the chosen deviceIndex as ZX, or 0 if
     * the extra is missing, with the same sequence number and HUD steps as the other setSubData
     * commands. Other request codes and cancelled results go straight to the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_BIND_DEVICE:
            {
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ZX", data.getIntExtra("deviceIndex", 0));
                        int sn = SmartPlug.mgetSN();
                        String jsonCmd = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), subDevice.getIndex() + "", jsonObject.toString());
                        BaseApplication.getLogger().e("jsonCmd:" + jsonCmd);
                        cmdSn = sn + "";
                        sendData(jsonCmd);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showHUDProgress();
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        BaseApplication.getLogger().e(e);
                    }

                }
            }
            break;
            default:
                break;
        }
        // super is called for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for a screen that registered through setOnDeviceDeleteListener. It is told when a
     * device or sub-device has been removed, or when a type 16 unbind reports ZX -1.
     */
    public interface OnDeviceDeleteListener
    {
        void onDeviceDelete();
    }
}
