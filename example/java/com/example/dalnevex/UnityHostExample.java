/*
 * Drives MainActivity under Robolectric the way a host game would: it starts SdkServer, points
 * SdkConfig.serverUrl at it, then calls initSdk, the role reporting methods and pay in turn.
 * Between steps it idles the main looper so posted HTTP results run. It also starts any activity
 * the previous screen asked for, because Robolectric does not launch started activities by itself.
 * Each wait loop polls every 20 ms until its deadline and ends early once its condition holds. The
 * login loop waits on loggedIn, which only the listener's onLoginFinish sets.
 */
package com.example.dalnevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalnevex.config.SdkConfig;
import com.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays Unity's part: starts the stand-in SDK server, launches MainActivity and calls its public methods,
 * printing each callback and which screen is up. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final int APP_ID = 1001;
    private static final String APP_KEY = "demo_key";
    /**
     * The same role JSON is passed unchanged to enterServer, createRole and roleLevelUp.
     */
    private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_level\":\"1\",\"zone_id\":\"s1\","
            + "\"zone_name\":\"一区\",\"gold\":\"100\",\"vip\":\"0\",\"party_name\":\"无\",\"role_create_time\":\"1700000000\","
            + "\"role_level_time\":\"1700000000\"}";

    /**
     * Written by onLoginFinish and read by the login wait loop's condition.
     */
    private volatile boolean loggedIn;

    @Test
    public void run() throws Exception {
        // Port 0 is handed to SdkServer.start. The URL it reports goes into SdkConfig.serverUrl,
        // which HttpRequest.target uses to replace the scheme, host and port of every request.
        SdkServer server = SdkServer.start(0, APP_ID, APP_KEY);
        SdkConfig.serverUrl = server.url();
        System.out.println("stand-in SDK server at " + server.url());

        // setup() takes the activity through create, start and resume before the listener is
        // attached.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = game.get();
        activity.setActivityListener(new IActivityListener() {
            @Override
            public void onLoginFinish(boolean isSuccess, String uid) {
                System.out.println("onLoginFinish(" + isSuccess + ", " + uid + ")");
                loggedIn = isSuccess;
            }

            @Override
            public void sdkRechargeFinish(String billno) {
                System.out.println("sdkRechargeFinish(" + billno + ")");
            }
        });
        activity.initSdk(APP_ID, APP_KEY);
        // Polls for up to 20 s. Each pass runs queued main-thread work, including callbacks posted
        // by HttpRequest, then opens any screen the login flow started.
        for (long end = System.currentTimeMillis() + 20000; !loggedIn && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            startNext(activity);
            Thread.sleep(20);
        }
        System.out.println("logged in as uid " + SdkConfig.uid + " (" + SdkConfig.account + ")");

        activity.enterServer(ROLE);
        activity.createRole(ROLE);
        activity.roleLevelUp(ROLE);
        // Waits up to 5 s for the server to hold a role for the logged-in uid. The reports travel
        // over HTTP on other threads, so reading at once could print null.
        for (long end = System.currentTimeMillis() + 5000; server.role(SdkConfig.uid) == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("role on the server: " + server.role(SdkConfig.uid));

        activity.pay(APP_ID, APP_KEY, "{\"agent\":\"\",\"bill_no\":\"B1001\",\"amount\":\"6\",\"subject\":\"60钻石\","
                + "\"extra_info\":\"x\",\"uid\":\"\",\"test\":\"1\",\"role_id\":\"r1\",\"role_name\":\"勇者\","
                + "\"role_level\":\"1\",\"server_id\":\"s1\"}");
        // Stops at the first screen found after pay: a newly started activity, or else the latest
        // dialog if it is still showing.
        Object screen = null;
        for (long end = System.currentTimeMillis() + 5000; screen == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = startNext(activity);
            if (screen == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                screen = ShadowDialog.getLatestDialog();
            }
            Thread.sleep(20);
        }
        System.out.println("after pay, up: " + (screen == null ? "nothing" : screen.getClass().getSimpleName()));
        server.stop();
    }

    /** Starts the activity that the last startActivity asked for, as Android would. */
    private Activity startNext(Activity from) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity is built only once.
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // The intent must name a component. The activity is built with that intent so its
            // extras reach the new screen.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("screen up: " + type.getSimpleName());
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
