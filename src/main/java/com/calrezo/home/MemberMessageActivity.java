/*
 * Collects one member's messages by finding every home in HomeManage whose user list includes that
 * member, then reading each such board in pages. The boards are read at the same time, each as its
 * own chain of readPage calls. Every finished board sends one MSG_HOME_DONE, and pendingHomes
 * counts these down until showMessages sorts the matches and shows them. found gathers results
 * from all chains, while messages is the adapter's list and changes only in showMessages.
 */
package com.calrezo.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.mode.HomeMessage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages one member (the "user_id" extra) posted on the message boards of the homes the
 * member shares with the user, newest first. Each home's board is read page by page
 * (getHomeMessages) and the member's messages are kept.
 */
public class MemberMessageActivity extends BaseActivity {

    /**
     * Page size; a page of exactly LIMIT entries is taken to mean more may follow.
     */
    private static final int LIMIT = 50;
    private static final int MSG_HOME_DONE = 10000;

    private String userId;
    /**
     * Boards still being read; set once in onCreate before any request starts.
     */
    private int pendingHomes;
    private final List<HomeMessage> messages = new ArrayList<>();
    /**
     * Matches from all homes, filled by the network callbacks and copied into messages at the end.
     */
    private final List<HomeMessage> found = new ArrayList<>();
    private FamiliarEasyAdapter<HomeMessage> mAdapter;
    private TextView txtNoMessage;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HOME_DONE) {
                pendingHomes--;
                // For example, three homes need three done messages, and the list appears after
                // the third, whether each board ended in success or error.
                if (pendingHomes <= 0) {
                    showMessages();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.home_activity_member_message);
        // A missing extra gives user id 0, kept as the string "0" like every id compared below.
        userId = getIntent().getIntExtra("user_id", 0) + "";
        String name = HomeManage.getInstance().getMemberName(userId);
        setTitle(TextUtils.isEmpty(name) ? userId : name);
        txtNoMessage = (TextView) findViewById(R.id.txt_member_no_message);
        FamiliarRecyclerView recyclerMessages = (FamiliarRecyclerView) findViewById(R.id.recycler_member_message);
        mAdapter = new FamiliarEasyAdapter<HomeMessage>(this, R.layout.item_home_message, messages) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                HomeMessage message = messages.get(position);
                ((CheckBox) holder.findView(R.id.cbx_message_del)).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.txt_tittle)).setText(message.getTitle());
                ((TextView) holder.findView(R.id.txt_content)).setText(message.getContent());
                ((TextView) holder.findView(R.id.txt_time)).setText(
                        Time.dateToString(Time.UTCDateStringDate(message.getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
            }
        };
        recyclerMessages.setAdapter(mAdapter);

        List<String> homeIds = new ArrayList<>();
        // A home without a user list is skipped, and the break counts the member once per home
        // even if listed twice.
        for (Home home : new ArrayList<>(HomeManage.getInstance().getHome())) {
            if (home.getUser_list() == null) {
                continue;
            }
            for (Home.UserListBean member : home.getUser_list()) {
                if ((member.getUser_id() + "").equals(userId)) {
                    homeIds.add(home.getId());
                    break;
                }
            }
        }
        pendingHomes = homeIds.size();
        // With no shared home there is nothing to wait for, so the empty state shows at once.
        if (homeIds.isEmpty()) {
            showMessages();
            return;
        }
        showHUDProgress();
        for (String homeId : homeIds) {
            readPage(homeId, 0);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Reads one page of the home's board; a full page asks for the next one. */
    private void readPage(final String homeId, final int offset) {
        HttpManage.getInstance().getHomeMessages(BaseApplication.getMyApplication(), homeId, offset, LIMIT, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                BaseApplication.getLogger().e("errCode:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                mHandler.sendEmptyMessage(MSG_HOME_DONE);
            }

            @Override
            public void onSuccess(int code, String response) {
                // received counts every entry on the page, not only the member's, so paging
                // follows the board's size. For example, 50 entries at offset 0 lead to a read at
                // offset 50, and 20 entries there end the board.
                int received = 0;
                try {
                    JSONArray list = new JSONObject(response).optJSONArray("list");
                    received = list == null ? 0 : list.length();
                    for (int i = 0; i < received; i++) {
                        HomeMessage message = UsefullUtill.getModelFromJSONStr(list.getString(i), HomeMessage.class);
                        // A message belongs to the member when its creator equals the user id
                        // string.
                        if (message != null && userId.equals(message.getCreator())) {
                            found.add(message);
                        }
                    }
                } catch (Exception e) {
                    // If one entry fails to parse, received already holds the page length, so
                    // paging goes on. If the answer itself does not parse, received stays 0 and
                    // the board ends.
                    BaseApplication.getLogger().e(e);
                }
                if (received >= LIMIT) {
                    readPage(homeId, offset + received);
                } else {
                    // A short page and an error both end the board the same way, with one done
                    // message.
                    mHandler.sendEmptyMessage(MSG_HOME_DONE);
                }
            }
        });
    }

    private void showMessages() {
        dismissHUMProgress();
        // Sorted newest first by creation time; a time that does not parse compares equal to any
        // other.
        Collections.sort(found, new Comparator<HomeMessage>() {
            @Override
            public int compare(HomeMessage o1, HomeMessage o2) {
                Date first = Time.UTCDateStringDate(o1.getCreate_time());
                Date second = Time.UTCDateStringDate(o2.getCreate_time());
                if (first == null || second == null) {
                    return 0;
                }
                return second.compareTo(first);
            }
        });
        messages.clear();
        messages.addAll(found);
        // An empty result shows the no-message text in place of the list.
        txtNoMessage.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }
}
