/*
 * Checks what the sample game's own calls do: the first login through initSdk, role reporting,
 * logout followed by an account switch, and the exit dialog. Each test starts from
 * loginThroughMain, so events already holds the visitor's login with uid 10001.
 */
package com.example.dalnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.dalnevex.activity.KyLoginActivity;
import com.dalnevex.common.ExitListener;
import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.view.AutiLoginDialog;
import com.dalnevex.view.Exitdialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends SdkTestBase {

    @Test
    public void initSdkLogsInTheNewVisitorTheServerIssued() {
        loginThroughMain();
        assertEquals("login true {\"uid\":\"10001\"}", events.get(0));
        assertEquals("10001", SdkConfig.uid);
        assertTrue(SdkConfig.loggedIn);
    }

    @Test
    public void roleCallsReachTheServerOnlyWithAllTenKeys() {
        loginThroughMain();
        // With vip renamed to viplevel, the role is not sent, and after half a second the server
        // still has none. The unchanged ROLE then does reach it.
        game.createRole(ROLE.replace("\"vip\"", "\"viplevel\""));
        settle(500);
        assertNull(server.role("10001"));
        game.roleLevelUp(ROLE);
        waitFor("the role", () -> server.role("10001") != null);
        assertEquals("r1", server.role("10001").get("roleid"));
        assertEquals("一区", server.role("10001").get("servername"));
        assertEquals("3", server.role("10001").get("rolelevel"));
    }

    @Test
    public void switchAccountLogsOutAndTheNextLoginScreenWaitsForThePlayer() {
        loginThroughMain();
        game.logout();
        game.switchAccount();
        // Logout followed by a switch shows a toast and clears the logged-in flag.
        assertEquals("logout切换账号", toast());
        assertFalse(SdkConfig.loggedIn);

        game.login(APP_ID, APP_KEY);
        KyLoginActivity screen = startNext(KyLoginActivity.class);
        // After a switch the login screen shows the last account but no auto-login dialog, and no
        // new event arrives within 3.5 seconds.
        settle(3500);
        assertEquals(SdkConfig.account, ((android.widget.EditText) view(screen, "ky_edit_user")).getText().toString());
        assertFalse(dialog() instanceof AutiLoginDialog && dialog().isShowing());
        assertEquals(1, events.size());
    }

    @Test
    public void exitDialogConfirmEndsTheSessionAndCancelKeepsTheGame() {
        loginThroughMain();
        game.exit();
        assertTrue(dialog() instanceof Exitdialog && dialog().isShowing());
        // The game's own exit shows an Exitdialog that has a cancel button.
        find(dialog().getWindow().getDecorView(), "dialog_cancel");

        final List<String> results = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            public void fail(String errorMsg) {
                results.add("fail " + errorMsg);
            }

            public void ExitSuccess(String result) {
                results.add("exit " + result);
            }
        };
        KYApi.exit(game, listener);
        Dialog exit = dialog();
        find(exit.getWindow().getDecorView(), "dialog_cancel").performClick();
        // Cancel answers fail with the message fail, closes the dialog and leaves the game
        // running.
        assertEquals("fail fail", results.get(0));
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        KYApi.exit(game, listener);
        find(dialog().getWindow().getDecorView(), "dialog_exit").performClick();
        waitFor("the exit", () -> results.size() == 2);
        assertEquals("exit exit", results.get(1));
        // Confirming answers exit and sets the stored session id in the game preferences to an
        // empty string.
        assertEquals("", game.getSharedPreferences("game", Context.MODE_PRIVATE).getString("sessid", "x"));
    }
}
