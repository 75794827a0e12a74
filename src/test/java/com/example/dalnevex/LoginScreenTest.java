/*
 * Runs the login screen as a player would, on top of a game that loginThroughMain has already
 * logged in as a visitor. It covers typed login with its empty-field checks and a wrong password,
 * saved-account auto-login and its cancellation, registration by name and by phone, the
 * saved-account list and its recovery from the cache file, the help pages and the back key. In
 * every test the first entry in events is the visitor's login, so each further login adds one
 * entry.
 */
package com.example.dalnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalnevex.activity.KyLoginActivity;
import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.common.ApiListenerInfo;
import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.LoginMessageinfo;
import com.dalnevex.utils.LocalDataFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginScreenTest extends SdkTestBase {

    @Test
    public void typedAccountLogsInAfterItsChecks() throws Exception {
        loginThroughMain();
        // The visitor's credentials are kept so the screen can be fed both right and wrong values.
        String name = SdkConfig.account;
        String password = SdkConfig.password;
        KyLoginActivity screen = openLoginScreenAndCancelAutoLogin();
        // After three seconds of settling there is still only one event, so the cancelled
        // auto-login did not fire.
        settle(3000);
        assertEquals(1, events.size());

        // An empty account and an empty password are each caught with their own toast.
        type(screen, "ky_edit_user", "");
        click(screen, "ky_login");
        assertEquals("账号不能为空！", toast());
        type(screen, "ky_edit_user", name);
        type(screen, "ky_edit_pwd", "");
        click(screen, "ky_login");
        assertEquals("密码不为空！", toast());
        type(screen, "ky_edit_pwd", password + "x");
        click(screen, "ky_login");
        waitFor("the refusal", () -> "账号或密码错误".equals(toast()));
        // A wrong password only shows a toast, and the game gets no event.
        assertEquals(1, events.size());

        type(screen, "ky_edit_pwd", password);
        // When the answer is not JSON, the failure reaches the game as a second event and a
        // network-error toast is shown.
        answerWithoutJson();
        click(screen, "ky_login");
        waitFor("the game told of the failed login", () -> events.size() == 2);
        assertEquals("网络连接失败，请检查您的网络连接!", toast());

        // With serverUrl pointing at the test server again, the same click succeeds: the third
        // event carries the uid as JSON and the screen finishes.
        SdkConfig.serverUrl = server.url();
        click(screen, "ky_login");
        waitFor("the login", () -> events.size() == 3);
        assertEquals("login true {\"uid\":\"" + SdkConfig.uid + "\"}", events.get(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountLogsInByItselfUnlessCancelled() {
        loginThroughMain();
        game.login(APP_ID, APP_KEY);
        KyLoginActivity screen = startNext(KyLoginActivity.class);
        // The screen fills in the saved account and, if left alone, logs in by itself, which gives
        // a second event.
        assertEquals(SdkConfig.account, text(screen, "ky_edit_user"));
        waitFor("the auto-login", () -> events.size() == 2);

        openLoginScreenAndCancelAutoLogin();
        // Once auto-login is cancelled, waiting 3.5 seconds brings no further login.
        settle(3500);
        assertEquals(2, events.size());
    }

    @Test
    public void registeringByNameLogsInAndOpensTheWelcomePage() {
        loginThroughMain();
        String visitor = SdkConfig.account;
        KyLoginActivity screen = openLoginScreenAndCancelAutoLogin();
        click(screen, "ky_userregister");
        click(screen, "ky_userregiseter_bt");
        // Registration checks the name, then the password, for emptiness. The server then refuses
        // a name already taken, here the visitor's own.
        assertEquals("请输入账号", toast());
        type(screen, "ky_editrg_user", visitor);
        click(screen, "ky_userregiseter_bt");
        assertEquals("请输入密码", toast());
        type(screen, "ky_edit_rgpwd", "pw1");
        click(screen, "ky_userregiseter_bt");
        waitFor("the refusal", () -> "账号已存在".equals(toast()));

        // A fresh name registers, logs in as that account and opens the welcome page for the new
        // uid.
        type(screen, "ky_editrg_user", "alice");
        click(screen, "ky_userregiseter_bt");
        waitFor("the login", () -> events.size() == 2);
        assertEquals("alice", SdkConfig.account);
        Intent page = nextStarted();
        assertEquals(KyUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/Page/Welcome?uid=" + SdkConfig.uid, page.getStringExtra("url"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountsListNewestFirstAndComeBackFromTheCacheFile() {
        // A cache file holding no usable account is written first, so anything recovered later
        // must come from what this run's logins wrote.
        new LocalDataFile(RuntimeEnvironment.getApplication()).writeLoginCache("", "", "", "no account here#");
        loginThroughMain();
        String visitor = SdkConfig.account;
        String visitorPassword = SdkConfig.password;
        registerAlice();

        KyLoginActivity screen = openLoginScreenAndCancelAutoLogin();
        click(screen, "ky_userlist");
        waitFor("the popup", () -> popup() != null && popup().isShowing());
        ListView list = (ListView) find(popup().getContentView(), "poplist");
        // The popup lists both saved accounts newest first: alice, registered last, then the
        // visitor.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("alice", list.getAdapter().getItem(0));
        assertEquals(visitor, list.getAdapter().getItem(1));
        // Picking a row fills both fields with that account's stored name and password.
        list.performItemClick(null, 1, 1);
        assertEquals(visitor, text(screen, "ky_edit_user"));
        assertEquals(visitorPassword, text(screen, "ky_edit_pwd"));

        // With the saved-account preferences cleared, the screen still fills in alice and pw1,
        // which are read back from the cache file.
        screen.getSharedPreferences("kyaccount_file_name", 0).edit().clear().commit();
        screen = openLoginScreenAndCancelAutoLogin();
        assertEquals("alice", text(screen, "ky_edit_user"));
        assertEquals("pw1", text(screen, "ky_edit_pwd"));
    }

    @Test
    public void phoneRegistrationChecksTheSmsCode() {
        loginThroughMain();
        KyLoginActivity screen = openLoginScreenAndCancelAutoLogin();
        click(screen, "ky_phonerregister");
        click(screen, "ky_btcode");
        assertEquals("请输入手机号", toast());
        type(screen, "ky_edit_phone", "13800138000");
        click(screen, "ky_btcode");
        waitFor("the code", () -> "验证码已发送".equals(toast()));
        String code = server.smsCode("13800138000");
        // After the code is sent, the button counts down, showing a number of seconds in the
        // fifties, and cannot be clicked meanwhile.
        waitFor("the countdown", () -> text(screen, "ky_btcode").matches("发送5\\d秒"));
        assertFalse(view(screen, "ky_btcode").isClickable());

        click(screen, "ky_phoneregister");
        assertEquals("请输入验证码", toast());
        // Picks a code that is sure to differ from the real one, so the server refuses it.
        type(screen, "ky_edit_code", code.equals("000000") ? "111111" : "000000");
        click(screen, "ky_phoneregister");
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        type(screen, "ky_edit_code", code);
        // The screen is left right after the click, to check that registration still finishes and
        // logs in once the player has gone.
        view(screen, "ky_phoneregister").performClick();
        screen.getFragmentManager().popBackStackImmediate();
        waitFor("the login after the player left the screen", () -> events.size() == 2);
        assertEquals("13800138000", SdkConfig.account);
        // The phone number becomes the account, and the uid differs from the visitor's 10001.
        assertNotEquals("10001", SdkConfig.uid);
    }

    @Test
    public void forgotPasswordAndTermsOpenTheirPages() {
        loginThroughMain();
        KyLoginActivity screen = openLoginScreenAndCancelAutoLogin();
        click(screen, "ky_forgetpassword");
        // The pages open with exactly the forgetPasswordUrl and termsOfServiceUrl held in
        // SdkConfig.
        assertEquals(SdkConfig.forgetPasswordUrl, startNext(KyUserinfoActivity.class).getIntent().getStringExtra("url"));
        click(screen, "ky_userregister");
        click(screen, "termsofservice");
        assertEquals(SdkConfig.termsOfServiceUrl, nextStarted().getStringExtra("url"));
    }

    @Test
    public void backKeyHandsTheListenerAFail() {
        loginThroughMain();
        final LoginMessageinfo[] result = new LoginMessageinfo[1];
        KYApi.login(game, APP_ID, APP_KEY, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object arg) {
                result[0] = (LoginMessageinfo) arg;
            }
        });
        KyLoginActivity screen = startNext(KyLoginActivity.class);
        // The back key answers the pending login with result fail and finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("fail", result[0].getResult());
        assertTrue(screen.isFinishing());
    }

    private static PopupWindow popup() {
        // Robolectric keeps the latest popup window shown in the application, which here is the
        // saved-account list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
