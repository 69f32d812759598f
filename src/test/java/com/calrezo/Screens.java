package com.calrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.cloud.CloudServer;

/** The steps between screens that the tests of every area take, and the requests the cloud got. */
public final class Screens {

    private Screens() {
    }

    /** Creates, starts and resumes the screen with the intent, as Android opens it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that from started next, which must be screen. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + " to start, got " + next);
        }
        return next;
    }

    /** Opens the screen that from started next, which must be screen. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    /** Lets the main looper run for millis, past the click guards of earlier taps. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The requests with this method and path that the cloud stand-in got, in order. */
    public static List<CloudServer.Request> requests(CloudServer cloud, String method, String path) {
        List<CloudServer.Request> found = new ArrayList<>();
        synchronized (cloud) {
            for (CloudServer.Request request : cloud.received) {
                if (request.method.equals(method) && request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /**
     * The dialog of exactly this class that a step opened: the last one shown. Another dialog can
     * show after it, such as the progress HUD (a plain Dialog) of the service's timed requests.
     */
    public static <T extends Dialog> T dialog(Class<T> type) {
        return type.cast(lastShown(type.getName(), dialog -> dialog.getClass() == type));
    }

    /** The plain dialog that a step opened, known by a view of this class that it holds. */
    public static Dialog dialogHolding(Class<? extends View> view) {
        return lastShown("dialog with a " + view.getName(),
                dialog -> AddDeviceSteps.find(dialog.getWindow().getDecorView(), view) != null);
    }

    private static Dialog lastShown(String what, Predicate<Dialog> opened) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (opened.test(shown.get(i))) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no " + what + " shown");
    }
}
