/*
 * Shows a device's alarm history as a paged list. initData asks DiaryManage for one page of
 * records and passes this activity as the callback: it uses the sub-device's Zigbee MAC when isSub
 * is set, and the main device otherwise. onFinish marks the returned records read, turns each
 * DataDevice into a Diary row, appends it to diaryList and ends the matching spinner. The adapter
 * binds diaryList and shows a date header at the start of each group. Reaching the end of the list
 * advances offset by limit and requests the next page.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DiaryManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.Diary;
import com.calrezo.widget.recyclerview.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

public class OperationRecordActivity extends GwBaseActivity implements FamiliarRefreshRecyclerView.OnLoadMoreListener,
		FamiliarRefreshRecyclerView.OnPullRefreshListener, FindMultiCallback {

	private FamiliarRefreshRecyclerView recyclerDiary;
	private FamiliarEasyAdapter<Diary> mAdapter;
	/**
	 * Backing list shared by the adapter and onFinish; each page is appended to it, and nothing
	 * here removes earlier rows.
	 */
	private List<Diary> diaryList;
	/**
	 * Page size and start index sent to DiaryManage; with limit 10, successive load-more calls
	 * request offsets 10, 20, 30.
	 */
	private int limit = 10;
	private int offset = 0;
	/**
	 * Chooses which completion call onFinish makes: true after a pull refresh, false after a load
	 * more.
	 */
	private boolean isPullRefresh;

	/**
	 * Builds the query from the logged-in user's id and the inherited device fields, turning the
	 * ids into strings with + "".
	 */
	private void initData() {
		UserInfo userInfo = BaseApplication.getMyApplication().getUserInfo();

		if (isSub) {
			BaseApplication.getLogger().i(
					"加载数据:" + userInfo.getId() + "\n" + device.getDeviceId()
							+ "\n" + subDevice.getZigbeeMac() + "\n" + limit
							+ "\n" + offset);
			DiaryManage.getInstance().getSubDeviceAlarmDiary(
					userInfo.getId() + "", device.getDeviceId() + "",
					subDevice.getZigbeeMac(), limit, offset, this);
		} else {
			BaseApplication.getLogger().i(
					"加载数据:" + userInfo.getId() + "\n" + device.getDeviceId()
							+ "\n" + limit + "\n" + offset);
			DiaryManage.getInstance().getDeviceAlarmDiary(
					userInfo.getId() + "", device.getDeviceId() + "", limit,
					offset, this);
		}

	}

	@Override
	public void deviceData(String mac) {

	}

	@Override
	public void onClickListener(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicecommon_fragment_device_diary);

		diaryList = new ArrayList<>();

		// Requests the first page with offset 0; its rows arrive later through onFinish.
		initData();

		recyclerDiary = (FamiliarRefreshRecyclerView) findViewById(R.id.recycler_diary);

		mAdapter = new FamiliarEasyAdapter<Diary>(this,
				R.layout.devicecommon_item_diary, diaryList) {
			@Override
			public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
				Diary diary = diaryList.get(position);
				OperationRecordActivity.ViewHolder viewHolder = new OperationRecordActivity.ViewHolder(holder);
				// Show the date header only for the first entry of each day
				if (position == 0
						|| !diaryList.get(position).getDateYm()
								.equals(diaryList.get(position - 1).getDateYm())) {
					// Example: dateYm values A, A, B give headers at positions 0 and 2 only;
					// position 0 always gets one since it has no predecessor.
					viewHolder.rlTitle.setVisibility(View.VISIBLE);
				} else {
					viewHolder.rlTitle.setVisibility(View.GONE);
				}

				// A resource id of 0 means onFinish found no bundled icon and stored an image URL
				// in imgUrlSs instead.
				if (diary.getImageIconSs() == 0) {
					SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), viewHolder.imageSs,
							diary.getImgUrlSs());
				} else {
					viewHolder.imageSs.setImageResource(diary.getImageIconSs());
				}
				viewHolder.tvDatePTime.setText(diary.getDatePTime());
				viewHolder.tvDateYm.setText(diary.getDateYm());
				viewHolder.tvDateTimer.setText(diary.getDateTimer());
				viewHolder.tvDateSs.setText(diary.getDateSs());

			}
		};

		recyclerDiary.setAdapter(mAdapter);
		recyclerDiary.setLoadMoreView(new CustomLoadMoreView(this));
		recyclerDiary.setColorSchemeColors(0xFFFF5000, 0xFFFF0000,
				0xFFFFFF00, 0xFF00FF00);
		recyclerDiary.setLoadMoreEnabled(true);
		recyclerDiary.setOnPullRefreshListener(this);
		recyclerDiary.setOnLoadMoreListener(this);

	}

	/**
	 * Called by DiaryManage with one page of records; the raw list is cast to DataDevice, so it
	 * must hold only DataDevice items.
	 */
	@Override
	public <T> void onFinish(List<T> list) {
		BaseApplication.getLogger().i("加载完成");
		// Only non-empty pages are reported to HttpManage and DiaryManage as read, before the rows
		// are built.
		if (list != null && list.size() > 0) {
			HttpManage.getInstance().messageRead((List) list);
			DiaryManage.getInstance().setDataDeviceRead(
					(List) list);
		}

		if (!SmartHomeUtils.isEmptyList(list)) {
			for (DataDevice device : (List<DataDevice>) (List) list) {
				BaseApplication.getLogger().i(device.getBodyLocKey());
				Diary diary = new Diary();
				String bodyText = "";
				try {
					bodyText = BaseApplication.getMyApplication().getResources()
							.getString(SmartHomeUtils.getBodyString(device.getBodyLocKey()));
				} catch (Exception e) {
					BaseApplication.getLogger().e(e);
				}


				String dateText = "";
				// The localized text is a format string whose first placeholder is filled with an
				// empty string; if no resource matches the body key, the exception is logged and
				// the row keeps empty text.
				if(!TextUtils.isEmpty(bodyText)){
					dateText = String.format(bodyText, "");
				}
				diary.setDatePTime(device.getYear() + "-" + device.getMonth()
						+ "-" + device.getDay());
				diary.setDateSs(dateText);
				diary.setDateTimer(device.getHH() + ":" + device.getMm());
				diary.setDateYm(SmartHomeUtils.getWeek(this,
						device.getYear() + "-" + device.getMonth() + "-"
								+ device.getDay()));
				// The icon is looked up from the sub-device type when isSub is set, otherwise from
				// the main device type, together with the record's body key.
				diary.setImageIconSs(SmartHomeUtils.getImageDiary(this, isSub ? subDevice.getDeviceType()
						+ "" : this.device.getDeviceType()
						+ "", device.getBodyLocKey()));
				// Fallback when no bundled icon exists: find the record's sub-device under the
				// main device MAC and use its type and icon number, or the main device's if none
				// is found, to build the image URL.
				if (diary.getImageIconSs() == 0 && this.device != null) {
					int deviceType = this.device.getDeviceType();
					int iconNumber = this.device.getIconNumber();

					SubDevice subDevice = SubDeviceManage.getInstance().getDevice(this.device.getDeviceMac(), device.getSubMac());

					if(subDevice != null){
						deviceType = subDevice.getDeviceType();
						iconNumber = subDevice.getIconNumber();
					}
					diary.setImgUrlSs(SmartHomeUtils.typeToIcon(deviceType, iconNumber));
				}
				diaryList.add(diary);
			}
		} else {
			BaseApplication.getLogger().e("数据为空!!!");
		}

		// Only the spinner matching the request that started is finished; any exception here is
		// swallowed so notifyDataSetChanged below still runs.
		try {
			if (isPullRefresh) {
				recyclerDiary.pullRefreshComplete();
			} else {
				recyclerDiary.loadMoreComplete();
			}
		} catch (Exception e) {
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's views found through the library holder; a new one is built on every bind.
	 */
	private static class ViewHolder {

		private ImageView imageSs;
		private TextView tvDateYm;
		private TextView tvDateTimer;
		private TextView tvDateSs;
        private TextView tvDatePTime;
        private RelativeLayout rlTitle;
        private RelativeLayout rlItem;

		public ViewHolder(FamiliarEasyAdapter.ViewHolder holder) {
            rlTitle = (RelativeLayout) holder.findView(R.id.rl_title);
            tvDatePTime = (TextView) holder.findView(R.id.tv_date_pTime);
			tvDateYm = (TextView) holder.findView(R.id.tv_date_ym);
            rlItem = (RelativeLayout) holder.findView(R.id.rl_item);
            tvDateTimer = (TextView) holder.findView(R.id.tv_date_timer);
            imageSs = (ImageView) holder.findView(R.id.image_ss);
            tvDateSs = (TextView) holder.findView(R.id.tv_date_ss);
        }
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page before requesting it, so with limit 10 an offset of 0 becomes
		// 10.
		offset += limit;
		initData();
		isPullRefresh = false;
	}

	@Override
	public void onPullRefresh() {
		// Only sets the flag, so the next onFinish ends the pull-refresh spinner instead of the
		// load-more one.
		isPullRefresh = true;
	}
}
