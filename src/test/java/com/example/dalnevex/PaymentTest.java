/*
 * Drives the SDK's payment flow end to end under Robolectric against the local server that
 * SdkTestBase starts. A test logs in, asks the game activity to pay, and starts the payment
 * activity the app requested. It then waits for the server's six pay channels, taps a channel by
 * grid position, and checks the dialog, toast, log line or pay-page request that follows. The
 * helpers share the base class's game activity and events list, so each test must log in
 * (loginThroughMain or loginWithName) before pay. The recharge entries a test checks sit at
 * indexes fixed by how many logins came first.
 */
package com.example.dalnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.dalnevex.activity.KyPaymentActivity;
import com.dalnevex.activity.KyPaywebActivity;
import com.dalnevex.common.InitListener;
import com.dalnevex.common.KYApi;
import com.dalnevex.model.PaymentInfo;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.view.Noticedialog;
import com.dalnevex.view.ResultDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PaymentTest extends SdkTestBase {
    /**
     * Builds the order JSON the game passes to pay; the amount is spliced into a quoted field
     * without escaping, so callers pass plain digits such as "6" or "0", and bill_no B1 is what
     * every recharge event reports back as "recharge B1".
     */
    private static String order(String amount) {
        return "{\"agent\":\"\",\"bill_no\":\"B1\",\"amount\":\"" + amount + "\",\"subject\":\"60钻石\",\"extra_info\":\"x\","
                + "\"uid\":\"\",\"test\":\"1\",\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_level\":\"3\",\"server_id\":\"s1\"}";
    }

    /** A visitor first, then a name account, which the real-name check lets through. */
    private void loginWithName() {
        // Leaves two login entries in events, visitor then alice, so a later recharge report lands
        // at index 2.
        loginThroughMain();
        registerAlice();
    }

    private KyPaymentActivity pay(String amount) {
        game.pay(APP_ID, APP_KEY, order(amount));
        // Pay only requests the payment screen; the test must build it itself with startNext,
        // which also asserts that the requested class is KyPaymentActivity.
        waitFor("the payment screen", () -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        KyPaymentActivity screen = startNext(KyPaymentActivity.class);
        // Six is the number of channels the server lists for getpay; the grid fills only after
        // that answer arrives, so choosing a position before this wait could hit an empty adapter.
        waitFor("the pay channels", () -> ((GridView) view(screen, "cardgrid")).getAdapter().getCount() == 6);
        return screen;
    }

    private static void choose(KyPaymentActivity screen, int position) {
        GridView grid = (GridView) view(screen, "cardgrid");
        // The item view is made fresh from the adapter with no recycled view, and the position
        // doubles as the item id passed to the click handler.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static int icon(KyPaymentActivity screen, int position) {
        GridView grid = (GridView) view(screen, "cardgrid");
        // Reads which drawable resource the payimage background was inflated from, so channel
        // icons can be compared with resource ids looked up by name.
        return shadowOf(find(grid.getAdapter().getView(position, null, grid), "payimage").getBackground()).getCreatedFromResId();
    }

    private static String resultText() {
        return text(dialog(), "result");
    }

    private static String text(Dialog dialog, String name) {
        return ((android.widget.TextView) find(dialog.getWindow().getDecorView(), name)).getText().toString();
    }

    /**
     * A visitor account makes the server answer the real-name check with flag true and the
     * /Page/Shiming url, so pay shows the notice first. Closing it with iphoneback opens the
     * payment screen, whose contact lines and balance of 50 come from the server's qq, phone and
     * startBalance.
     */
    @Test
    public void visitorGoesThroughTheNoticeThenPaysOnTheWebPage() {
        loginThroughMain();
        game.pay(APP_ID, APP_KEY, order("6"));
        waitFor("the notice", () -> dialog() instanceof Noticedialog && dialog().isShowing());
        assertEquals(server.url() + "/Page/Shiming", ((Noticedialog) dialog()).url);
        find(dialog().getWindow().getDecorView(), "iphoneback").performClick();
        idle();
        KyPaymentActivity screen = startNext(KyPaymentActivity.class);
        waitFor("the pay channels", () -> ((GridView) view(screen, "cardgrid")).getAdapter().getCount() == 6);
        assertEquals(SdkConfig.account, text(screen, "usernametv"));
        assertEquals("6", text(screen, "tvamount"));
        assertEquals("微信公众号：kyservice", text(screen, "tvqq"));
        assertEquals("官网：400-000-0000", text(screen, "tviphone"));
        assertEquals("50", text(screen, "kyflatpaymoney"));
        assertEquals(icon(screen, 0), SdkConfig.getResId(screen, "ky_alipay", "drawable"));
        assertEquals(icon(screen, 1), SdkConfig.getResId(screen, "ky_wechat", "drawable"));
        assertEquals(icon(screen, 3), SdkConfig.getResId(screen, "ky_ptb", "drawable"));

        // The first tap's request is answered RESULT_CANCELED, and a second tap must still start
        // the pay page.
        choose(screen, 0);
        ShadowActivity.IntentForResult request = payPage(screen);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        choose(screen, 0);
        request = payPage(screen);
        assertEquals(KyPaywebActivity.class.getName(), request.intent.getComponent().getClassName());
        String url = request.intent.getStringExtra("url");
        // The order id follows "orderid=" (8 characters) in the purl the server returns, and the
        // server stores each new order as unpaid.
        assertEquals("unpaid", server.order(url.substring(url.indexOf("orderid=") + 8)).get("status"));
        // The pay page is built from the intent and finished at once, and its own result code and
        // intent are handed back to the payment screen, so the dialog shown is the one for a
        // closed page.
        KyPaywebActivity page = Robolectric.buildActivity(KyPaywebActivity.class, request.intent).setup().get();
        page.finish();
        shadowOf(screen).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(dialog() instanceof ResultDialog);
        assertEquals("支付页面关闭，支付结果请查看订单记录!", resultText());

        find(dialog().getWindow().getDecorView(), "resultbutton").performClick();
        idle();
        assertTrue(screen.isFinishing());
        // Closing the result dialog finishes the payment screen and reports the bill number to the
        // game's listener as its latest event.
        assertEquals("recharge B1", events.get(events.size() - 1));

        // A second game activity that pays must get a notice bound to itself, not to the first
        // activity.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.pay(APP_ID, APP_KEY, order("6"));
        waitFor("the notice", () -> dialog() instanceof Noticedialog && dialog().isShowing());
        assertSame(other, ((Noticedialog) dialog()).context);
    }

    private static ShadowActivity.IntentForResult payPage(KyPaymentActivity screen) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes each request it returns, so a started activity
        // whose request code is not 10 is dropped and the wait goes on; the one-element array lets
        // the lambda hand the match out.
        waitFor("the pay page", () -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 10);
        return started[0];
    }

    /**
     * With 50 coins from the server's start balance, an amount of 100 on the platform-coin channel
     * (position 3) is refused by the server before any order is stored.
     */
    @Test
    public void platformCoinAboveTheBalanceIsRefusedAndAnUnreadableAnswerShown() throws Exception {
        loginWithName();
        KyPaymentActivity screen = pay("100");
        choose(screen, 3);
        waitFor("the refusal", () -> dialog() instanceof ResultDialog);
        assertEquals("平台币余额不足", resultText());
        screen.finish();

        // dialog() returns the latest dialog, so the refusal is kept to tell it apart from the
        // next ResultDialog.
        Dialog refusal = dialog();
        screen = pay("6");
        // The server switch comes after pay, so the channel list still loads; only the order
        // request gets the HTML answer, which the app reports as a network failure.
        answerWithoutJson();
        choose(screen, 0);
        waitFor("the failure", () -> dialog() != refusal && dialog() instanceof ResultDialog);
        assertEquals("网络连接失败，请检查您的网络连接", resultText());
    }

    @Test
    public void smsAndMiniProgramOrdersAreLoggedOrTheirRefusalShown() {
        loginWithName();
        KyPaymentActivity screen = pay("6");
        // Position 4 is expected to log its order under tag kk with a zhismspay2 prefix rather
        // than show a dialog.
        choose(screen, 4);
        waitFor("the order", () -> ShadowLog.getLogsForTag("kk").stream().anyMatch(l -> l.msg.startsWith("zhismspay2")));
        screen.finish();

        // The server refuses any amount that rounds to zero or below, so position 5 with "0" shows
        // that amount error.
        screen = pay("0");
        choose(screen, 5);
        waitFor("the refusal", () -> dialog() instanceof ResultDialog);
        assertEquals("金额错误", resultText());
    }

    @Test
    public void backArrowAndBackKeyCloseThePayment() {
        loginWithName();
        KyPaymentActivity screen = pay("6");
        click(screen, "ky_backiv");
        assertTrue(screen.isFinishing());
        // loginWithName left two login entries, so the back arrow's recharge report is entry 2 and
        // the back key's is entry 3.
        assertEquals("recharge B1", events.get(2));

        screen = pay("6");
        // The key event goes straight to onKeyDown, and idle lets whatever it posts run before the
        // event list is read.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("recharge B1", events.get(3));
    }

    @Test
    public void missingKeyStartsNothingAndARefusedChannelListClosesTheScreen() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.setActivityListener(new IActivityListener() {
            public void onLoginFinish(boolean isSuccess, String uid) {
            }

            public void sdkRechargeFinish(String billno) {
                events.add("recharge " + billno);
            }
        });
        // Renaming subject to title leaves the order without that key; settle runs the looper for
        // 500 ms, and no activity may be requested in that time.
        game.pay(APP_ID, APP_KEY, order("6").replace("\"subject\"", "\"title\""));
        settle(500);
        assertNull(nextStarted());

        // Initialising through KYApi without a login leaves the server session with no account, so
        // the channel-list request gets the login-required failure.
        KYApi.initInterface(game, APP_ID, APP_KEY, new InitListener() {
            public void fail(String errorMsg) {
            }

            public void Success(String result) {
                events.add("init");
            }
        });
        waitFor("init", () -> events.contains("init"));
        game.pay(APP_ID, APP_KEY, order("6"));
        waitFor("the payment screen", () -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        KyPaymentActivity screen = startNext(KyPaymentActivity.class);
        // On that failure the screen finishes itself, toasts the server's message and still
        // reports the bill; this listener records no logins, so init is entry 0 and the recharge
        // is entry 1.
        waitFor("the refusal", () -> screen.isFinishing());
        assertEquals("请先登录", toast());
        assertEquals("recharge B1", events.get(1));
    }

    @Test
    public void paymentScreenBindsItsViewsInBothOrientations() {
        PaymentInfo info = new PaymentInfo();
        info.setAmount("6");
        for (String orientation : new String[] {"port", "land"}) {
            // setQualifiers applies to activities built afterwards, so each pass inflates the
            // portrait or landscape layout; find's assertion checks each named view exists, and
            // the grid must use 2 columns in portrait and 4 in landscape.
            RuntimeEnvironment.setQualifiers(orientation);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KyPaymentActivity.class).putExtra("pay_info", info);
            KyPaymentActivity screen = Robolectric.buildActivity(KyPaymentActivity.class, intent).setup().get();
            idle();
            for (String name : new String[] {"ky_backiv", "usernametv", "tvamount", "tvqq", "tviphone", "kyflatpaymoney", "btptb", "ptl"}) {
                view(screen, name);
            }
            assertEquals(orientation.equals("land") ? 4 : 2, ((GridView) view(screen, "cardgrid")).getNumColumns());
        }
    }
}
