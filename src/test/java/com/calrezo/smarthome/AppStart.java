/*
 * Walks the app's startup chain under Robolectric and prints what each screen shows. The test
 * starts the cloud server, opens SplashActivity, fills in and submits the sign-in form, and waits
 * for that screen to finish. It then follows each started activity Intent in turn: it creates the
 * activity, creates and starts every service queued so far, completes the activity's lifecycle and
 * prints its visible texts. The chain ends when a screen starts no other activity. main runs the
 * test through JUnitCore, so the walk can also be run as a plain program.
 */
package com.calrezo.smarthome;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.smarthome.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import standin.cloud.CloudServer;

/**
 * Starts the app under Robolectric, as README.md says: the cloud stand-in, then SplashActivity as
 * Android creates it, signed in with the stand-in's account, then each screen that it opens in
 * turn with the services that it starts, printing each screen's activity and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Turns off Robolectric's preinstrumented Android jars before the run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        int failures = 0;
        // Prints each failure's stack trace to stderr and counts it.
        for (Failure failure : JUnitCore.runClasses(AppStart.class).getFailures()) {
            System.err.println(failure.getTrace());
            failures++;
        }
        // Exits with 0 only when every test passed, and with 1 otherwise.
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        CloudServer.start();
        // Creates the first screen through its full lifecycle, as Android would when launching it.
        final Activity screen0 = Robolectric.setupActivity(SplashActivity.class);
        print(screen0);
        ((EditText) screen0.findViewById(R.id.et_account)).setText("demo@example.com");
        ((EditText) screen0.findViewById(R.id.et_password)).setText("demo1234");
        // Signs in with the account the cloud server knows; the splash screen finishing is the
        // sign that the next screen has been started.
        screen0.findViewById(R.id.btn_sign_in).performClick();
        Await.until(() -> screen0.isFinishing());
        Activity screen = screen0;
        Intent next;
        // Each screen's shadow hands over the Intent of the next activity it started, and null
        // ends the walk.
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
            // Loads the activity class named by the Intent's component, so the walk needs no list
            // of screens.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Only onCreate runs here, so the services it starts can be run before the rest of the
            // lifecycle.
            ActivityController<? extends Activity> created = Robolectric.buildActivity(type, next).create();
            // The services that the screen starts, as Android would start them.
            Intent service;
            // Drains the application's queue of started services. Each one is created and given
            // one start command with flags 0 and start id 1.
            while ((service = Shadows.shadowOf(created.get().getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            // Finishes start, postCreate, resume and visible, and keeps the screen so the next
            // loop asks it for its own next activity.
            screen = created.start().postCreate(null).resume().visible().get();
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown);
            }
        }
        // Recurses depth first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
