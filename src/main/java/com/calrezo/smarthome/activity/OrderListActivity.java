/*
 * Shows the user's payment orders as a paged list. onCreate builds the adapter over myPayOrders
 * and asks for the first 10 orders. Each scroll to the list's end calls onLoadMore, which asks for
 * 10 more starting at orderOffset. GetOrderListCallback parses each reply, appends the orders it
 * can read to myPayOrders and advances orderOffset. On the UI thread it then ends the load-more
 * spinner, turns load-more off after an empty page and refreshes the adapter. Tapping a row opens
 * OrderDetailsActivity with that order.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpErrCode;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.MyPayOrder;
import com.calrezo.utils.UsefullUtill;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements FamiliarRecyclerView.OnItemClickListener, FamiliarRefreshRecyclerView.OnLoadMoreListener {

	/**
	 * Null until initData runs; the callback only refreshes it when it is set.
	 */
	private FamiliarEasyAdapter<MyPayOrder> adapter;
	/**
	 * Single list read by the adapter and appended to by GetOrderListCallback; nothing shown here
	 * clears it, so pages accumulate in arrival order.
	 */
	private ArrayList<MyPayOrder> myPayOrders = new ArrayList<>();
	/**
	 * Counts every entry the server has returned, including ones that failed to parse, so the next
	 * request starts after all of them rather than after the rows shown.
	 */
	private int orderOffset = 0;
	private FamiliarRefreshRecyclerView recyclerOrderList;

	/**
	 * 获取label
	 */
	private SpannableString getContentSpannableString(String contentMain, String contentValues){
		// Builds "main\nvalues", or just the values when main is empty. contentValues must be
		// non-null because its length sets where the span starts.
		String msg;
		if (!TextUtils.isEmpty(contentMain)) {
			msg = contentMain + "\n" + contentValues;
		} else {
			msg = contentValues;
		}
		SpannableString spanText = new SpannableString(msg);

		// 设置内容文本的字体大小
		spanText.setSpan(new AbsoluteSizeSpan(getResources()
				.getDimensionPixelSize(R.dimen.font_size_6)), msg.length()
				- contentValues.length(), msg.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spanText;
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList(int posion, int num) {
		// The callback holds the activity only weakly, so the activity is not kept alive while the
		// request is pending.
		HmHttpManage.getInstance().getOrderList(posion, num, new GetOrderListCallback(this));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The adapter is given myPayOrders itself; rows appear once the callback appends to it and
		// calls notifyDataSetChanged.
		adapter = new FamiliarEasyAdapter<MyPayOrder>(this, R.layout.item_order, myPayOrders) {

			@Override
			public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
				// A fresh holder is built on every bind and looks up the three row views through
				// the library's holder.
				OrderListActivity.ViewHolder myHolder = new OrderListActivity.ViewHolder();
				myHolder.init(holder);
				// A position outside the list leaves the row's views as they were.
				if(myPayOrders.size()<=position||position<0) return;
				MyPayOrder myPayOrder = myPayOrders.get(position);
				if (myPayOrder!=null) {
					myHolder.txtConsumeAmount.setText(myPayOrder.getPayment());
					// Stays empty for a payment content other than 1, 2 or 3; in that case the
					// label shows only the time line and the icon is not set.
					String remindType = "";
					switch (myPayOrder.getPaymentContent()) {
						case 1:
							myHolder.imgConsumeType.setImageResource(R.drawable.icon_consume_check_sms);
							remindType = getString(R.string.txt_sms_remind_buy);
							break;
						case 2:
							myHolder.imgConsumeType.setImageResource(R.drawable.icon_consume_check_phone);
							remindType = getString(R.string.txt_phone_remind_buy);
							break;
						case 3:
							myHolder.imgConsumeType.setImageResource(R.drawable.icon_consume_check_email);
							remindType = getString(R.string.txt_email_remind_buy);
							break;
					}
					// Status selects the text after the tab: 1 waiting for payment, 2 paid, 3
					// timed out, 5 and 7 refund, 10 cancelled. Any other code shows the
					// registration time followed by an empty tab.
					switch (myPayOrder.getStatus()) {
						case 1:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t" + getString(R.string.txt_order_wait_pay)));
							break;
						case 2:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getPaymentTime() + "\t" + getString(R.string.txt_order_payed)));
							// For a paid order the time falls back from paymentTime to payTime to
							// registrationTime. Each later setText replaces the earlier one, so
							// the first non-empty time wins.
							if (TextUtils.isEmpty(myPayOrder.getPaymentTime())) {
								myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getPayTime() + "\t" + getString(R.string.txt_order_payed)));
								if (TextUtils.isEmpty(myPayOrder.getPayTime())) {
									myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t" + getString(R.string.txt_order_payed)));
								}
							}
							break;
						case 3:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t" + getString(R.string.txt_order_time_out)));
							break;
						case 5:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t" + getString(R.string.txt_order_refund)));
							break;
						case 7:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t" + getString(R.string.txt_order_refund)));
							break;
						case 10:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t" + getString(R.string.txt_order_cancel)));
							break;
						default:
							myHolder.txtConsumeContent.setText(getContentSpannableString(remindType, myPayOrder.getRegistrationTime() + "\t"));
							break;
					}
				}
			}
		};
		recyclerOrderList.setAdapter(adapter);
		// Only load-more paging is used; there is no pull-to-refresh, so the list is never
		// reloaded from offset 0 on this screen.
		recyclerOrderList.setPullRefreshEnabled(false);
		recyclerOrderList.setLoadMoreEnabled(true);
		recyclerOrderList.setOnLoadMoreListener(this);
		recyclerOrderList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_order_list);
		recyclerOrderList = (FamiliarRefreshRecyclerView) findViewById(R.id.recycler_order_list);
		showHeadView(true);
		showReturnView(true);
		showTitleView(true);
		setTitle(getString(R.string.txt_order_check));
		initData();
		// The first page starts at 0, which matches orderOffset's initial value.
		getOrderList(0, 10);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
		// Ignores clicks whose position falls outside the list.
		if (position >= 0 && position < myPayOrders.size()) {
			MyPayOrder myPayOrder = myPayOrders.get(position);
			Bundle extras = new Bundle();
			extras.putString("payId", myPayOrder.getPayId());
			// The whole order is passed as a JSON string along with its payId.
			extras.putString("payment_json", UsefullUtill.getJSONStr(myPayOrder));
			openActivity(OrderDetailsActivity.class, extras);
        }
	}

	@Override
	public void onLoadMore() {
		// The next page starts after the entries the server has already returned. With 20 returned,
		// the request is offset 20, count 10.
		getOrderList(orderOffset, 10);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 订单列表项视图
	 */
	private static class ViewHolder {
		public ImageView imgConsumeType;
		public TextView txtConsumeContent;
		public TextView txtConsumeAmount;

		public void init(FamiliarEasyAdapter.ViewHolder holder) {
			imgConsumeType = (ImageView) holder.findView(R.id.img_consume_type);
			txtConsumeContent = (TextView) holder.findView(R.id.txt_consume_content);
			txtConsumeAmount = (TextView) holder.findView(R.id.txt_consume_amount);
		}
	}

	/**
	 * 获取订单列表回调
	 */
	private static class GetOrderListCallback extends Dialogback<String> {
        /**
         * Weak, so a pending request does not keep the activity alive; get() returns null once it
         * has been collected.
         */
        private WeakReference<OrderListActivity> orderListActivity;
        public GetOrderListCallback(OrderListActivity activity) {
            super(activity);
            orderListActivity = new WeakReference<>(activity);
        }

        /**
         * Ends the spinner on the UI thread, and does nothing if the activity is already gone.
         */
        private void finishLoadMore() {
            final OrderListActivity activity = orderListActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.recyclerOrderList.loadMoreComplete();
                    }
                });
            }
        }

        @Override
        public void onError(final Response<String> response) {
            try {
                BaseApplication.getLogger().e("code:"+response.code());
                // The spinner is ended before the superclass error handling, so a failed page does
                // not leave load-more stuck.
                finishLoadMore();
                super.onError(response);
            } catch (final Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(final Response<String> response) {
            try {
                BaseApplication.getLogger().d("code:" + response.code() + "\tbody:" + response.body());
                // Expects a body of the form {"code":…, "data":{"list":[…]}}, where every list
                // element is an order object.
                JSONObject jsonObject = new JSONObject(response.body());
                int code = jsonObject.getInt("code");
                int listSize = 0;
                if (code == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    listSize = jsonArray.length();
                    for (int i = 0; i < listSize; i++) {
                        MyPayOrder myPayOrder = UsefullUtill.getModelFromJSONStr(jsonArray.getString(i), MyPayOrder.class);
                        if(myPayOrder!=null){
                            orderListActivity.get().myPayOrders.add(myPayOrder);
                        }
                        // Advances once per returned entry even when parsing gives null. For
                        // example, 10 entries with one unreadable add 9 orders but move the offset
                        // by 10.
                        orderListActivity.get().orderOffset++;
                    }
                } else {
                    // A non-200 code leaves listSize at 0, so load-more is switched off below as
                    // if the list had ended.
                    XlinkUtils.shortErrTips(HmHttpErrCode.errCodeToString(code));
                }
                // Copied into a final local so the UI runnable can read it.
                final int finalListSize = listSize;
                orderListActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            orderListActivity.get().recyclerOrderList.loadMoreComplete();
                            // An empty page marks the end of the list; further scrolling sends no
                            // more requests.
                            if (finalListSize == 0) {
                                orderListActivity.get().recyclerOrderList.setLoadMoreEnabled(false);
                            }
                            if (orderListActivity.get().adapter != null) {
                                orderListActivity.get().adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
            } catch (Exception e) {
                // A malformed body is logged and the spinner ended, but load-more stays on, so the
                // next scroll retries from the same orderOffset.
                BaseApplication.getLogger().e(e);
                finishLoadMore();
            }
        }
    }
}
