/*
 * Shows the registration result message and offers two buttons, invest now or real-name
 * verification. Each button click finishes the host activity. If no gesture pattern is saved and a
 * current user is set, the code first clears the lock, sets App.lockScreenState to REGEDIT_SUCESS
 * and opens gesture password creation. onBackPressed runs the same gesture check without
 * finishing.
 */
package com.calderen.acl.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.center.ICreateGesturePasswordActivity;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.utils.LockScreenState;

/**
 * 注册成功完成后,提示,实名认证,立即投资。
 */
public class RegisterSuccessFragment extends  BaseFragment implements View.OnClickListener{
    private final String page_name = "RegisterSuccessFragment";
    private Button dataBt,investBt;
    /**
     * Replaced in init by the "message" argument, which RegisterIdentifiyCodeFragment fills with
     * the server's result message.
     */
    private String message = "恭喜您注册成功";
    private TextView register_ok_message;
    @Override
    public void init(View view) {
        // Views are bound first because the message TextView must exist before setText.
        initViews(view);
        Bundle bundle=getArguments();
        message=bundle.getString("message");
        register_ok_message.setText(message);
    }

    @Override
    public int createLayoutId() {
        return R.layout.y_register_result;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View v){
       dataBt = (Button) v.findViewById(R.id.y_register_result_data_bt);
        dataBt.setOnClickListener(this);
        investBt = (Button)v.findViewById(R.id.y_register_result_invest_bt);
        investBt.setOnClickListener(this);
        register_ok_message=v.findViewById(R.id.register_ok_message);
    }

    public void onBackPressed() {

        // The gesture creation screen opens only when a user is set and no pattern has been saved
        // yet.
        if(!App.getInstance().getLockPatternUtils().savedPatternExists() &&
                App.getInstance().getCurUser() != null) {
            App.lockScreenState = LockScreenState.REGEDIT_SUCESS;
            App.getInstance().getLockPatternUtils().clearLock();
            Intent intent = new Intent();
            intent.setClass(App.getInstance(), ICreateGesturePasswordActivity.class);
            startActivity(intent);
        }
    }

    public void onClick(View view) {
        switch(view.getId()){
            case R.id.y_register_result_invest_bt:
                //马上投资
                MainActivity.instance.initCardForIndex(1);
                if(!App.getInstance().getLockPatternUtils().savedPatternExists() &&
                        App.getInstance().getCurUser() != null) {
                    App.lockScreenState = LockScreenState.REGEDIT_SUCESS;
                    App.getInstance().getLockPatternUtils().clearLock();
                    Intent intent = new Intent();
                    intent.setClass(App.getInstance(), ICreateGesturePasswordActivity.class);
                    startActivity(intent);
                }
            break;

            case R.id.y_register_result_data_bt:
                //跳转到实名认证页面
                Intent intentReal = new Intent();
                Bundle bundle2 = new Bundle();
                // RegisterRealNameActivity receives isFromPersonCenter = true inside a nested
                // bundle under the extra "bundle".
                bundle2.putBoolean("isFromPersonCenter", true);
                intentReal.putExtra("bundle", bundle2);
                intentReal.setClass(mContext, RegisterRealNameActivity.class);
                mContext.startActivity(intentReal);
                // Started after the real-name activity, so the gesture creation screen opens last.
                if(!App.getInstance().getLockPatternUtils().savedPatternExists() &&
                        App.getInstance().getCurUser() != null) {
                    App.lockScreenState = LockScreenState.REGEDIT_SUCESS;
                    App.getInstance().getLockPatternUtils().clearLock();
                    Intent intent = new Intent();
                    intent.setClass(App.getInstance(), ICreateGesturePasswordActivity.class);
                    startActivity(intent);
                }
                break;
                default:
                    break;
        }
       // Runs for every click, including ids that match no case, and closes the host activity
       // after any chosen screen has been started.
       getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(page_name);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page_name);
    }
}
