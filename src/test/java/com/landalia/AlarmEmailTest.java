/*
 * Follows the alarm e-mail flow through three screens. Each screen is opened with steps.open from
 * the intent the previous one started for a result. cameraSays plays the camera by pushing
 * ISetting callbacks through P2PHandler. steps.lastRequest returns what the app sent as a list of
 * command name and arguments. Results are passed back by hand, in the reverse order of opening.
 */
package com.landalia;

import static com.landalia.CameraSteps.CAMERA;
import static com.landalia.CameraSteps.idle;
import static com.landalia.CameraSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.landalia.activity.ChooseEmailTypeActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ModifyBoundEmailActivity;
import com.landalia.data.Contact;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * A camera's alarm e-mail, from the camera's screen: the camera tells its address and that it
 * takes an SMTP account; the user picks a provider, gives the address and the mailbox password,
 * the camera binds it, and the camera's screen shows the new address.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmEmailTest {

    private CameraSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new CameraSteps(true);
    }

    @After
    public void tearDown() {
        steps.closeScreens();
    }

    @Test
    public void theAlarmEmailIsBoundThroughAProvider() throws Exception {
        Contact camera = steps.cameraInList();
        MainControlActivity control = steps.open(MainControlActivity.class, new Intent().putExtra("contact", camera));
        // Opening the control screen asks the camera for its alarm e-mail, sending the camera's id
        // and password.
        assertEquals(Arrays.<Object>asList("getAlarmEmail", CAMERA, camera.contactPassword), steps.lastRequest("getAlarmEmail"));
        // Bit 0 of the result marks the answer to the question; the last value: manual set-up taken.
        cameraSays(new Reply() {
            @Override
            public void to(P2PInterface.ISetting setting) {
                setting.vRetAlarmEmailResultWithSMTP(1, "", 465, (byte) 1,
                        new String[]{"", "", "", "", "", CAMERA}, (byte) 1);
            }
        });
        TextView bound = (TextView) control.findViewById(R.id.tx_alarm_email_value);
        // The address in that reply is empty, so the row reads unbound.
        assertEquals(control.getString(R.string.alarm_email_unbound), bound.getText().toString());

        control.findViewById(R.id.rl_alarm_email).performClick();
        ShadowActivity.IntentForResult chooseRequest = shadowOf(control).getNextStartedActivityForResult();
        // The chooser is told that the camera takes SMTP, as the reply just given said.
        assertTrue(chooseRequest.intent.getBooleanExtra("isSurportSMTP", false));
        ChooseEmailTypeActivity choose = steps.open(ChooseEmailTypeActivity.class, chooseRequest.intent);
        RecyclerView providers = (RecyclerView) choose.findViewById(R.id.list_email);
        // The chooser lists six providers, and the test taps the row whose name text matches the
        // given string.
        assertEquals(6, providers.getAdapter().getItemCount());
        tapRow(providers, R.id.tx_email_name, "@gmail.com");

        ShadowActivity.IntentForResult modifyRequest = shadowOf(choose).getNextStartedActivityForResult();
        // The chosen row passes its SMTP host as emailRoot.
        assertEquals("smtp.gmail.com", modifyRequest.intent.getStringExtra("emailRoot"));
        ModifyBoundEmailActivity modify = steps.open(ModifyBoundEmailActivity.class, modifyRequest.intent);
        ((EditText) modify.findViewById(R.id.et_email)).setText("alice@example.com");
        modify.findViewById(R.id.btn_save).performClick();
        // Not an address of the provider chosen.
        assertEquals(null, steps.lastRequest("setAlarmEmailWithSMTP"));
        ((EditText) modify.findViewById(R.id.et_email)).setText("alice@gmail.com");
        ((EditText) modify.findViewById(R.id.et_email_pwd)).setText("mailpass");
        modify.findViewById(R.id.btn_save).performClick();
        // The request holds, in order: command, camera, camera password, address, SMTP host, port
        // 465, the address again, mailbox password and 1.
        assertEquals(Arrays.<Object>asList("setAlarmEmailWithSMTP", CAMERA, camera.contactPassword, "alice@gmail.com",
                "smtp.gmail.com", 465, "alice@gmail.com", "mailpass", 1), steps.lastRequest("setAlarmEmailWithSMTP"));

        // The camera takes the request, then reports the address bound.
        cameraSays(new Reply() {
            @Override
            public void to(P2PInterface.ISetting setting) {
                // The camera first acknowledges the request, then answers with the address now
                // set.
                setting.ACK_vRetSetAlarmEmail(3, 9997);
                setting.vRetAlarmEmailResultWithSMTP(0, "alice@gmail.com", 465, (byte) 1,
                        new String[]{"", "", "", "", "", CAMERA}, (byte) 1);
            }
        });
        assertTrue(modify.isFinishing());
        // The edit screen closes with BOUND_SUCCESS and returns the address under emailAddress.
        assertEquals(ChooseEmailTypeActivity.BOUND_SUCCESS, shadowOf(modify).getResultCode());
        Intent modifyResult = shadowOf(modify).getResultIntent();
        assertEquals("alice@gmail.com", modifyResult.getStringExtra("emailAddress"));

        // The answer goes back the way the screens were opened.
        shadowOf(choose).receiveResult(modifyRequest.intent, ChooseEmailTypeActivity.BOUND_SUCCESS, modifyResult);
        assertTrue(choose.isFinishing());
        // The chooser's own result is passed on to the control screen, which then shows the
        // address.
        shadowOf(control).receiveResult(chooseRequest.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("alice@gmail.com", bound.getText().toString());

        // Opened again, the provider's row starts from the bound address.
        control.findViewById(R.id.rl_alarm_email).performClick();
        ChooseEmailTypeActivity again = steps.open(ChooseEmailTypeActivity.class, shadowOf(control).getNextStartedActivityForResult().intent);
        tapRow((RecyclerView) again.findViewById(R.id.list_email), R.id.tx_email_name, "@gmail.com");
        Intent edit = shadowOf(again).getNextStartedActivityForResult().intent;
        // The bound provider's row now opens the edit screen filled in with the address and marked
        // as bound.
        assertEquals("alice@gmail.com", edit.getStringExtra("email"));
        assertTrue(edit.getBooleanExtra("isBound", false));
    }

    /**
     * One turn of the camera's side: the callbacks to run on the app's ISetting.
     */
    private interface Reply {
        void to(P2PInterface.ISetting setting);
    }

    private static void cameraSays(final Reply reply) {
        P2PHandler.getInstance().deliverSetting(new P2PHandler.SettingReply() {
            @Override
            public void deliver(P2PInterface.ISetting setting) {
                reply.to(setting);
            }
        });
        // Idles so that whatever the callbacks started is done before the caller looks at the
        // screens.
        idle();
    }
}
