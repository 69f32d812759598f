/*
 * Shows one home's messages in a paged list with an edit mode for deleting selected ones. Each
 * page from getHomeMessages is merged into homeMessageMap by message id. Every load, failure or
 * finished delete batch posts MSG_REFRESH_UI, so perRefreshUI rebuilds homeMessageModeList from
 * the map, newest first, on the handler's thread. The title-bar button toggles showDelBtn, which
 * shows delete checkboxes and turns off paging; the delete button gathers the checked rows, asks
 * for confirmation, then sends one delete request per message. offset is the server paging
 * position shared by loading and deleting.
 */
package com.calrezo.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.HomeMessage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.calrezo.widget.recyclerview.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

// 家庭 消息
public class HomeMessageActivity extends BaseActivity implements
                FamiliarRefreshRecyclerView.OnLoadMoreListener,View.OnClickListener,
                FamiliarRefreshRecyclerView.OnPullRefreshListener {
	/**
	 * Set by onLoadMore and cleared in perRefreshUI, which then calls loadMoreComplete so the
	 * footer stops spinning whether the page arrived or the request failed.
	 */
	private boolean isLoadMore;
	private TextView txtTitleRight;
	/**
	 * Grows by the number of items in each response and drops by one per successful delete, so the
	 * next page starts after the messages still held. Example: two full pages give 20, deleting 3
	 * leaves 17, and the next request asks from 17.
	 */
	private int offset = 0;
	private int limit = 10;
	private String homeId;// 家庭ID
	private RelativeLayout iclNoDate;// 没有数据时背景
	private FamiliarRefreshRecyclerView recyclerDiary;
    /**
     * Edit mode flag, read by row binding, item clicks and onLoadMore; perRefreshUI forces it back
     * to false when no messages remain.
     */
    private boolean showDelBtn;// 显示删除按钮
    private FamiliarEasyAdapter<HomeMessageMode> mAdapter;
	private TextView txtMessageDel;
    //家庭消息
    private ConcurrentHashMap<String, HomeMessage> homeMessageMap = new ConcurrentHashMap<String, HomeMessage>();// 家庭消息
    /**
     * Backing list of the adapter; perRefreshUI replaces its contents with new wrappers, so every
     * checked state is cleared after each load or delete.
     */
    private List<HomeMessageMode> homeMessageModeList = new ArrayList<HomeMessageMode>();

	private static final int MSG_REFRESH_UI = 100000;//刷新UI
	/**
	 * Created without an explicit looper on the thread that builds the activity, so the network
	 * callbacks route all view updates through handleMessage rather than touching views
	 * themselves.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				perRefreshUI();
				break;
			}
		};
	};

	private void initData() {
        // Binds each row from homeMessageModeList by position, reading the wrapper's checked state
        // and the wrapped message.
        mAdapter = new FamiliarEasyAdapter<HomeMessageMode>(this,
                R.layout.item_home_message, homeMessageModeList) {
			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
				CheckBox cbxMessageDel = (CheckBox) holder.findView(R.id.cbx_message_del);
				TextView txtTittle = (TextView) holder.findView(R.id.txt_tittle);
				TextView txtContent = (TextView) holder.findView(R.id.txt_content);
				TextView txtTime = (TextView) holder.findView(R.id.txt_time);
				HomeMessageMode homeMessageMode = homeMessageModeList.get(position);
				if (homeMessageMode != null) {
					cbxMessageDel.setTag(homeMessageMode);
					// The tag is updated and the listener replaced before setChecked, so on a
					// recycled row the state written back lands on the row now bound, not on the
					// one it showed before.
					cbxMessageDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (buttonView.getTag() != null && buttonView.getTag() instanceof HomeMessageMode) {
								((HomeMessageMode) buttonView.getTag()).delChecked = isChecked;
							}
						}
					});
					cbxMessageDel.setChecked(homeMessageMode.delChecked);
					HomeMessage message = homeMessageMode.homeMessage;
					if (message != null) {
						// In edit mode the checkbox appears only if the current user wrote the
						// message or created the home; otherwise it stays hidden.
						if (showDelBtn) {
							// The creator is stored as a string, so the numeric user id is turned
							// into text by prefixing an empty string before comparing.
							if (message.getCreator().equals("" + BaseApplication.getMyApplication().getUserInfo().getId())// 当前消息创建者是自己
									|| HomeManage.getInstance().getHomeCreator(homeId) == BaseApplication
											.getMyApplication().getUserInfo().getId())//当前用户是家庭的创建者
							{
								cbxMessageDel.setVisibility(View.VISIBLE);
							}else {
								cbxMessageDel.setVisibility(View.GONE);	
							}
						}else {
								cbxMessageDel.setVisibility(View.GONE);
						}
						
						txtTittle.setText(message.getTitle());
						String mContent = message.getContent();
						// Content may be a JSON object carrying a "content" field; if parsing
						// fails, the raw string is shown and the exception is only logged.
						try {
							mContent = new JSONObject(mContent).getString("content");
						} catch (Exception e) {
							BaseApplication.getLogger().e(e);
						}

						txtContent.setText(mContent);

						// The member's name comes from the home's member list, but the user's own
						// messages show their current nickname instead.
						String creator = HomeManage.getInstance().getMemberName(message.getCreator());
						if (message.getCreator().equals("" + BaseApplication.getMyApplication().getUserInfo().getId())) {
							creator = BaseApplication.getMyApplication().getUserInfo()
									.getNickname();
						}

						StringBuffer buffer = new StringBuffer();
						// The creation time is parsed as UTC and shown as date and time, followed
						// by two spaces and the creator's name.
						buffer.append(Time.dateToString(Time.UTCDateStringDate(message.getCreate_time()),
								"yyyy-MM-dd HH:mm:ss"));
						buffer.append("  ").append(creator);

						txtTime.setText(buffer.toString());
					}
				}
			}
		};
		
		recyclerDiary.setAdapter(mAdapter);
		// Tapping a row in edit mode toggles its selection under the same permission test as the
		// checkbox, so rows without a visible box cannot be selected.
		recyclerDiary.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
				if (showDelBtn) {
					// Guards against a position outside the list, which the list's extra header or
					// footer views could produce.
					if (position < homeMessageModeList.size()) {
						HomeMessageMode homeMessageMode = homeMessageModeList.get(position);
						if(homeMessageMode!=null){
							HomeMessage message = homeMessageMode.homeMessage;
							if(message!=null){
								if(message.getCreator().equals("" + BaseApplication.getMyApplication().getUserInfo().getId())// 当前消息创建者是自己
										|| HomeManage.getInstance().getHomeCreator(homeId) == BaseApplication.getMyApplication().getUserInfo().getId()){//当前用户是家庭的创建者
									homeMessageMode.delChecked = !homeMessageMode.delChecked;
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		});
		
	}

	//刷新UI
    private void perRefreshUI() {
        // With no messages the empty placeholder shows, the edit button hides, and edit mode is
        // switched off with load-more restored, just as tapping Cancel would do.
        if (homeMessageMap.size() > 0) {
			iclNoDate.setVisibility(View.GONE);//没有数据时背景
            txtTitleRight.setVisibility(View.VISIBLE); //编辑
        }else {
        	iclNoDate.setVisibility(View.VISIBLE);
        	txtTitleRight.setVisibility(View.GONE);
        	showDelBtn = false;
 			txtTitleRight.setText(showDelBtn ? R.string.cancel
 	                : R.string.Edat);
 			txtMessageDel.setVisibility(showDelBtn?View.VISIBLE:View.GONE);
	        if (showDelBtn) {
	            recyclerDiary.setLoadMoreEnabled(false);
	            recyclerDiary.setLoadMoreView(null);
	        } else {
	        	recyclerDiary.setLoadMoreView(new CustomLoadMoreView(this));
	            recyclerDiary.setLoadMoreEnabled(true);
	        }
        }

		List<HomeMessage> messageList = new ArrayList<HomeMessage>();
		messageList.addAll(homeMessageMap.values());
        
		//按时间降序排列
		Collections.sort(messageList, new Comparator<HomeMessage>() {
			@Override
			public int compare(HomeMessage o1, HomeMessage o2) {
				Date dateFirst = Time.UTCDateStringDate(o1.getCreate_time());
				Date dateSecond = Time.UTCDateStringDate((o2.getCreate_time()));
				return (dateFirst==null || dateSecond==null || dateFirst.getTime()==dateSecond.getTime()) ? 0
						: (dateFirst.getTime()>dateSecond.getTime() ? -1: 1);
			}
		});
		// The list is rebuilt on each refresh because the map, not the list, holds the messages.
		homeMessageModeList.clear();
		for (HomeMessage homeMessage : messageList) {
			homeMessageModeList.add(new HomeMessageMode(homeMessage));
		}
        
        if (isLoadMore) {
 			recyclerDiary.loadMoreComplete();
 			isLoadMore = false;
 		}
		// Hides the progress shown by getHomeMessages or delMessage.
		dismissHUMProgress();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a home id there is nothing to load, so the activity closes before any layout is
		// set.
		homeId = getIntent().getStringExtra("home_id");
		if (homeId == null) {
			BaseApplication.getLogger().e("mHome is null");
			finish();
			return;
		}
		setContentLayout(R.layout.activity_message);

		iclNoDate = (RelativeLayout)findViewById(R.id.icl_no_date);
		iclNoDate.setVisibility(View.VISIBLE);
		
		recyclerDiary = (FamiliarRefreshRecyclerView) findViewById(R.id.recycler_diary);
		txtMessageDel = (TextView) findViewById(R.id.message_del);
		txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
		txtTitleRight.setOnClickListener(this);
		txtMessageDel.setOnClickListener(this);
		
		// 下拉刷新监听
		recyclerDiary.setOnPullRefreshListener(this);
		// 上拉加载更多监听
		recyclerDiary.setOnLoadMoreListener(this);
		
		//正在编辑
		txtTitleRight.setText(showDelBtn ? R.string.cancel
                : R.string.Edat);
		txtTitleRight.setVisibility(View.VISIBLE);
		txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
		
		// 设置下拉刷新进度条颜色值，可设置多个
		recyclerDiary.setColorSchemeColors(0xFFFF5000, 0xFFFF0000,0xFFFFFF00,  0xFF00FF00);
		// 初始状态不需要下拉刷新功能
		recyclerDiary.setPullRefreshEnabled(false);
		//加载更多
		recyclerDiary.setLoadMoreView(new CustomLoadMoreView(this));
		recyclerDiary.setLoadMoreEnabled(true);
		
		// 设置标题布局是否显示
		showHeadView(true);
	    showReturnView(true);
	    showTitleView(true);
	    setTitle(getString(R.string.news));
	    
		initData();
		// The first request uses offset 0 and fills the empty map.
		getHomeMessages();
		
	}

	// 删除家庭的全部消息
	private void delAllHomeMessages(String homeId) {
		// Both results are only logged; neither changes homeMessageMap nor posts a refresh.
		HttpManage.getInstance().delAllHomeMessage(BaseApplication.getMyApplication(), homeId,
				new HttpManage.ResultCallback<String>() {

					@Override
					public void onError(Header[] headers, HttpManage.Error error) {
						if (error != null) {
							BaseApplication.getLogger().e(
									"errCode:" + error.getCode() + "\terrString:"
											+ SmartHomeUtils.showHttpCode(error.getCode()));
						} else {
							BaseApplication.getLogger().e("error is null");
						}
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						BaseApplication.getLogger().d("response:" + response);
					}
				});
	}

	private void delMessage(final List<HomeMessage> messageList) {
		showHUDProgress();
		// Copy used as a countdown of pending requests: each callback removes its message, and the
		// one that empties it posts the single refresh. Example: of 3 requests, 2 succeed and 1
		// fails; after the third reply the map has lost 2, offset is down 2, and the list
		// refreshes once.
		final List<HomeMessage> delMessageList = new ArrayList<HomeMessage>();
		delMessageList.addAll(messageList);
		// Requests are sent together, one per message, without waiting for earlier ones to finish.
		for (int i = 0; i < messageList.size(); i++) {
			final HomeMessage message = messageList.get(i);
			HttpManage.getInstance().delHomeMessage(BaseApplication.getMyApplication(), homeId, message.getId(),
					new HttpManage.ResultCallback<String>() {

						@Override
						public void onError(Header[] headers, HttpManage.Error error) {
							if (error != null) {
								BaseApplication.getLogger().e(
										"errCode:" + error.getCode()
												+ "	errString:"
												+ SmartHomeUtils
														.showHttpCode(error
																.getCode()));
							} else {
								BaseApplication.getLogger().e("error is null");
							}
							// Failures count toward completion as well, so the progress is still
							// dismissed once every reply is in.
							delMessageList.remove(message);
							// On failure the message stays in the local map, and offset is
							// left as it is.
							if (delMessageList.size() <= 0) {
								mHandler.sendEmptyMessage(MSG_REFRESH_UI);
							}
						}

						@Override
						public void onSuccess(int statusCode, String response) {
							BaseApplication.getLogger().d("response:" + response);
							// Deleted messages no longer take up server positions, so offset moves
							// back to keep the next page from skipping messages.
							offset--;
							delMessageList.remove(message);
							homeMessageMap.remove(message.getId());
							if (delMessageList.size() <= 0) {
								mHandler.sendEmptyMessage(MSG_REFRESH_UI);
							}
						}
					});
		}
	}

	private void getHomeMessages() {
		showHUDProgress();
		HttpManage.getInstance().getHomeMessages(BaseApplication.getMyApplication(), homeId, offset, limit, new HttpManage.ResultCallback<String>() {

			@Override
			public void onError(Header[] headers, HttpManage.Error error) {
				if (error != null) {
					BaseApplication.getLogger().e(
							"errCode:" + error.getCode() + "	errString:"
									+ SmartHomeUtils.showHttpCode(error.getCode()));
				} else {
					BaseApplication.getLogger().e("error is null");
				}
				// Posting the refresh on error still hides the progress and ends a pending
				// load-more.
				mHandler.sendEmptyMessage(MSG_REFRESH_UI);
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				BaseApplication.getLogger().d("response:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("list")) {
						JSONArray dataJsons = jsonObject.getJSONArray("list");
						// Counts every returned item, even ones that fail to parse, so offset
						// stays in step with the server's positions.
						offset = offset + dataJsons.length();
						for (int i = 0; i < dataJsons.length(); i++) {
							HomeMessage message = UsefullUtill.getModelFromJSONStr(dataJsons.getString(i), HomeMessage.class);
							if (message != null) {
								// Keyed by id, so a message sent again replaces the earlier copy
								// instead of appearing twice.
								homeMessageMap.put(message.getId(), message);
							}
						}
					}
				} catch (Exception e) {
					BaseApplication.getLogger().e(e);
				}
				// Refreshes even after a parse error, so the progress never stays on screen.
				mHandler.sendEmptyMessage(MSG_REFRESH_UI);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /* (non-Javadoc)
    /* @see android.view.View.OnClickListener#onClick(android.view.View)
    /* @param v
    /* * 处理单击事件 
    */
	@Override
	public void onClick(View v) {
		if (v.getId() == txtTitleRight.getId()) {// 编辑
			// Entering edit mode turns off load-more so a new page cannot rebuild the list and
			// clear selections while the user is choosing.
			showDelBtn = !showDelBtn;
			txtTitleRight.setText(showDelBtn ? R.string.cancel
	                : R.string.Edat);
			txtMessageDel.setVisibility(showDelBtn?View.VISIBLE:View.GONE);
	        if (showDelBtn) {
	            recyclerDiary.setLoadMoreEnabled(false);
	            recyclerDiary.setLoadMoreView(null);
	        } else {
	        	recyclerDiary.setLoadMoreView(new CustomLoadMoreView(this));
	            recyclerDiary.setLoadMoreEnabled(true);
	        }
			mAdapter.notifyDataSetChanged();
		}  else if (v.getId() == txtMessageDel.getId()) {// 删除
			// Collects the messages whose wrapper is checked in the current list.
			final List<HomeMessage> homeMessagesDel = new ArrayList<HomeMessage>();
			for (int i = 0; i < homeMessageModeList.size(); i++) {
				HomeMessageMode homeMessageMode = homeMessageModeList.get(i);
				if(homeMessageMode!=null && homeMessageMode.delChecked && homeMessageMode.homeMessage!=null){
					homeMessagesDel.add(homeMessageMode.homeMessage);
				}
			}
			// With nothing checked, a short error tip shows and no dialog opens.
			if (homeMessagesDel.size() <= 0) {
				XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.err_no_message_del));
				return;
			}

			MLAlertDialog.Builder builder = new MLAlertDialog.Builder(this);
			// The dialog title is filled in with the number of messages about to be deleted.
			builder.setTitle(String.format(BaseApplication.getMyApplication().getString(R.string.title_make_sure_del_message), "" + homeMessagesDel.size()));
			builder.setMessage("");
			builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion starts only after confirmation; the negative button just closes the
					// dialog.
					delMessage(homeMessagesDel);
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create();
			builder.show();
		}	
	}

    /**
     * 下拉刷新
     */
	@Override
	public void onPullRefresh() {
		
	}
		
	/**
     * 上拉加载
     */
	@Override
	public void onLoadMore() {
		// In edit mode a load-more is ended at once without a request, matching the disabled
		// footer.
		if(showDelBtn){
			recyclerDiary.loadMoreComplete();
			return ;
		}
		// Marks this load so perRefreshUI ends the footer when the page arrives or fails.
		isLoadMore = true;
		getHomeMessages();
	}

	/** 家庭消息 实体*/
	private static class HomeMessageMode {
		/**
		 * Per-row selection held in the wrapper rather than in HomeMessage, so it is lost whenever
		 * the list is rebuilt.
		 */
		public boolean delChecked;
		public HomeMessage homeMessage;

		public HomeMessageMode(HomeMessage homeMessage) {
			this.homeMessage = homeMessage;
		}
	}

}
