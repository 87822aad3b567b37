/*
 * Lets the user draw a new unlock pattern twice. The listener keeps the first drawing of at least
 * 4 cells in mFirstPattern. A matching second drawing is saved through App's LockPatternUtils,
 * marks the session verified and closes the screen, starting MainActivity first if none is alive.
 * A too-short or mismatched drawing shows a red shaking message and is cleared 2 seconds later by
 * mClearPatternRunnable, which the listener cancels when a new drawing starts or the pattern is
 * cleared.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.LockPatternView;
import com.calderen.acl.receiver.GlobalParams;
import com.calderen.acl.utils.LockScreenState;
import com.calderen.acl.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码设置界面：绘制两次（至少4个点，两次一致）后保存。
 */
public class ICreateGesturePasswordActivity extends BaseActivity {

    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    private Animation mShakeAnim;
    /** 第一次绘制的图案 */
    private List<LockPatternView.Cell> mFirstPattern = null;

    /**
     * Posted on the pattern view itself, so removeCallbacks on that view can cancel it.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            // Cancels a pending clear so it cannot wipe the drawing the user has just begun.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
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
            // Example: a 3-cell drawing is rejected in either round, and mFirstPattern stays as it
            // was.
            if (pattern.size() < 4) {
                showWrong("至少连接4个点，请重新绘制");
            } else if (mFirstPattern == null) {
                // A copy keeps the first drawing separate from the list the view passes in.
                mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                mHeadTextView.setText("请再次绘制手势密码");
                mHeadTextView.setTextColor(Color.WHITE);
                mLockPatternView.clearPattern();
            } else if (!mFirstPattern.equals(pattern)) {
                // Starts over from the first drawing.
                mFirstPattern = null;
                showWrong("与上次绘制不一致，请重新绘制");
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                App.getInstance().getLockPatternUtils().saveLockPattern(pattern);
                // Setting the flag keeps MainActivity.checkLock from asking for the pattern that
                // was just created.
                GlobalParams.isVerifyed = true;
                PromptManager.showToast(mContext, "手势密码设置成功");
                // When MainActivity is alive, finishing returns to it; otherwise a new one is
                // started before finishing.
                if (MainActivity.instance == null) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                finish();
            }
        }
    };

    private void showWrong(String text) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mHeadTextView.setText(text);
        mHeadTextView.setTextColor(Color.RED);
        mHeadTextView.startAnimation(mShakeAnim);
        // The wrong pattern stays visible in red for 2000 ms before it is cleared.
        mLockPatternView.postDelayed(mClearPatternRunnable, 2000L);
    }

    @Override
    public int createViewId() {
        return R.layout.gesturepassword_create;
    }

    @Override
    public void init() {
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a change from the security centre may be left with Back; after login or register
        // the gesture has to be set.
        if (keyCode == KeyEvent.KEYCODE_BACK && App.lockScreenState != LockScreenState.UPDATE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
