/*
 * Keeps the app locked behind a drawn gesture pattern, with the user's round avatar shown above
 * it. Each finished pattern goes to onPatternDetected, which checks it against the pattern stored
 * by the app. A match opens MainActivity and marks the session verified. A miss of at least four
 * cells counts toward a limit of five. Reaching five, or confirming the forget-password dialog,
 * clears saved preferences and the stored pattern, drops the current user and opens Login. Key
 * presses, back included, are consumed, so they do not leave the screen.
 */
package com.calderen.acl.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.custom.ui.LockPatternView;
import com.calderen.acl.login.Login;
import com.calderen.acl.receiver.GlobalParams;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 手势密码解锁界面
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

    private LockPatternView mLockPatternView;
    /**
     * Counts only wrong patterns of four or more cells; the countdown's onFinish is the one place
     * that resets it.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    /**
     * A single toast is reused, so a new message replaces the text shown instead of queuing
     * another toast.
     */
    private Toast mToast;
    private Animation mShakeAnim;
    private TextView mHeadTextView;
    private TextView unlock_forget;

    private ImageView photo;
    //头像配置选项
    private DisplayImageOptions options;

    private Handler mHandler = new Handler();


    /**
     * Wipes the drawn pattern. It is posted 2 s after a wrong attempt and cancelled when a new
     * drawing starts or the pattern is cleared.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            if (pattern == null)
                return;

            // A correct pattern shows the correct mode, opens MainActivity and finishes this
            // screen.
            if (App.getInstance().getLockPatternUtils().checkPattern(pattern)) {
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Correct);
                Intent intent = new Intent(UnlockGesturePasswordActivity.this, MainActivity.class);
                UnlockGesturePasswordActivity.this.startActivity(intent);
                // Records on the shared GlobalParams that unlocking succeeded.
                GlobalParams.isVerifyed = true;
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                //更新界面
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Patterns shorter than four cells only get a toast and do not count as a failed
                // attempt.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // E.g. the third wrong attempt gives 5 - 3 = 2, so the header reads
                    // "还可以再输入2次"; the fifth gives 0 and also shows the 30-second toast.
                    int retry = 5
                            - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        if (retry == 0)
                            showToast("您已5次输错密码，请30秒后再试");
                        mHeadTextView.setText("密码错误，还可以再输入" + retry
                                + "次");
                        mHeadTextView.setTextColor(Color.WHITE);
                        //抖动动画
                        mHeadTextView.startAnimation(mShakeAnim);
                    }
                } else {
                    showToast("输入长度不够，请重试");
                }

                // Checked after counting, so the fifth failure signs the user out instead of
                // scheduling the pattern clear.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    showToast("您忘记密码了重新登录");
                    headPswError();
                } else {
                    mLockPatternView.postDelayed(mClearPatternRunnable,
                            2000L);
                }
            }
        }

        private void patternInProgress() {
            //进入动作函数
        }
    };

    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {

            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            // Runs 30001 ms with 1 s ticks; one is subtracted, so the first tick, near 30001 ms,
            // shows 29 and a tick near 1 s restores the prompt.
            mCountdownTimer = new CountDownTimer(
                    30 * 1000 + 1, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining
                                + " 秒后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {

                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    /**
     * 初始化默认图标配置信息
     */
    public void initImageLoaderOption() {
        // Every loading, empty-URI or failed case shows the default head image, and loaded photos
        // are drawn as a circle with a white border.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head)
                .showImageForEmptyUri(R.drawable.head)
                .showImageOnFail(R.drawable.head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)//保留exif
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))//圆形头像
                .build();

    }

    /**
     * Toast消息提示
     */
    private void showToast(CharSequence message) {

        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }


    @Override
    public int createViewId() {
        return R.layout.gesturepassword_unlock;
    }

    @Override
    public void init() {

        // The options must be built before displayImage uses them.
        initImageLoaderOption();

        //头像
        photo = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
        String photoUrl = App.getInstance().getCurUser().getPhoto();
        // The avatar address is a fixed prefix joined to the current user's photo path.
        ImageLoader.getInstance().displayImage("http://images.example" + photoUrl, photo, options);

        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        unlock_forget = (TextView) findViewById(R.id.gesturepwd_unlock_forget);

        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        // The listener decides everything on unlock; the view only reports pattern events to it.
        mLockPatternView.setTactileFeedbackEnabled(true);

        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        unlock_forget.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach the views of a destroyed screen.
        if (mCountdownTimer != null)
            mCountdownTimer.cancel();
    }

    /**
     * 密码错误...
     */
    private void headPswError() {
        // Signs out: clears preferences and the stored pattern, opens Login, resets MainActivity
        // to its first card and drops the current user. MainActivity.instance must already be set.
        SharedPreferencesUtils.clearSp(this);
        App.getInstance().getLockPatternUtils().clearLock();
        Intent intent = new Intent(App.getInstance(), Login.class);
        startActivity(intent);
        MainActivity.instance.initCardForIndex(0);
        App.getInstance().setCurUser(null);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.gesturepwd_unlock_forget:
                forgetPWD();
                break;
        }
    }

    private void forgetPWD() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        // The cancel button's listener is empty, so cancelling keeps the lock screen as it was.
        builder.setMessage("忘记密码需要重新登录")
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setPositiveButton("重新登录",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Confirming takes the same sign-out steps as headPswError, in the
                                // same order.
                                Intent intent = new Intent(
                                        UnlockGesturePasswordActivity.this,
                                        Login.class);
                                UnlockGesturePasswordActivity.this.startActivity(intent);

                                //清除sharedPreference
                                SharedPreferencesUtils.clearSp(UnlockGesturePasswordActivity.this);
                                //清除手势密码
                                App.getInstance().getLockPatternUtils().clearLock();
                                MainActivity.instance.initCardForIndex(0);
                                App.getInstance().setCurUser(null);
                                finish();
                            }
                        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key-down event keeps back and other keys from leaving the lock screen.
        return true;
    }
}
