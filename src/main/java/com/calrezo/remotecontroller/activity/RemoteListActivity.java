/*
 * Lists the remotes stored for one IR controller, keyed by its MAC. On create the cloud records
 * are fetched and added to the shared RcDeviceManage. showRemotes rebuilds the sorted list from
 * the manager rather than from the reply, and it runs again on every resume. Each next screen gets
 * a copy of this screen's extras plus its own keys. In link mode the chosen remote is opened for a
 * result, and a RESULT_OK is passed back unchanged to this screen's caller.
 */
package com.calrezo.remotecontroller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.modle.RcDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remotes of an IR controller: the Wi-Fi remote (device type 100), opened with the standard
 * extras. They are the cloud's "RemoteDevices" records of the device's MAC, fetched on opening
 * into RcDeviceManage, and listed by name. A remote opens in RCTControlActivity; the add button
 * starts matching a new remote (type, brand, code list, RCTControlActivity); the more button
 * opens the device's settings;
 * the voice control button opens VoiceControlActivity on the same device.
 * <p>
 * With "is_rc_link" (a scene or an automation picking a remote's code) the remote is opened for a
 * result, with "is_rc_link" and "is_rc_scene", and its result (TD, DMAC and maybe CT) is handed
 * back; adding and the settings are hidden then.
 */
public class RemoteListActivity extends GwBaseActivity {

    /**
     * Request code of the remote opened in link mode; onActivityResult forwards only results
     * carrying it.
     */
    private static final int REQUEST_RC_CODE = 1;

    private TextView titleBarTitle;
    private ImageView titleBarReturn;
    private ImageView titleBarMore;
    private TextView tvEmpty;
    private Button btnAdd;
    private FamiliarRecyclerView recyclerRemotes;
    private FamiliarEasyAdapter<RcDevice> mAdapter;
    /**
     * Backing list of the adapter, refilled in place by showRemotes so the adapter keeps the same
     * list object.
     */
    private final List<RcDevice> rcDeviceList = new ArrayList<>();
    /**
     * Read once in onCreate. It hides the add, settings and voice buttons and makes openRemote
     * wait for a result.
     */
    private boolean isRcLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_remote_list);
        // Without the inherited device there is no MAC to query, so the screen closes. The return
        // skips initView, leaving mAdapter null, which onResume tests.
        if (device == null) {
            finish();
            return;
        }
        isRcLink = getIntent().getBooleanExtra("is_rc_link", false);
        initView();
        loadRemotes();
    }

    private void initView() {
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        tvEmpty = (TextView) findViewById(R.id.tv_rc_empty);
        btnAdd = (Button) findViewById(R.id.btn_rc_add);
        recyclerRemotes = (FamiliarRecyclerView) findViewById(R.id.recycler_remotes);

        // A sub-device's name is shown when the screen was opened for one; otherwise the
        // controller's own name.
        titleBarTitle.setText(isSub && subDevice != null ? subDevice.getDeviceName() : device.getDeviceName());
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        findViewById(R.id.btn_rc_voice).setOnClickListener(this);
        findViewById(R.id.btn_rc_voice).setVisibility(isRcLink ? View.GONE : View.VISIBLE);
        titleBarMore.setVisibility(isRcLink ? View.GONE : View.VISIBLE);
        btnAdd.setVisibility(isRcLink ? View.GONE : View.VISIBLE);

        mAdapter = new FamiliarEasyAdapter<RcDevice>(this, R.layout.item_rc_remote, rcDeviceList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                RcDevice rcDevice = rcDeviceList.get(position);
                ((TextView) holder.findView(R.id.tv_rc_remote_name)).setText(rcDevice.getName());
                TextView tvType = holder.findView(R.id.tv_rc_remote_type);
                // Variants of a kind share its name through typeName, and an unlisted type shows
                // the "other" name.
                tvType.setText(RCTypeActivity.typeName(rcDevice.getType()));
            }
        };
        recyclerRemotes.setAdapter(mAdapter);
        recyclerRemotes.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                openRemote(rcDeviceList.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter stays null when onCreate closed the screen for a missing device, so showRemotes
        // never touches unbuilt views; the first resume shows what the manager already holds
        // before the fetch returns.
        if (mAdapter != null) {
            showRemotes();
        }
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_bar_more) {
            // The settings screen is started by class name, with this screen's extras unchanged.
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", getIntent().getExtras());
        } else if (id == R.id.btn_rc_add) {
            // Subclasses may override getTypeActivity to start matching at another first step.
            openActivity(getTypeActivity(), getIntent().getExtras());
        } else if (id == R.id.btn_rc_voice) {
            openActivity(VoiceControlActivity.class, getIntent().getExtras());
        }
    }

    /** The first step of matching a new remote for this controller. */
    protected Class<?> getTypeActivity() {
        return RCTypeActivity.class;
    }

    /** Fetches the device's remotes from the cloud into RcDeviceManage and lists them. */
    private void loadRemotes() {
        JSONObject query = new JSONObject();
        try {
            // Asks only for the first 500 records whose deviceMac matches this controller.
            query.put("offset", 0);
            query.put("limit", 500);
            query.put("query", new JSONObject().put("deviceMac", device.getDeviceMac()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManage.getInstance().ckData(BaseApplication.getMyApplication(), query.toString(), "RemoteDevices",
                new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        // A null error shows no tip.
                        if (error != null) {
                            XlinkUtils.shortErrTips(error.getCode());
                        }
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        try {
                            // Each record is converted to RcDevice through its JSON text and added
                            // to the manager; the list is then read back from the manager.
                            JSONArray list = new JSONObject(response).getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                String record = list.getJSONObject(i).toString();
                                RcDeviceManage.getInstance().addRcDevice(Convert.fromJson(record, RcDevice.class));
                            }
                        } catch (JSONException e) {
                            BaseApplication.getLogger().e(e);
                        }
                        // The reply may arrive after the screen started closing; the check skips
                        // updating its views then.
                        if (!isFinishing()) {
                            showRemotes();
                        }
                    }
                });
    }

    private void showRemotes() {
        rcDeviceList.clear();
        // The manager may hold remotes of other controllers, so only those of this MAC are taken.
        rcDeviceList.addAll(RcDeviceManage.getInstance().getRcDevices(device.getDeviceMac()));
        Collections.sort(rcDeviceList, new Comparator<RcDevice>() {
            @Override
            public int compare(RcDevice a, RcDevice b) {
                // String.valueOf turns a null name into "null", so such a remote sorts as that
                // text instead of throwing.
                return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
            }
        });
        // The empty text shows only when the manager holds no remote for this MAC.
        tvEmpty.setVisibility(rcDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void openRemote(RcDevice rcDevice) {
        // Copies the screen's extras so the device extras reach RCTControlActivity; Control true
        // with objID opens this saved remote's record instead of a new match.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putBoolean("Control", true);
        // rctype travels as text, the same form the matching steps pass on.
        bundle.putString("rctype", String.valueOf(rcDevice.getType()));
        bundle.putString("objID", rcDevice.getObjectId());
        if (isRcLink) {
            Intent intent = new Intent(this, RCTControlActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_RC_CODE);
        } else {
            openActivity(RCTControlActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the list open so another remote can be picked; RESULT_OK is
        // handed back with the same Intent and closes this screen.
        if (requestCode == REQUEST_RC_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
