/*
 * Shows a tabbed screen of device types that can be added. Seven tab titles drive a pager whose
 * pages are PageFragment instances, and each page learns its tab position through its arguments. A
 * page builds four grids with headers, fills their lists in initData from the tab position, the
 * running package name and the sub-device flag in the activity's intent, and then hides empty
 * grids. Tapping an item puts the device type into a Bundle, starts a setup screen and finishes
 * this activity. The title bar buttons either close the screen or pass its intent extras on to
 * AddDeviceActivity.
 */
package com.calrezo.smarthome.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.DeviceType;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.scrollview.MyScrollView;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceChooseActivity extends BaseActivity {

	/**
	 * Its height is adjusted once in onCreate and it is not used again.
	 */
	private View headerView;
	@BindView(R.id.title_bar_return)
	ImageView titleBarReturn;
	@BindView(R.id.title_bar_title)
	TextView titleBarTitle;
	@BindView(R.id.title_bar_title_spinner)
	MaterialSpinner titleBarTitleSpinner;
	@BindView(R.id.title_bar_new)
	ImageView titleBarNew;
	@BindView(R.id.indicator_new)
	DragIndicatorView indicatorNew;
	@BindView(R.id.title_bar_more)
	ImageView titleBarMore;
	@BindView(R.id.title_bar_redpoint)
	ImageView titleBarRedpoint;
	@BindView(R.id.sub_title_bar_title)
	TextView subTitleBarTitle;
	@BindView(R.id.title_tv_Right)
	TextView titleTvRight;
	@BindView(R.id.title_bar_share)
	ImageView titleBarShare;
	@BindView(R.id.title_bar)
	FrameLayout titleBar;
	@BindView(R.id.view_pager)
	ViewPager viewPager;
	@BindView(R.id.tab_layout)
	DachshundTabLayout tabLayout;

	/**
	 * The seven titles are resolved through the application object when the activity is
	 * constructed. Their count fixes the number of pages, so positions run from 0 to 6, and these
	 * are the positions initData tests.
	 */
	private String[] DOG_BREEDS = new String[]{
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_all),
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_power),
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_light),
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_security),
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_environment),
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_camera),
			BaseApplication.getMyApplication().getString(R.string.title_add_device_choose_other),
	};

	/**
	 * Must run after ButterKnife.bind, because it writes to titleBarTitle and titleBarMore, which
	 * the binding fills.
	 */
	private void initViews() {
		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		tabLayout = (DachshundTabLayout) findViewById(R.id.tab_layout);
		// The tab layout reads its labels from getPageTitle, so the tabs show the DOG_BREEDS
		// entries in order.
		tabLayout.setupWithViewPager(viewPager);
		titleBarTitle.setText(R.string.Select_device);
		// Shows the right-hand button, which onViewClicked handles by forwarding to
		// AddDeviceActivity.
		titleBarMore.setVisibility(View.VISIBLE);
		titleBarMore.setImageResource(R.drawable.icon_device_search);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before binding so that the bound views exist, and initViews comes last
		// because it uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_choose);
		ButterKnife.bind(this);
		headerView=findViewById(R.id.header_view);
		// Adjusts the header view's height for this activity, and then colours the status bar with
		// main_bg at alpha 50.
		UsefullUtill.headerViewHeightAdjust(this, headerView);
		StatusBarUtil.setColor(this,
				BaseApplication.getMyApplication().getResources().getColor(R.color.main_bg), 50);
		initViews();
	}


	/**
	 * Builds one PageFragment per title. The state pager adapter may destroy and recreate pages as
	 * the user swipes, so each page gets its position from its arguments rather than from a field.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager position goes straight through as the fragment's number, so page 0 is the
			// first title.
			return PageFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return DOG_BREEDS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return DOG_BREEDS[position];
		}
	}


	/**
	 * Each page rebuilds its four lists in onViewCreated. Because the lists are new each time, a
	 * recreated view never shows an entry twice from an earlier fill.
	 */
	public static class PageFragment extends BaseFragment {


		/**
		 * Set from the "num" argument; it falls back to 1 only when the fragment has no arguments.
		 */
		private int mNum = 0;
		/**
		 * These four lists are the data behind the four grids. Both onBindViewHolder and the click
		 * listeners index them by position.
		 */
		private List<DeviceType> wifiList;
		private List<DeviceType> subList;
		private List<DeviceType> nbList;
		private List<DeviceType> mobileList;
		private FamiliarEasyAdapter<DeviceType> mWifiAdapter,mSubAdapter,mNbAdapter,mMobileAdapter;
		/**
		 * Taken from the activity's extras in sub-device mode. Otherwise the first ZigBee item
		 * click fills it from the selected gateway, and it keeps that value for later clicks on
		 * this view.
		 */
		private String deviceMac;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_add_device_chooce, container, false);
			// The unbinder is kept so that onDestroyView can clear the bound views.
			unbinder=ButterKnife.bind(this, view);
			return view;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Unbinding nulls the recycler and scroll view fields, so nothing may touch them after
			// this call.
			unbinder.unbind();
		}

		@BindView(R.id.recycler_wifi_device)
		FamiliarRecyclerView recyclerWifiDevice;
		@BindView(R.id.recycler_sub_device)
		FamiliarRecyclerView recyclerSubDevice;
		@BindView(R.id.recycler_nb_device)
		FamiliarRecyclerView recyclerNbDevice;
		@BindView(R.id.nested_scroll_parent_layout)
		MyScrollView nestedScrollParentLayout;
		@BindView(R.id.recycler_mobile_device)
		FamiliarRecyclerView recyclerMobileDevice;
		private TextView tvheadtitle;


		/**
		 * Stores the page position under "num", which onViewCreated reads back even if the
		 * framework recreates the fragment.
		 */
		public static PageFragment newInstance(int num) {
			PageFragment pageFragment = new PageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("num", num);
			pageFragment.setArguments(bundle);
			return pageFragment;
		}

		Unbinder unbinder;

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// For example, the fourth tab arrives here with mNum 3, and initData then keeps only
			// entries whose condition includes position 3.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			wifiList= new ArrayList<>();
			subList = new ArrayList<>();
			nbList = new ArrayList<>();
			mobileList = new ArrayList<>();
			// Captured so the lambdas below can call fragment methods such as openActivity and
			// startActivityForName explicitly.
			final PageFragment fragment = PageFragment.this;
			// Nested scrolling is turned off so that the enclosing scroll view does the scrolling
			// for all four grids.
			recyclerWifiDevice.setNestedScrollingEnabled(false);
			recyclerWifiDevice.setHasFixedSize(true);
			recyclerWifiDevice.addHeaderView(getHeadView(getActivity(),getString(R.string.WiFi_Device)));
			// The adapter is built over the still-empty list. initData fills the list later and
			// calls notifyDataSetChanged at its end.
			mWifiAdapter =new FamiliarEasyAdapter<DeviceType>(getActivity(), R.layout.item_grid_scene, wifiList) {
				@Override
				public void onBindViewHolder(ViewHolder holder, int position) {
					DeviceType type = wifiList.get(position);
					TextView title = (TextView) holder.findView(R.id.tv_txt);
					ImageView image = (ImageView)holder.findView(R.id.image_icon);
					AVLoadingIndicatorView loadingIndicatorView=(AVLoadingIndicatorView) holder.findView(R.id.avi);
					ImageView imageScene = (ImageView)holder.findView(R.id.image_scene);
					// The scene image and loading indicator in the shared item layout are never
					// used on this screen, so they are hidden on every bind.
					imageScene.setVisibility(View.GONE);
					loadingIndicatorView.setVisibility(View.GONE);
					// The name is looked up with false as the first argument, while the ZigBee
					// grid passes true.
					String typeToNikeName = SmartHomeUtils.typeToNikeName(false, type.getDeviceType());
					// Only under this one package name do items get the alternate colour and the
					// replaced name; every other package uses the normal colour.
					if ("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {
						// The alternate colour goes to type 771, and to type 770 when its icon
						// number is not 1. The click listener below ignores exactly these items,
						// so a differently coloured item cannot be tapped through.
						if((type.getIconNumber()==1 || type.getDeviceType()!=770) && type.getDeviceType()!=771){
							title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.condition_device_name_color));
						}else{
							title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.class_U));
						}
						// For example, type 770 with icon number 1 shows the tyhulian_default_name
						// string instead of the looked-up name.
						if(type.getIconNumber()==1 && type.getDeviceType()==770){
							typeToNikeName=BaseApplication.getMyApplication().getString(R.string.tyhulian_default_name);
						}
					}else{
						title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.condition_device_name_color));
					}
					// The image is chosen from both the type and the icon number, so two entries
					// of the same type with different icon numbers can look different.
					SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), image, type.getDeviceType(),type.getIconNumber(), R.drawable.bg_custom_layout_send);
					title.setText(typeToNikeName);
				}
			};
			recyclerWifiDevice.setAdapter(mWifiAdapter);
			recyclerWifiDevice.setOnItemClickListener((parent, itemView,position) -> {
				DeviceType type = wifiList.get(position);
				// This is the negation of the colour test in onBindViewHolder. A tap on an item
				// drawn in class_U does nothing and leaves the activity open.
				if ("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						&& ((type.getIconNumber()!=1 && type.getDeviceType()==770) || type.getDeviceType()==771)) {
					return;
				}
				// Type 2049 starts a screen by class name without a Bundle.
				if(type.getDeviceType()==2049){
					fragment.startActivityForName("com.calrezo.ipc.IPCAddDeviceActivity");
				}else if(type.getDeviceType()==3000||type.getDeviceType()==3001||type.getDeviceType()==3002||type.getDeviceType()==3003||type.getDeviceType()==3006||type.getDeviceType()==3007){
					Bundle bundle = new Bundle();
					bundle.putInt("type",type.getDeviceType());
					fragment.startActivityForName("com.calrezo.hwnbiot.NbAddDeviceActivity", bundle);
				}else{
					Bundle bundle = new Bundle();
					Class<?> clazz;
					// Both branches fill the Bundle the same way, with is-sub false. Only the
					// target class differs, and for type 770 it depends on whether the app is a
					// debug build.
					if(type.getDeviceType()==770){
						bundle.putInt("type", type.getDeviceType());
						bundle.putInt("icon_number", type.getIconNumber());
						bundle.putBoolean("is-sub", false);
						if(BaseApplication.isApkInDebug(BaseApplication.getMyApplication()))
							clazz=GatewayNetworkModeActivity.class;
						else
							clazz=ConfigurationWizardActivity.class;
					}else{
						bundle.putInt("type", type.getDeviceType());
						bundle.putInt("icon_number", type.getIconNumber());
						bundle.putBoolean("is-sub", false);
						clazz=ConfigurationWizardActivity.class;
					}
					fragment.openActivity(clazz, bundle);
				}
				// The chooser finishes after any launch that was not returned from above, so going
				// back does not return to it.
				fragment.getActivity().finish();
			});
			recyclerSubDevice.setNestedScrollingEnabled(false);
			recyclerSubDevice.setHasFixedSize(true);
			recyclerSubDevice.addHeaderView(getHeadView(getActivity(),getString(R.string.Zigbee_Device)));
			mSubAdapter =new FamiliarEasyAdapter<DeviceType>(getActivity(), R.layout.item_grid_scene, subList) {
				@Override
				public void onBindViewHolder(ViewHolder holder, int position) {
					DeviceType type = subList.get(position);
					TextView title = (TextView) holder.findView(R.id.tv_txt);
					ImageView image = (ImageView)holder.findView(R.id.image_icon);
					AVLoadingIndicatorView loadingIndicatorView=(AVLoadingIndicatorView) holder.findView(R.id.avi);
					ImageView imageScene = (ImageView)holder.findView(R.id.image_scene);
					imageScene.setVisibility(View.GONE);
					loadingIndicatorView.setVisibility(View.GONE);
					SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), image, type.getDeviceType(),type.getIconNumber(), R.drawable.bg_custom_layout_send);
					title.setText(SmartHomeUtils.typeToNikeName(true, type.getDeviceType()));
				}
			};
			recyclerSubDevice.setAdapter(mSubAdapter);
			recyclerSubDevice.setOnItemClickListener((parent, itemView,position) -> {
				// Needs either a selected gateway or a MAC passed in through the extras. Without
				// one, a tip is shown and nothing starts.
				if (MainActivity.getSelectedGateway() == null && TextUtils.isEmpty(deviceMac)) {
					XlinkUtils.shortTips(BaseApplication.getMyApplication(), fragment.getResources()
							.getString(R.string.No_gateway), 2, null);
					return;
				}
				DeviceType type = subList.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("type",type.getDeviceType());
				bundle.putInt("icon_number",type.getIconNumber());
				bundle.putBoolean("is-sub", true);
				// Runs only when no MAC came from the extras. The check above has already made
				// sure a gateway is selected in that case, so getSelectedGateway is not null here.
				if(SmartHomeUtils.isEmptyString(deviceMac)){
					deviceMac = MainActivity.getSelectedGateway().getDeviceMac();
				}
				// Sub-device setup always receives is-sub true and the gateway MAC, which may come
				// from the extras or from the selected gateway.
				bundle.putString("device-mac",deviceMac);
				fragment.openActivity(ConfigurationWizardActivity.class,bundle);
				fragment.getActivity().finish();
			});
			recyclerNbDevice.setNestedScrollingEnabled(false);
			recyclerNbDevice.setHasFixedSize(true);
			// The NB header text is "NB" followed by the gateway_device string.
			recyclerNbDevice.addHeaderView(getHeadView(getActivity(), "NB"+ getString(R.string.gateway_device)));
			mNbAdapter =new FamiliarEasyAdapter<DeviceType>(getActivity(), R.layout.item_grid_scene, nbList) {
				@Override
				public void onBindViewHolder(ViewHolder holder, int position) {
					DeviceType type = nbList.get(position);
					TextView title = (TextView) holder.findView(R.id.tv_txt);
					ImageView image = (ImageView)holder.findView(R.id.image_icon);
					AVLoadingIndicatorView loadingIndicatorView=(AVLoadingIndicatorView) holder.findView(R.id.avi);
					ImageView imageScene = (ImageView)holder.findView(R.id.image_scene);
					imageScene.setVisibility(View.GONE);
					loadingIndicatorView.setVisibility(View.GONE);
					String typeToNikeName = SmartHomeUtils.typeToNikeName(false, type.getDeviceType());
					if ("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {
						if((type.getIconNumber()==1 || type.getDeviceType()!=770) && type.getDeviceType()!=771){
							title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.condition_device_name_color));
						}else{
							title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.class_U));
						}
						if(type.getIconNumber()==1 && type.getDeviceType()==770){
							typeToNikeName=BaseApplication.getMyApplication().getString(R.string.tyhulian_default_name);
						}
					}else{
						title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.condition_device_name_color));
					}
					SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), image, type.getDeviceType(),type.getIconNumber(), R.drawable.bg_custom_layout_send);
					title.setText(typeToNikeName);
				}
			};
			recyclerNbDevice.setAdapter(mNbAdapter);
			// nbList only ever holds types 3000 to 3003, 3006 and 3007, so in practice every tap
			// goes down the NbAddDeviceActivity branch.
			recyclerNbDevice.setOnItemClickListener((parent, itemView,position) -> {
				DeviceType type = nbList.get(position);
				if ("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						&& ((type.getIconNumber()!=1 && type.getDeviceType()==770) || type.getDeviceType()==771)) {
					return;
				}
				if(type.getDeviceType()==2049){
					fragment.startActivityForName("com.calrezo.ipc.IPCAddDeviceActivity");
				}else if(type.getDeviceType()==3000||type.getDeviceType()==3001||type.getDeviceType()==3002||type.getDeviceType()==3003||type.getDeviceType()==3006||type.getDeviceType()==3007){
					Bundle bundle = new Bundle();
					bundle.putInt("type",type.getDeviceType());
					fragment.startActivityForName("com.calrezo.hwnbiot.NbAddDeviceActivity", bundle);
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("type",type.getDeviceType());
					bundle.putInt("icon_number", type.getIconNumber());
					bundle.putBoolean("is-sub",false);
					fragment.openActivity(ConfigurationWizardActivity.class,bundle);
				}
				fragment.getActivity().finish();
			});
			// This grid keeps the default nested scrolling and fixed-size settings, unlike the
			// other three.
			recyclerMobileDevice.addHeaderView(getHeadView(getActivity(), getString(R.string.onoff_Other)+ getString(R.string.gateway_device)));
			mMobileAdapter =new FamiliarEasyAdapter<DeviceType>(getActivity(), R.layout.item_grid_scene, mobileList) {
				@Override
				public void onBindViewHolder(ViewHolder holder, int position) {
					DeviceType type = mobileList.get(position);
					TextView title = (TextView) holder.findView(R.id.tv_txt);
					ImageView image = (ImageView)holder.findView(R.id.image_icon);
					AVLoadingIndicatorView loadingIndicatorView=(AVLoadingIndicatorView) holder.findView(R.id.avi);
					ImageView imageScene = (ImageView)holder.findView(R.id.image_scene);
					imageScene.setVisibility(View.GONE);
					loadingIndicatorView.setVisibility(View.GONE);
					String typeToNikeName = SmartHomeUtils.typeToNikeName(false, type.getDeviceType());
					if ("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {
						if((type.getIconNumber()==1 || type.getDeviceType()!=770) && type.getDeviceType()!=771){
							title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.condition_device_name_color));
						}else{
							title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.class_U));
						}
						if(type.getIconNumber()==1 && type.getDeviceType()==770){
							typeToNikeName=BaseApplication.getMyApplication().getString(R.string.tyhulian_default_name);
						}
					}else{
						title.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.condition_device_name_color));
					}
					SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), image, type.getDeviceType(),type.getIconNumber(), R.drawable.bg_custom_layout_send);
					title.setText(typeToNikeName);
				}
			};
			recyclerMobileDevice.setAdapter(mMobileAdapter);
			// mobileList only receives type 4000. Every allowed tap sends that type to the NB
			// setup screen and closes the chooser.
			recyclerMobileDevice.setOnItemClickListener((parent, itemView,position) -> {
				DeviceType type = mobileList.get(position);
				if ("com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						&& ((type.getIconNumber()!=1 && type.getDeviceType()==770) || type.getDeviceType()==771)) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type",type.getDeviceType());
				fragment.startActivityForName("com.calrezo.hwnbiot.NbAddDeviceActivity", bundle);
				fragment.getActivity().finish();
			});
			// Runs last, because it writes to the lists and notifies the adapters that were just
			// created.
			initData(mNum);
		}

		/**
		 * Inflates a new header each time, with no parent. tvheadtitle is overwritten on every
		 * call, so afterwards it refers to the last header built, the one for the fourth grid.
		 */
		public View getHeadView(Context mContext,String name) {
			View headView = getLayoutInflater().inflate(R.layout.headview_add_device_choose, null);
			tvheadtitle = (TextView)headView.findViewById(R.id.tv_head_title_s);
			tvheadtitle.setText(name);
			return headView;
		}

		/**
		 * Every add below is guarded by "position==0 || position==N", so page 0 collects each
		 * entry that its package checks allow. For example, position 5 under one of the listed
		 * packages other than the debug one yields only type 2049 in wifiList, so only the Wi-Fi
		 * grid stays visible.
		 */
		private void initData(int position){
			boolean is_sub = false;
			// The flag comes from the activity's intent rather than the fragment's arguments, so
			// every page of one chooser shares the same mode.
			Bundle extras = getActivity().getIntent().getExtras();
			if (extras != null) {
				is_sub = extras.getBoolean("is-sub", false);
			}
			// This early hide is undone at the visibility reset below. The hide at the end is the
			// one that takes effect.
			if(is_sub){
				recyclerWifiDevice.setVisibility(View.GONE);
				deviceMac=extras.getString("device-mac");
			}
			if(position==0 || position==6){
				//屋内网关
				wifiList.add(new DeviceType(false, 0, 770,""));
			}

			// This package gets types 771 and 100 after the plain 770 entry. It is not in the list
			// tested next, so it gets none of the entries added there.
			if("com.goldenet.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
				if(position==0 || position==6){
					wifiList.add(new DeviceType(false,0,771,""));
					wifiList.add(new DeviceType(false, 0, 100, ""));
				}
			}

			// Under any package not named in this check or the one above, pages 1 to 6 receive no
			// Wi-Fi, NB or other-device entries at all.
			if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					){
				if(position==0 || position==6){
					// This repeats the enclosing test, so inside this block the five-argument 770
					// entry is always added, after the plain 770 entry from above.
					if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
							|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
							){
						wifiList.add(new DeviceType(false, 0, 770,"",3));
					}
					wifiList.add(new DeviceType(false, 0, 771,""));
				}
				if(position==0 || position==1){
					wifiList.add(new DeviceType(false, 0, 1042, ""));
				}
				if(position==0 || position==4){
					wifiList.add(new DeviceType(false, 0, 1043, ""));
				}
				if(position==0 || position==3){
					wifiList.add(new DeviceType(false, 0, 1044, ""));
				}
				if(position==0 || position==6){
					wifiList.add(new DeviceType(false, 0, 100, ""));
				}
				// Type 2049 is left out only under the package with the debug suffix.
				if(!"com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())){
					if(position==0 || position==5){
						wifiList.add(new DeviceType(false, 0,2049, ""));
					}
				}
				// The NB list is filled only on pages 0 and 3 and only under the packages listed
				// above.
				if(position==0 || position==3){
					nbList.add(new DeviceType(false, 0,3000, ""));
					nbList.add(new DeviceType(false, 0,3001, ""));
					nbList.add(new DeviceType(false, 0,3002, ""));
					nbList.add(new DeviceType(false, 0,3003, ""));
					nbList.add(new DeviceType(false, 0,3006, ""));
					nbList.add(new DeviceType(false, 0,3007, ""));
				}
				if(position==0 || position==6){
					mobileList.add(new DeviceType(false, 0,4000, ""));
				}
			}
			if(position==0 || position==2){
				//ZigBee网关
				subList.add(new DeviceType(true, 0, 1, ""));
			}
			if(position==0 || position==1){
				subList.add(new DeviceType(true, 0,2, ""));
				subList.add(new DeviceType(true, 0,3, ""));
				subList.add(new DeviceType(true, 0,4, ""));
			}
			if(position==0 || position==3){
				//ZigBee门铃探测器
				subList.add(new DeviceType(true, 0, 17, ""));
			}
			// For these packages, types 17, 18, 19, 20 and 22 each get a second, five-argument
			// entry right after the plain one. Under other packages each of them appears once.
			if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
					||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
				if(position==0 || position==3){
					//ZigBee门铃探测器--定制简
					subList.add(new DeviceType(true, 0, 17,"",3));
				}
			}

			if(position==0 || position==3){
				subList.add(new DeviceType(true, 0, 18, ""));
				if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
					subList.add(new DeviceType(true, 0, 18,"",3));
				}
			}

			if(position==0 || position==3){
				subList.add(new DeviceType(true, 0, 19, ""));
				if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
					subList.add(new DeviceType(true, 0, 19,"",3));
				}
				subList.add(new DeviceType(true, 0, 20, ""));
				if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())){
					subList.add(new DeviceType(true, 0, 20,"",3));
				}
			}

			if(position==0 || position==4){
				subList.add(new DeviceType(true, 0, 21, ""));
			}
			if(position==0 || position==3){
				subList.add(new DeviceType(true, 0, 22, ""));
			}
			if(position==0 || position==3){
				if("com.calrezo.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.youdian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.tongyonghulian.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.calrezo.gelijia.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.ossmos.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						|| "com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						||"com.mindmental.smarthome".equals(BaseApplication.getMyApplication().getPackageName())
						){
					subList.add(new DeviceType(true, 0, 22,"",3));
				}
			}
			if(position==0 || position==3){
				subList.add(new DeviceType(true, 0, 23, ""));
				subList.add(new DeviceType(true, 0, 24, ""));
			}
			// Items appear on page 0 in the order they are added, not sorted by type, so moving an
			// add statement changes where its item appears.
			if(position==0 || position==6){
				subList.add(new DeviceType(true, 0, 28, ""));
			}
			if(position==0 || position==4){
				subList.add(new DeviceType(true, 0, 26, ""));
			}
			if(position==0 || position==3){
				subList.add(new DeviceType(true, 0, 49, ""));
			}
			if(position==0 || position==6){
				subList.add(new DeviceType(true, 0, 50, ""));
			}
			if(position==0 || position==1){
				subList.add(new DeviceType(true, 0, 67, ""));
				subList.add(new DeviceType(true, 0, 68, ""));
			}
			if(position==0 || position==2){
				subList.add(new DeviceType(true, 0, 10, ""));
			}
			if(position==0 || position==6){
				subList.add(new DeviceType(true, 0, 69, ""));
			}
			if(position==0 || position==3){
				subList.add(new DeviceType(true, 0, 70, ""));
			}
			if(position==0 || position==1){
				subList.add(new DeviceType(true, 0, 71, ""));
			}
			if(position==0 || position==2){
				subList.add(new DeviceType(true, 0, 11, ""));
			}
			if(position==0 ||  position==1){
				subList.add(new DeviceType(true, 0, 16, ""));
				subList.add(new DeviceType(true, 0, 9, ""));
				subList.add(new DeviceType(true, 0, 13, ""));
				subList.add(new DeviceType(true, 0, 15, ""));
				// Type 15 is listed twice here, once with the four-argument constructor and once
				// with the five-argument form, under every package.
				subList.add(new DeviceType(true, 0, 15,"",3));
			}
			if(position==0 || position==6){
				subList.add(new DeviceType(true, 0, 14, ""));
			}
			if(position==0 || position==6){
				subList.add(new DeviceType(true, 0, 29, ""));
			}
			if(position==0 || position==6){
				subList.add(new DeviceType(true, 0, 5, ""));
			}
			// Every grid is made visible first, because a reused page may still carry an earlier
			// hidden state. Empty grids are then hidden again.
			recyclerWifiDevice.setVisibility(View.VISIBLE);
			recyclerSubDevice.setVisibility(View.VISIBLE);
			recyclerNbDevice.setVisibility(View.VISIBLE);
			recyclerMobileDevice.setVisibility(View.VISIBLE);
			if(SmartHomeUtils.isEmptyList(wifiList)){
				recyclerWifiDevice.setVisibility(View.GONE);
			}
			if(SmartHomeUtils.isEmptyList(subList)){
				recyclerSubDevice.setVisibility(View.GONE);
			}
			if(SmartHomeUtils.isEmptyList(nbList)){
				recyclerNbDevice.setVisibility(View.GONE);
			}
			if(SmartHomeUtils.isEmptyList(mobileList)){
				recyclerMobileDevice.setVisibility(View.GONE);
			}
			// Sub-device mode leaves only the ZigBee grid on screen. This has to come after the
			// reset above, which would otherwise undo it.
			if(is_sub){
				recyclerWifiDevice.setVisibility(View.GONE);
				recyclerNbDevice.setVisibility(View.GONE);
				recyclerMobileDevice.setVisibility(View.GONE);
			}
			// The lists were filled after the adapters were created, so the adapters are told once
			// here to redraw with the new contents.
			mSubAdapter.notifyDataSetChanged();
			mWifiAdapter.notifyDataSetChanged();
			mNbAdapter.notifyDataSetChanged();
			mMobileAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The right-hand button hands the unchanged extras on, including any is-sub flag and
	 * device-mac value, before this chooser closes.
	 */
	@OnClick({R.id.title_bar_return, R.id.title_bar_more})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.title_bar_return:
				finish();
				break;
			case R.id.title_bar_more:
				openActivity(AddDeviceActivity.class,getIntent().getExtras());
				finish();
				break;
		}
	}

}
