/*
 * Draws a draggable floating logo in the host Activity's window, with a pop-out menu whose items
 * open URLs from SdkConfig in KyUserinfoActivity. Construction inflates the layout, wires the item
 * clicks and adds the view to the WindowManager at the left edge, half-way down. Touch handling
 * drags the window, snaps it to the nearer side on release, lays out the menu for that side and
 * restarts a Timer task. That task posts to mTimerHandler, which swaps the logo to a side image at
 * 70% opacity. show and hide post codes to mVHandler, and destroy removes the window and stops the
 * timer.
 */
package com.dalnevex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.utils.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Message code shared by the timer task, hide() and destroy(); mTimerHandler acts on it only
     * while mCanHide is true.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    private WindowManager mWindowManager;
    /**
     * Screen pixels from the top-left corner, because gravity is LEFT|TOP; a change reaches the
     * screen only through updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;

    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private TextView mTvAccount;
    private TextView mTvKefu;
    private TextView mTvLibao;
    private TextView mTvTuijian;
    private TextView mTvFudian;
    private LinearLayout mLlFloatMenu;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Grab offset inside the view at ACTION_DOWN; dragging subtracts it from the raw coordinates
     * so the logo stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * True once the logo has snapped to the right half. It picks the side images and menu margins,
     * and the x kept after rotation.
     */
    private boolean mIsRight;
    /**
     * Set by a move past the 3-pixel threshold and cleared on the next down, so the click that
     * ends a drag does not toggle the menu.
     */
    private boolean mDraging;
    /**
     * Armed by timerForHide and cleared by the first hide message it leads to, so later ticks do
     * nothing until it is armed again.
     */
    private boolean mCanHide;

    private Context mContext;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Lets show() reset the logo and start the hide timer only on its first call that actually
     * shows the view.
     */
    private boolean mShowLoader = true;

    /**
     * The context must be an Activity, because init casts it to get that Activity's WindowManager.
     */
    public FloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout, caches the logo, menu and item views, wires their clicks and applies
     * the current SdkConfig visibility and flag values; init adds the returned root to this frame.
     */
    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context, "ky_float_view", "layout"), null);
        mFlFloatLogo = (FrameLayout) view.findViewById(SdkConfig.getResourceId(context,
                "float_view", "id"));
        mIvFloatLogo = (ImageView) view.findViewById(SdkConfig.getResourceId(context,
                "float_view_icon_imageView", "id"));
        mLlFloatMenu = (LinearLayout) view.findViewById(SdkConfig.getResourceId(context,
                "ll_menu", "id"));
        mTvAccount = (TextView) view.findViewById(SdkConfig.getResourceId(context,
                "tv_account", "id"));
        // Closes the menu and opens SdkConfig.userUrl; an empty URL only shows a Toast.
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                turnToIntent(SdkConfig.userUrl);
            }
        });
        mTvKefu = (TextView) view.findViewById(SdkConfig.getResourceId(context,
                "tv_kefu", "id"));
        // Sets kefuFlag to "0" and switches to the ky_kefut background, so neither this item nor
        // the logo images chosen in mTimerHandler use the "r" variant for it afterwards. Then it
        // opens SdkConfig.serviceUrl.
        mTvKefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkConfig.kefuFlag = "0";
                mTvKefu.setBackgroundResource(SdkConfig.getResourceId(mContext, "ky_kefut", "drawable"));
                turnToIntent(SdkConfig.serviceUrl);
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        // onTouch returns false, so the same gesture still reaches this click listener; mDraging
        // stops a drag from toggling the menu.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDraging) {
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        mLlFloatMenu.setVisibility(View.GONE);
                    } else {
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                        // Runs each time the menu opens, not when it closes.
                        ChannelUtils.loadGameUserUrls(mContext);
                    }
                }
            }
        });
        mTvLibao = (TextView) view.findViewById(SdkConfig.getResourceId(context,
                "tv_libao", "id"));
        // Same pattern as the kefu item, using libaoFlag and SdkConfig.libaoUrl.
        mTvLibao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkConfig.libaoFlag = "0";
                mTvLibao.setBackgroundResource(SdkConfig.getResourceId(mContext, "ky_libaot", "drawable"));
                turnToIntent(SdkConfig.libaoUrl);
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mTvTuijian = (TextView) view.findViewById(SdkConfig.getResourceId(context,
                "tv_tuijian", "id"));
        mTvTuijian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToIntent(SdkConfig.recommendUrl);
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        mTvFudian = (TextView) view.findViewById(SdkConfig.getResourceId(context,
                "tv_fudian", "id"));
        // Unlike the other items, this one leaves the menu open and does not use turnToIntent.
        mTvFudian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDialog();
                SdkConfig.benefitShown = false;
            }
        });

        // Only the exact string "1" shows an item, and any other value hides it. These fields must
        // be non-null, since equals is called on them; the fudian item has no such switch.
        if (!SdkConfig.accountVisible.equals("1")) {
            mTvAccount.setVisibility(View.GONE);
        }
        if (!SdkConfig.libaoVisible.equals("1")) {
            mTvLibao.setVisibility(View.GONE);
        }
        if (!SdkConfig.kefuVisible.equals("1")) {
            mTvKefu.setVisibility(View.GONE);
        }
        if (!SdkConfig.tuijianVisible.equals("1")) {
            mTvTuijian.setVisibility(View.GONE);
        }
        // Flag "1" selects the "r" background and anything else the "t" one; the click handlers
        // above set the flag to "0".
        if (SdkConfig.libaoFlag.equals("1")) {
            mTvLibao.setBackgroundResource(SdkConfig.getResourceId(mContext, "ky_libaor", "drawable"));
        } else {
            mTvLibao.setBackgroundResource(SdkConfig.getResourceId(mContext, "ky_libaot", "drawable"));
        }
        if (SdkConfig.kefuFlag.equals("1")) {
            mTvKefu.setBackgroundResource(SdkConfig.getResourceId(mContext, "ky_kefur", "drawable"));
        } else {
            mTvKefu.setBackgroundResource(SdkConfig.getResourceId(mContext, "ky_kefut", "drawable"));
        }
        return view;
    }

    /**
     * Reads the screen size and builds params for a non-focusable, wrap-content window. It then
     * adds the inflated content to this frame and attaches the frame to the Activity's window
     * manager.
     */
    private void init(Context context) {
        mContext = context;
        this.mWindowManager = ((Activity) context)
                .getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        // Key focus stays with the Activity, and touches outside the logo pass on to the windows
        // behind it.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Replaces the metrics height with getHeight() before it sets the starting y; on a
        // 1920-pixel-high display the logo starts at y 960.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A failure while inflating or attaching is only printed, which leaves a FloatView that is
        // not on screen.
        try {
            this.addView(createView(context));
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTimer = new Timer();
    }

    /**
     * Aligns the logo and its frame to the chosen side and sets each item's horizontal margins in
     * pixels converted from 4 dp and 45 dp; the 45 dp gap sits on the logo's side. At density 2.0,
     * on the right the account item gets 32 px left and 8 px right, and the fudian item gets 8 px
     * left and 90 px right.
     */
    private void refreshFloatMenu(boolean isRight) {
        LinearLayout.LayoutParams params = null;
        FrameLayout.LayoutParams layoutParams;
        int leftMargin;
        int rightMargin;
        if (isRight) {
            layoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(layoutParams);
            layoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(layoutParams);

            leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, mContext.getResources().getDisplayMetrics());
            rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    45, mContext.getResources().getDisplayMetrics());

            params = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin * 4;
            mTvAccount.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvKefu.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin;
            mTvKefu.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvLibao.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin;
            mTvLibao.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvTuijian.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin;
            mTvTuijian.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvFudian.getLayoutParams();
            params.rightMargin = rightMargin;
            params.leftMargin = leftMargin;
            mTvFudian.setLayoutParams(params);

        } else {
            // Mirror of the right branch: the account item gets 45 dp on its left and the fudian
            // item 16 dp on its right, and the logo's margins are zeroed.
            layoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(layoutParams);
            layoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(layoutParams);

            leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, mContext.getResources().getDisplayMetrics());
            rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    45, mContext.getResources().getDisplayMetrics());

            params = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = rightMargin;
            mTvAccount.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvKefu.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin;
            mTvKefu.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvLibao.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin;
            mTvLibao.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvTuijian.getLayoutParams();
            params.rightMargin = leftMargin;
            params.leftMargin = leftMargin;
            mTvTuijian.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) mTvFudian.getLayoutParams();
            params.rightMargin = leftMargin * 4;
            params.leftMargin = leftMargin;
            mTvFudian.setLayoutParams(params);
        }
    }

    /**
     * Removing a view that is not attached throws; the exception is printed and ignored.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the pending task; the Timer stays usable for the next timerForHide.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Arms mCanHide and replaces any pending task with one that posts the hide message after 6000
     * ms and then every 3000 ms. Only the first of those messages acts, because the handler clears
     * mCanHide.
     */
    private void timerForHide() {
        mCanHide = true;

        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so it posts to mTimerHandler instead of touching the
                // views itself.
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    /**
     * A null or empty URL shows a Toast and starts nothing; otherwise the URL goes to
     * KyUserinfoActivity as the "url" extra. SINGLE_TOP reuses an instance that is already on top.
     */
    private void turnToIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "此功能暂未开通", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", url);
            intent.setClass(mContext, KyUserinfoActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Hides and detaches the view and cancels the task and the Timer. It then drops any queued
     * hide-logo message, including the one hide() just sent if that has not run yet. mTimer is
     * null afterwards, so timerForHide must not be reached again.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try{
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        }catch (Exception e){

        }
    }

    /**
     * Posts code 199 to hide the whole view, and posts the hide-logo message so the logo dims if a
     * hide was still armed; both act later, when their handlers run.
     */
    public void hide() {
        Message msg = mVHandler.obtainMessage();
        msg.what = 199;
        mVHandler.sendMessage(msg);

        msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);

        removeTimerTask();
    }

    /**
     * Re-reads the screen size after rotation. A right-side logo moves to the new width, while a
     * left-side x and every y are kept; going from width 1080 to 1920 moves a right-side logo from
     * x 1080 to 1920.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (!mIsRight) {
                    mWmParams.x = x;
                } else {
                    mWmParams.x = mScreenWidth;
                }
                mWmParams.y = y;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!mIsRight) {
                    mWmParams.x = x;
                } else {
                    mWmParams.x = mScreenWidth;
                }
                mWmParams.y = y;
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cancelling first keeps the logo from dimming mid-gesture; the release path arms the
        // timer again.
        removeTimerTask();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                        "ky_floatlogo", "drawable"));
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float delX = event.getX();
                float delY = event.getY();
                // A move of more than 3 pixels from the grab point on either axis counts as a
                // drag. The window's corner is then the raw position minus the grab offset:
                // grabbed 20 px in at raw x 300, the window goes to x 280.
                if (Math.abs(mTouchStartX - delX) > 3
                        || Math.abs(mTouchStartY - delY) > 3) {
                    mDraging = true;
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snap to the nearer screen edge
                if (mWmParams.x >= mScreenWidth / 2) {
                    // With a width of 1080 the threshold is 540, so a drop at x 600 becomes 1080
                    // on the right, and one at 539 becomes 0.
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                        "ky_floatlogo", "drawable"));

                refreshFloatMenu(mIsRight);

                // Re-arms the dimming that the first line of onTouch cancelled.
                timerForHide();

                mWindowManager.updateViewLayout(this, mWmParams);

                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }

        // Returning false lets the view's own touch handling run as well, and that is what
        // delivers the tap to the click listener.
        return false;
    }

    /**
     * Picks the left or right edge image, using the "r" variant while kefuFlag or libaoFlag is
     * "1". It then lowers opacity to 0.7, lays out the menu again for that side and closes it.
     */
    final Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    // Clearing the flag makes repeated timer ticks and extra hide() messages do
                    // nothing until timerForHide arms it again.
                    if (mCanHide) {
                        mCanHide = false;
                        if (mIsRight) {
                            if (SdkConfig.kefuFlag.equals("1")
                                    || SdkConfig.libaoFlag.equals("1")) {
                                mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                                        "ky_floatrightr", "drawable"));
                            } else {
                                mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                                        "ky_floatright", "drawable"));
                            }
                        } else {
                            if (SdkConfig.kefuFlag.equals("1")
                                    || SdkConfig.libaoFlag.equals("1")) {
                                mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                                        "ky_floatleftr", "drawable"));
                            } else {
                                mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                                        "ky_floatleft", "drawable"));
                            }
                        }
                        mWmParams.alpha = 0.7f;
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);

                        refreshFloatMenu(mIsRight);

                        mLlFloatMenu.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 188 shows the float view, 199 hides it
    final Handler mVHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 188:
                    setVisibility(View.VISIBLE);
                    break;
                case 199:
                    setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts code 188 only while the view is not visible. The first such call also restores the
     * full-opacity logo and starts the hide timer. Any exception, such as updateViewLayout on a
     * detached window, is swallowed.
     */
    public void show() {
        try {
            if (this.getVisibility() != View.VISIBLE) {
                Message msg = mVHandler.obtainMessage();
                msg.what = 188;
                mVHandler.sendMessage(msg);
                if (mShowLoader) {
                    mIvFloatLogo.setImageResource(SdkConfig.getResourceId(mContext,
                            "ky_floatlogo", "drawable"));
                    mWmParams.alpha = 1.0f;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    timerForHide();
                    mShowLoader = false;
                }
            }
        } catch (Exception e) {
        }
    }
}
