/*
 * Drives the channel facade FApi as a game would: init, login, payment, exit and account switch,
 * against the test server from SdkTestBase. Every listener answer is appended to results. The
 * helpers wait until an answer has arrived before the test reads it, and clear the list between
 * steps so the indexes stay predictable. login runs init with the right key first, then logs in
 * and hands back the LoginMessageinfo it received.
 */
package com.example.dalnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.common.ApiListenerInfo;
import com.dalnevex.common.ExitListener;
import com.dalnevex.common.InitListener;
import com.dalnevex.common.KYApi;
import com.dalnevex.common.UserApiListenerInfo;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.LoginMessageinfo;
import com.dalnevex.model.PaymentInfo;
import com.jl.sdk.common.FApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The channel API as a game on the Xiaomi game centre calls it. */
public class FApiTest extends SdkTestBase {
    /**
     * Every listener answer lands here in arrival order, whatever its type.
     */
    private final List<Object> results = new ArrayList<>();
    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object result) {
            results.add(result);
        }
    };

    @Before
    public void launchGame() {
        // Each test gets a freshly built game activity, which every FApi call below uses as its
        // context.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void init(String key) {
        FApi.initInterface(game, APP_ID, key, new InitListener() {
            public void fail(String errorMsg) {
                results.add("fail " + errorMsg);
            }

            public void Success(String result) {
                results.add("init " + result);
            }
        });
        // Either callback adds one entry, so a non-empty list means init has answered one way or
        // the other.
        waitFor("init", () -> !results.isEmpty());
    }

    private LoginMessageinfo login() {
        init(APP_KEY);
        results.clear();
        FApi.login(game, APP_ID, APP_KEY, listener);
        waitFor("the login", () -> !results.isEmpty());
        // The login answer is removed from the list, so later waits start counting from empty.
        return (LoginMessageinfo) results.remove(0);
    }

    @Test
    public void initStoresTheSessionOrFails() {
        init(APP_KEY);
        assertEquals("init success", results.get(0));
        // After a good init the session id stored in SdkConfig is 32 characters long, and the init
        // answer's contact fields are kept by key.
        assertEquals(32, SdkConfig.sessionId.length());
        assertEquals("kyservice", SdkConfig.contactInfo.get("qq"));
        results.clear();
        // A wrong key makes init call fail with the message fail.
        init("wrong");
        assertEquals("fail fail", results.get(0));
    }

    @Test
    public void loginMakesTheChannelAccountAndOpensItsPage() {
        LoginMessageinfo info = login();
        assertEquals("success", info.getResult());
        assertEquals("10001", info.getUid());
        assertEquals(32, info.getGametoken().length());
        assertTrue(info.getTime().matches("\\d{4}-\\d\\d-\\d\\d .*"));
        // Login stores the game's home page address in the gameuser preferences and starts
        // KyUserinfoActivity on the welcome page for uid 10001.
        assertEquals(server.url() + "/Game/Home", game.getSharedPreferences("gameuser", 0).getString("gameurl", ""));
        Intent page = nextStarted();
        assertEquals(KyUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/Page/Welcome?uid=10001", page.getStringExtra("url"));

        // The key passed to login is still the right one, yet changing SdkConfig.appKey alone is
        // enough for the listener to get result fail.
        SdkConfig.appKey = "wrong";
        FApi.login(game, APP_ID, APP_KEY, listener);
        waitFor("the refusal", () -> !results.isEmpty());
        assertEquals("fail", ((LoginMessageinfo) results.get(0)).getResult());
    }

    @Test
    public void paymentHandsTheOrderToTheChannelAndCloses() {
        login();
        // The role data set here supplies the balance, party name, server name and vip level seen
        // in the channel's log line. The PaymentInfo itself carries only the bill number, the
        // amount and the role fields.
        FApi.setExtData(game, "enterServer", "r1", "勇者", "3", "s1", "一区", "100", "2", "龙门", "1", "2");
        PaymentInfo pay = new PaymentInfo();
        pay.setBillno("B1");
        pay.setAmount("6.00");
        pay.setRoleid("r1");
        pay.setRolename("勇者");
        pay.setRolelevel("3");
        FApi.payment(game, pay, listener);
        waitFor("the channel's answer", () -> !results.isEmpty());
        assertEquals("close", results.get(0));
        // The channel pay call is read back from its log line under tag mi. The cpOrderId in that
        // line names the order the server holds as unpaid.
        String log = ShadowLog.getLogsForTag("mi").stream().filter(l -> l.msg.startsWith("miUniPay")).findFirst().get().msg;
        String orderId = log.replaceAll(".*cpOrderId=(\\S+) .*", "$1");
        assertEquals("unpaid", server.order(orderId).get("status"));
        // An amount of 6.00 reaches the channel as 6.
        assertTrue(log, log.contains("amount=6 balance=100 lv=3 partyName=龙门 roleId=r1 roleName=勇者 serverName=一区 vip=2"));

        // A zero amount shows a toast and still answers close to the listener.
        pay.setAmount("0");
        FApi.payment(game, pay, listener);
        waitFor("the refusal", () -> results.size() == 2);
        assertEquals("close", results.get(1));
        assertEquals("金额错误", toast());

        // 6.5 has cents, and the test expects the channel to refuse it while still answering
        // close.
        pay.setAmount("6.5");
        FApi.payment(game, pay, listener);
        waitFor("the channel's refusal of cents", () -> results.size() == 3);
        assertEquals("close", results.get(2));
    }

    @Test
    public void exitAndSwitchAccount() {
        login();
        FApi.exit(game, new ExitListener() {
            public void fail(String errorMsg) {
            }

            public void ExitSuccess(String result) {
                results.add(result);
            }
        });
        // exit answers synchronously, so no wait is needed before reading the result.
        assertEquals("exit", results.get(0));

        KYApi.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object result) {
                results.add("onLogout " + result + " " + game.getSharedPreferences("gameuser", 0).getAll().size());
            }
        });
        FApi.switchAccount(game);
        // By the time onLogout runs, the gameuser preferences are already empty, and the result
        // passed is the string logout.
        assertEquals("onLogout logout 0", results.get(1));
    }
}
