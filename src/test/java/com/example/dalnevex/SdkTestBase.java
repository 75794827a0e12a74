/*
 * Shared fixture for the SDK tests. Before each test it starts a fresh local server on a free
 * port, points the static SdkConfig at it and clears the static fields a previous test may have
 * set. After each test it stops that server and the optional non-JSON one. Tests call
 * loginThroughMain, and optionally registerAlice, to put the game activity and the events list in
 * a known state. waitFor, settle, startNext and the view finders then advance the main looper and
 * launch requested activities by hand, since Robolectric does not start them on its own.
 */
package com.example.dalnevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnevex.activity.KyLoginActivity;
import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.view.AutiLoginDialog;
import com.sdkserver.SdkServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server for each test, resets the SDK's static state and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same id and key go to the server and to every pay call, because the server rejects any
     * request whose appid or MD5 sign does not match them.
     */
    static final int APP_ID = 1001;
    static final String APP_KEY = "demo_key";
    static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_level\":\"3\",\"zone_id\":\"s1\","
            + "\"zone_name\":\"一区\",\"gold\":\"100\",\"vip\":\"2\",\"party_name\":\"龙门\",\"role_create_time\":\"1\","
            + "\"role_level_time\":\"2\"}";

    SdkServer server;
    HttpServer notJson;
    ActivityController<MainActivity> gameController;
    MainActivity game;
    /**
     * Filled in call order by the listeners the tests register; tests read entries by index, so
     * the number of logins before a pay decides where its recharge appears.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        server = SdkServer.start(0, APP_ID, APP_KEY);
        SdkConfig.serverUrl = server.url();
        SdkConfig.appId = APP_ID;
        SdkConfig.appKey = APP_KEY;
        // SdkConfig's fields are static and outlive a single test, so login data, urls and contact
        // lines are wiped here to keep one test's login from leaking into the next.
        SdkConfig.sessionId = SdkConfig.token = SdkConfig.uid = SdkConfig.account = SdkConfig.nickName = "";
        SdkConfig.userUrl = SdkConfig.orderUrl = SdkConfig.libaoUrl = SdkConfig.serviceUrl = SdkConfig.recommendUrl = "";
        SdkConfig.contactInfo.clear();
        SdkConfig.loggedIn = false;
        SdkConfig.loginDialogEnabled = true;
        // KYApi's static userlistenerinfo is cleared for the same reason.
        KYApi.userlistenerinfo = null;
    }

    @After
    public void stopServer() {
        server.stop();
        // notJson exists only after a test has called answerWithoutJson.
        if (notJson != null) {
            notJson.stop(0);
        }
    }

    /** Points the SDK at a server whose every answer is a page that is not JSON. */
    void answerWithoutJson() throws IOException {
        // Every path gets HTTP 200 with an HTML body, but only serverUrl moves here; the main
        // server keeps running, so only requests made after this call see the non-JSON answer.
        notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notJson.start();
        SdkConfig.serverUrl = "http://127.0.0.1:" + notJson.getAddress().getPort();
    }

    /** Unity's part: launch MainActivity, register a listener, initSdk; waits for the visitor's auto-login. */
    MainActivity loginThroughMain() {
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameController.get();
        game.setActivityListener(new IActivityListener() {
            @Override
            public void onLoginFinish(boolean isSuccess, String uid) {
                events.add("login " + isSuccess + " " + uid);
            }

            @Override
            public void sdkRechargeFinish(String billno) {
                events.add("recharge " + billno);
            }
        });
        game.initSdk(APP_ID, APP_KEY);
        // initSdk only requests the login activity; it is started by hand here, and building it
        // begins the visitor's auto-login, whose listener call becomes the first entry in events.
        waitFor("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        startNext(KyLoginActivity.class);
        waitFor("the login callback", () -> !events.isEmpty());
        return game;
    }

    /** MainActivity.login after a first login: the login screen, its auto-login stopped with the dialog's cancel. */
    KyLoginActivity openLoginScreenAndCancelAutoLogin() {
        game.login(APP_ID, APP_KEY);
        KyLoginActivity screen = startNext(KyLoginActivity.class);
        // The auto-login dialog must be showing as soon as the screen is built; its cancel button
        // stops that login so the screen can be driven by hand.
        assertTrue(dialog() instanceof AutiLoginDialog && dialog().isShowing());
        find(dialog().getWindow().getDecorView(), "button_cancel").performClick();
        return screen;
    }

    /** After the visitor's first login, registers alice/pw1 on the login screen, which logs her in. */
    void registerAlice() {
        KyLoginActivity screen = openLoginScreenAndCancelAutoLogin();
        click(screen, "ky_userregister");
        type(screen, "ky_editrg_user", "alice");
        type(screen, "ky_edit_rgpwd", "pw1");
        click(screen, "ky_userregiseter_bt");
        // Two entries mean the visitor's login and alice's, since registering also signs the new
        // account in.
        waitFor("alice's login", () -> events.size() == 2);
        // Drops the activity request made after alice's login, so a later peek or startNext sees
        // only what the next step asks for.
        nextStarted();
    }

    static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app would while the server answers. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 15 seconds with 15 ms sleeps; server calls run on other threads, so real
        // time must pass between looper runs.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check so that callbacks posted by those threads run
            // first; a condition that already holds returns after one pass.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the looper and background work run for a while, for checks that nothing happens. */
    static void settle(long millis) {
        // Unlike waitFor, this never fails; it only gives background work the given time, so a
        // following assertion can show that nothing was started.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity removes the request it returns, so each requested activity is
        // started once.
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        // If the check fails, its message is the class name actually requested.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View view(Activity activity, String name) {
        return find(activity.getWindow().getDecorView(), name);
    }

    static View find(View root, String name) {
        // Ids are looked up by resource name through SdkConfig.getResId, and a missing view fails
        // the test with that name.
        View view = root.findViewById(SdkConfig.getResId(root.getContext(), name, "id"));
        assertNotNull("view " + name, view);
        return view;
    }

    static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idling after the click lets the work the click posted to the looper run before the
        // caller checks.
        idle();
    }
}
