/*
 * Checks the float ball put over the game after login: when it shows and hides, which pages its
 * menu opens, the confirmation that hides it, and dragging with snapping to an edge.
 * ballAfterLogin logs in, pauses and resumes the game so the ball is added, then finds it among
 * the window manager's views. It keeps the ball in a field so that removeBall can destroy it after
 * each test.
 */
package com.example.dalnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.view.FloatView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatViewTest extends SdkTestBase {
    /**
     * Set by ballAfterLogin, and left null in a test that never got a ball, so removeBall then has
     * nothing to destroy.
     */
    private FloatView ball;

    /** Takes the ball off the window while this test's looper still runs it. */
    @After
    public void removeBall() {
        if (ball != null) {
            ball.destroy();
            idle();
        }
    }

    /** Logs in, then the game comes back to the front: the float ball is put over it. */
    private FloatView ballAfterLogin() {
        loginThroughMain();
        gameController.pause().resume();
        idle();
        // Robolectric's window manager shadow lists the views added to the game's window, and the
        // first FloatView among them is taken as the ball.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view instanceof FloatView) {
                return ball = (FloatView) view;
            }
        }
        throw new AssertionError("no float ball over the game");
    }

    private static String pageOf(FloatView ball, String item) {
        // A menu item click starts KyUserinfoActivity, and the URL it carries is returned for the
        // test to compare.
        find(ball, item).performClick();
        idle();
        android.content.Intent page = nextStarted();
        assertEquals(KyUserinfoActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    @Test
    public void shownAfterLoginAndHiddenOnPauseAndSwitch() {
        FloatView ball = ballAfterLogin();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Pausing sets the ball GONE and resuming sets it VISIBLE again. After logout and a switch
        // of account it stays GONE.
        gameController.pause();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        gameController.resume();
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
        game.logout();
        game.switchAccount();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void menuOpensTheLoginAnswersPagesOrSaysNotOpen() {
        FloatView ball = ballAfterLogin();
        // The first child of the ball is the ball's own view, and clicking it shows the menu
        // ll_menu.
        ball.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, find(ball, "ll_menu").getVisibility());
        assertEquals(server.url() + "/User/Center?uid=10001", pageOf(ball, "tv_account"));
        assertEquals(server.url() + "/Game/Service", pageOf(ball, "tv_kefu"));
        assertEquals(server.url() + "/Game/Libao", pageOf(ball, "tv_libao"));
        assertEquals(server.url() + "/Game/Tuijian", pageOf(ball, "tv_tuijian"));

        // With the gameuser preferences cleared and recommendUrl empty, the recommend item has no
        // page to open, so it shows a toast instead.
        game.getSharedPreferences("gameuser", 0).edit().clear().commit();
        SdkConfig.recommendUrl = "";
        ball.getChildAt(0).performClick();
        ball.getChildAt(0).performClick();
        find(ball, "tv_tuijian").performClick();
        assertEquals("此功能暂未开通", toast());
    }

    @Test
    public void fudianHidesTheBallOnConfirm() {
        FloatView ball = ballAfterLogin();
        ball.getChildAt(0).performClick();
        find(ball, "tv_fudian").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Pressing the positive button on the confirmation leaves the ball GONE.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void dragMovesTheBallAndReleaseSnapsToTheNearerEdge() {
        FloatView ball = ballAfterLogin();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Released at 80% of the screen width, the ball snaps to the right and x becomes the full
        // width. For a width of 480 it is dropped at 384 and ends at 480. Released at 30%, it
        // snaps to 0.
        drag(ball, width * 0.8f, 300);
        assertEquals(width, params.x);
        drag(ball, width * 0.3f, 200);
        assertEquals(0, params.x);
        // y keeps the touch offset: the finger went down at (10,10), so a move to y 200 leaves y
        // at 190.
        assertEquals(200 - 10, params.y);
        drag(ball, 10, 400);
        assertEquals(400 - 10, params.y);
    }

    private static void drag(FloatView ball, float x, float y) {
        View root = ball.getChildAt(0);
        // The down event at (10,10) fixes the offset. The move places the window at the finger
        // position minus that offset, which is asserted before the release snaps it to an edge.
        ball.onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.onTouch(root, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals((int) (x - 10), params.x);
        ball.onTouch(root, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
