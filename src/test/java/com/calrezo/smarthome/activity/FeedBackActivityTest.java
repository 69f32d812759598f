/*
 * Tests the feedback path through four screens, each reached by following the intent the previous
 * one started. FeedBackActivity posts the typed text and finishes, and FeedBackDetailActivity
 * shows it as one bubble. Leaving the detail opens FeedBackListActivity, which fetches the user's
 * history from the cloud and shows each text with its reply. The tests change or seed the cloud's
 * feedbacks collection to play customer service's reply.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.row;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.smarthome.activity.AccountScreens.ME;
import static com.calrezo.smarthome.activity.AccountScreens.awaitRequest;
import static com.calrezo.smarthome.activity.AccountScreens.follow;
import static com.calrezo.smarthome.activity.AccountScreens.fromDrawer;
import static com.calrezo.smarthome.activity.AccountScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/**
 * Feedback from the settings: the text goes to the cloud and shows as sent; leaving it opens the
 * history, where customer service's reply shows under it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Shared with AccountScreens; posted requests are read from it, and its feedbacks collection
     * is edited under its lock.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AccountScreens.reset();
    }

    @After
    public void tearDown() throws Exception {
        AccountScreens.close();
    }

    @Test
    public void feedbackIsSentAndTheThreadShowsTheReply() throws Exception {
        MainActivity main = AccountScreens.signIn();
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        tap(settings.findViewById(R.id.txt_feed_back));
        FeedBackActivity feedback = follow(settings, FeedBackActivity.class);

        ((EditText) feedback.findViewById(R.id.edit_feed_back)).setText("The gateway drops off at night");
        // Sending posts the text to the feedback endpoint.
        tap(feedback.findViewById(R.id.txt_send));
        // awaitRequest waits for the POST and the test reads its JSON body: the text as content
        // and the signed-in user's id as user_id.
        JSONObject sent = new JSONObject(awaitRequest(cloud, "POST", "/v2/feedback").body);
        assertEquals("The gateway drops off at night", sent.getString("content"));
        assertEquals(ME, sent.getInt("user_id"));
        // The feedback screen finishes after the post, having started the detail screen followed
        // next.
        Await.until(feedback::isFinishing);
        FeedBackDetailActivity detail = follow(feedback, FeedBackDetailActivity.class);
        LinearLayout bubbles = (LinearLayout) detail.findViewById(R.id.feedback_container);
        // One bubble holding the user's text; no reply is stored yet.
        assertEquals(1, bubbles.getChildCount());
        assertEquals("The gateway drops off at night",
                ((TextView) bubbles.getChildAt(0).findViewById(R.id.txt_feedback_customer)).getText().toString());

        // Customer service replies; leaving the sent feedback opens the history.
        synchronized (cloud) {
            // Adds the reply to the record the post stored; the detail screen is not reloaded, so
            // only the history fetched next can show it.
            cloud.collection("feedbacks").getJSONObject(0).put("recontent", "Please update the gateway");
        }
        // The detail screen's back button opens the history.
        tap(detail.findViewById(R.id.title_bar_return));
        FeedBackListActivity history = follow(detail, FeedBackListActivity.class);
        final RecyclerView thread = (RecyclerView) history.findViewById(R.id.recycler_feedback);
        // The history loads asynchronously, so the test waits for the reply row before checking
        // the user's own row.
        Await.until(() -> rowTexts(thread, R.id.txt_feedback_customer_service).contains("Please update the gateway"));
        assertTrue(rowTexts(thread, R.id.txt_feedback_customer).contains("The gateway drops off at night"));
        // The list request carries the user id as a string parameter.
        assertEquals("" + ME, awaitRequest(cloud, "GET", "/v2/feedback/list").params.get("user_id"));
    }

    @Test
    public void theHistoryShowsTheUsersTextAboveTheReply() throws Exception {
        // Seeds a text with its reply before sign-in, so the history's first fetch returns it.
        synchronized (cloud) {
            cloud.collection("feedbacks").put(new JSONObject().put("id", 1).put("user_id", ME)
                    .put("content", "The gateway drops off at night").put("recontent", "Please update the gateway")
                    .put("createTime", "2024-05-01 10:00:00"));
        }
        MainActivity main = AccountScreens.signIn();
        SettingActivity settings = fromDrawer(main, R.id.tv_main_settings, SettingActivity.class);
        tap(settings.findViewById(R.id.txt_feed_back));
        FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
        // The title bar's right button opens the history straight from the feedback screen, with
        // nothing sent.
        tap(feedback.findViewById(R.id.title_tv_Right));
        FeedBackListActivity history = follow(feedback, FeedBackListActivity.class);
        final RecyclerView thread = (RecyclerView) history.findViewById(R.id.recycler_feedback);
        Await.until(() -> rowTexts(thread, R.id.txt_feedback_customer_service).contains("Please update the gateway"));
        // The user's row has a lower child index than the reply's row, so it shows above it.
        assertTrue(thread.indexOfChild(row(thread, R.id.txt_feedback_customer, "The gateway drops off at night"))
                < thread.indexOfChild(row(thread, R.id.txt_feedback_customer_service, "Please update the gateway")));
    }
}
