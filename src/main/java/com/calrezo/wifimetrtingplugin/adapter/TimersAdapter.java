/*
 * Shows a device's timers as a RecyclerView list, one row per WifiMetrtingPluginTiming, with
 * weekday text, a start-end time range and an enable toggle. bind turns each timer's WFr bits and
 * its TSr/TEr arrays into text and colours. It also stores the timer as the tag of each child
 * view, so the listeners handed in by the owner can tell which timer was touched. Those listeners
 * are shared by every row. setResults swaps the list and redraws all rows.
 */
package com.calrezo.wifimetrtingplugin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.adapter.BaseAdapter;
import com.calrezo.baselibrary.mode.WifiMetrtingPluginTiming;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.metrtingplugin.R;
import com.calrezo.widget.togglebutton.ToggleButton;

import java.util.List;

public class TimersAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, not copied, and getResults returns that same list; positions
     * in it match adapter positions.
     */
    private List<WifiMetrtingPluginTiming> results;
    /**
     * The click and toggle listeners are attached again on every bind, while the long-click
     * listener is attached once when a holder is built.
     */
    private ToggleButton.OnToggleChanged onToggleChanged;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public TimersAdapter(Context context, List<WifiMetrtingPluginTiming> results, View.OnClickListener onClickListener, ToggleButton.OnToggleChanged onToggleChanged, View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.results = results;
        this.onClickListener = onClickListener;
        this.onToggleChanged = onToggleChanged;
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Fills one recycled row, so every view state (divider visibility, toggle, colours, tags,
     * listeners) is set in both branches to overwrite whatever a previous timer left behind.
     */
    private void bind(ItemViewHolder vh, int position) {
        WifiMetrtingPluginTiming timer = results.get(position);
        String weekStr = "";
        String startStr = "";
        String endStr = "";
        // An empty result means no weekday applies and falls through to the one-time label below.
        weekStr = SmartHomeUtils.getWkString(BaseApplication.getMyApplication(), timer.getWFr());

        // Only the last row hides its divider, and INVISIBLE keeps the row height the same as the
        // others.
        if (position == results.size() - 1) {
            vh.viewDivide.setVisibility(View.INVISIBLE);
        } else {
            vh.viewDivide.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(weekStr)) {
            weekStr = BaseApplication.getMyApplication().getString(R.string.one_time);
        }

        // TSr and TEr are read at indexes 0 to 3; a shorter list throws here and is only logged,
        // leaving the failed string empty, so the row may show just "-".
        try {
            // One-time timers (no weekday bits) also show the month and day
            if (timer.getWFr() == 128 || timer.getWFr() == 0) {
                // For TSr [3, 9, 7, 5] this gives "03-09 07:05".
                startStr = numFormat(timer.getTSr().get(0)) + "-" + numFormat(timer.getTSr().get(1)) + " " + numFormat(timer.getTSr().get(2)) + ":" + numFormat(timer.getTSr().get(3));
                endStr = numFormat(timer.getTEr().get(0)) + "-" + numFormat(timer.getTEr().get(1)) + " " + numFormat(timer.getTEr().get(2)) + ":" + numFormat(timer.getTEr().get(3));
            } else {
                // Repeating timers show only indexes 2 and 3, e.g. "07:05".
                startStr = numFormat(timer.getTSr().get(2)) + ":" + numFormat(timer.getTSr().get(3));
                endStr = numFormat(timer.getTEr().get(2)) + ":" + numFormat(timer.getTEr().get(3));
            }

        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

        // The high bit of WFr marks the timer as enabled
        if (timer.getWFr() >= 128) {
            vh.toggleTimerEnable.setToggleOn();
            vh.txtStartTime.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed));
            vh.txtWeekFlag.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed));
        } else {
            vh.toggleTimerEnable.setToggleOff();
            vh.txtStartTime.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer));
            vh.txtWeekFlag.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.txt_wifi_metrting_plugin_timer));
        }

        // Each listener gets a view, not a position, so the timer is read back from the tag of
        // whichever view fired.
        vh.toggleTimerEnable.setTag(timer);
        vh.txtWeekFlag.setTag(timer);
        vh.txtStartTime.setTag(timer);
        vh.itemView.setTag(timer);

        vh.txtWeekFlag.setText(weekStr);
        vh.txtStartTime.setText(startStr + "-" + endStr);
        vh.toggleTimerEnable.setOnToggleChanged(onToggleChanged);
        vh.txtStartTime.setOnClickListener(onClickListener);
        vh.txtWeekFlag.setOnClickListener(onClickListener);

    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String numFormat(int i) {
        String str = "";
        if (i >= 10) {
            str = i + "";
        } else {
            str = "0" + i;
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ItemViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of any other holder type are left unbound.
        if (holder instanceof ItemViewHolder) {
            bind((ItemViewHolder) holder, position);
        }
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params are used.
        return layoutInflater.inflate(R.layout.item_timer, parent, false);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView txtWeekFlag;
        public TextView txtStartTime;
        public ToggleButton toggleTimerEnable;
        public View viewDivide;

        /**
         * Fields are filled once per holder and reused across binds; only the tags and per-bind
         * listeners change.
         */
        public ItemViewHolder(final View realContentView) {
            super(realContentView);
            BaseApplication.getLogger().e("ItemViewHolder");
            this.itemView = realContentView;
            txtStartTime = (TextView) realContentView.findViewById(R.id.txt_start_time);
            txtWeekFlag = (TextView) realContentView.findViewById(R.id.txt_week_flag);
            toggleTimerEnable = (ToggleButton) realContentView.findViewById(R.id.toggle_timer_enable);
            viewDivide = realContentView.findViewById(R.id.view_divide);

            // A tap anywhere on the row is routed through txtStartTime, so the owner's click
            // listener sees a view tagged with the timer, the same as a direct tap on the text.
            realContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtStartTime.callOnClick();
                }
            });

            // Every view in the row shares one long-click listener, each with the timer as its tag
            // after bind.
            realContentView.setOnLongClickListener(onLongClickListener);
            txtStartTime.setOnLongClickListener(onLongClickListener);
            txtWeekFlag.setOnLongClickListener(onLongClickListener);
            toggleTimerEnable.setOnLongClickListener(onLongClickListener);

            // Clears the row background on press and restores white on release or cancel, as press
            // feedback.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            realContentView.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));
                            break;
                        case MotionEvent.ACTION_UP:
                            realContentView.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            realContentView.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
                            break;
                    }
                    // Returning false lets the event go on to the click and long-click listeners.
                    return false;
                }
            };

            txtStartTime.setOnTouchListener(onTouchListener);
            txtWeekFlag.setOnTouchListener(onTouchListener);
            realContentView.setOnTouchListener(onTouchListener);

        }
    }


    public List<WifiMetrtingPluginTiming> getResults() {
        return results;
    }

    /**
     * A null list is ignored and the old rows stay; otherwise every row is rebound.
     */
    public void setResults(List<WifiMetrtingPluginTiming> results) {

        if (results == null) {
            return;
        }
        this.results = results;
        notifyDataSetChanged();
    }

}
