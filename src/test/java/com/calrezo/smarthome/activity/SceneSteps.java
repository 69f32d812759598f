package com.calrezo.smarthome.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the scene and automation tests share: taps as a user makes them (each well after the
 * last, as the screens drop quick repeats), the screens a screen starts for a result and the
 * result they hand back, the device picker and the wheel pickers, and the gateway's answers.
 */
final class SceneSteps {

    private SceneSteps() {
    }

    /** A tap a second after the last one. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("not shown: " + view, view.isShown() || !(view.getParent() instanceof View));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on a check box or radio button (the screens act only on pressed ones). */
    static void press(CompoundButton button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen of this class that from started for a result. */
    static Intent startedForResult(Activity from, Class<?> target) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && target.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        fail("no " + target.getSimpleName() + " was started for a result");
        return null;
    }

    /** The child closed: its result goes back to the screen that started it with intent. */
    static Intent handBack(Activity parent, Intent intent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not close", child.isFinishing());
        Intent result = shadowOf(child).getResultIntent();
        shadowOf(parent).receiveResult(intent, shadowOf(child).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Taps the row of a list whose text (a TextView with textId) reads text. */
    static void tapRow(RecyclerView list, int textId, String text) {
        // The list is laid out tall for the lookup, and the row is tapped before the screen lays
        // it out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AddDeviceSteps.row(list, textId, text).findViewById(textId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this name in the list dialog on show (the device picker). */
    static void choose(String name) {
        AlertDialog dialog = Screens.dialog(AlertDialog.class);
        ListView list = dialog.getListView();
        ListAdapter items = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(String.valueOf(items.getItem(i)));
            if (name.equals(names.get(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no \"" + name + "\" in " + names);
    }

    /** Turns the wheel of the picker on show to value and submits it. */
    static void pick(int value) {
        Dialog dialog = Screens.dialogHolding(NumberPicker.class);
        View content = dialog.getWindow().getDecorView();
        NumberPicker wheel = AddDeviceSteps.find(content, NumberPicker.class);
        wheel.setValue(value);
        tap(viewWithText(content, "Submit"));
    }

    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The JSON without the values left "not set" (Integer.MAX_VALUE), at every depth. */
    static JSONObject withoutUnset(String json) throws Exception {
        return (JSONObject) strip(new JSONObject(json));
    }

    private static Object strip(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> unset = new ArrayList<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = object.get(key);
                if (item instanceof Number && ((Number) item).longValue() == Integer.MAX_VALUE) {
                    unset.add(key);
                } else {
                    strip(item);
                }
            }
            for (String key : unset) {
                object.remove(key);
            }
        } else if (value instanceof org.json.JSONArray) {
            for (int i = 0; i < ((org.json.JSONArray) value).length(); i++) {
                strip(((org.json.JSONArray) value).get(i));
            }
        }
        return value;
    }

    /** The last command the gateway got. */
    static JSONObject lastCommand(GatewayPlayer gateway) {
        List<JSONObject> commands = gateway.commands();
        assertTrue("no command was sent", !commands.isEmpty());
        return commands.get(commands.size() - 1);
    }

    /** The gateway answers the command (its SN) with RC 1 and key:value. */
    static void answer(GatewayPlayer gateway, JSONObject command, String key, Object value) throws Exception {
        gateway.sends(GatewayPlayer.reply(command.getInt("SN"), 30012, key, value));
    }
}
