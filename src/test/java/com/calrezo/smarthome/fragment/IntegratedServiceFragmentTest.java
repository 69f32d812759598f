package com.calrezo.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.calrezo.Await;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.activity.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.cloud.CloudServer;

/**
 * The integrated-service tab of the main screen: its page comes from the service address as the
 * setting smarthome.server points it (the cloud stand-in on this machine), for the signed-in
 * user's LoginId (user id + "+" + phone).
 */
@RunWith(RobolectricTestRunner.class)
public class IntegratedServiceFragmentTest {

    private CloudServer cloud;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        cloud = HomeSession.reset();
    }

    @After
    public void tearDown() {
        if (main != null) {
            HomeSession.close(main);
        }
    }

    @Test
    public void theServicePageLoadsFromThisMachineWithTheUsersLoginId() throws Exception {
        // The main screen asks the cloud for the user and keeps it; the tab reads the kept user
        // when it is made, so it is the next main screen whose tab carries the user's LoginId.
        main = HomeSession.openMain();
        Await.until(() -> Hawk.contains("UserInfo"));
        HomeSession.close(main);
        RoomFragment.setInstanceNull();
        main = HomeSession.openMain();
        MainActivity home = main.get();

        home.findViewById(R.id.rb_main_service).performClick();
        Await.until(() -> MainActivity.getCurrentFrag() instanceof IntegratedServiceFragment
                && MainActivity.getCurrentFrag().isVisible());
        IntegratedServiceFragment tab = (IntegratedServiceFragment) MainActivity.getCurrentFrag();
        WebView web = tab.getView().findViewById(R.id.web_integrated_service);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(cloud.baseUrl() + "/service.html?LoginId=" + HomeSession.USER_ID + "+" + HomeSession.PHONE, url);
        assertEquals("127.0.0.1", Uri.parse(url).getHost());

        // The page itself, fetched from that address as the web view fetches it.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page.getInputStream()).contains("<h1>Integrated service</h1>"));
        boolean served = false;
        synchronized (cloud) {
            for (CloudServer.Request request : cloud.received) {
                served |= "/service.html".equals(request.path);
            }
        }
        assertTrue(served);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
