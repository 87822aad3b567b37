/*
 * Shows the signed-in user's account details and handles sign-in or sign-out from that screen.
 * init binds the views, builds the image options, labels the bottom button by whether App holds a
 * current user, and then wires the click listeners. onResume refills the text fields from that
 * user each time the screen comes back to the front, so values changed in MDFuserInfoActivity
 * appear on return. The QQ, WeChat and address rows open MDFuserInfoActivity with a "reg" key that
 * names the field. The static instance is set in init and cleared in onDestroy.
 */
package com.calderen.acl.center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.User;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ui.DDTextView;

/**
 * Description： 个人信息
 */
public class CenterInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Refers to the live screen from init until onDestroy and is null at other times, so callers
     * must check it before use.
     */
    public static CenterInfoActivity instance = null;
    private Context mContext;
    public DisplayImageOptions options;// 显示图片设置

    private ImageView img_center_portrait;
    private RelativeLayout lay_center_tx, lay_name, lay_phone_num,
            lay_center_qq, lay_center_weixin, lay_tongxun_address;
    private TextView tv_center_name, txt_phone_num, txt_tongxun_address, txt_center_qq, txt_center_weixin,tv_center_id;

    private TextView title;

    private DDTextView bt_more_button_logout;

    /**
     * Uses the head drawable while loading, for an empty or bad URI and on failure. Results are
     * cached in memory and on disk, EXIF rotation is applied, and the image is drawn as a circle
     * with a white stroke of width 5.
     */
    public void initImageLoaderOption() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new CircleBitmapDisplayer(android.graphics.Color.WHITE, 5))// 圆形显示，白色描边
                .build(); // 构建完成
    }

    @Override
    public int createViewId() {

        return R.layout.jl_center_info;
    }

    @Override
    public void init() {
        // Both fields are assigned before initView so the dialog builder and listeners have a
        // context and the static is set early.
        mContext = this;
        instance = this;
        initView();
        initImageLoaderOption();
        // With no current user the button reads as a login entry, otherwise as logout. onClick
        // repeats the same null check, so the action follows the current state and not the label
        // alone.
        if(App.getInstance().getCurUser() == null){
            bt_more_button_logout.setText("登录");
        } else{
            bt_more_button_logout.setText("退出登录");
        }
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is filled here rather than in init so that edits made on another screen show up
        // after returning.
        setData();
    }

    private void setData() {
        User user = App.getInstance().getCurUser();
        // With no current user, every field keeps the text the layout or an earlier call already
        // set.
        if (user == null) {
            return;
        }
        if(!TextUtils.isEmpty(user.getId())){
            tv_center_id.setText(user.getId());
        }
        if(!TextUtils.isEmpty(user.getRealname())){
            tv_center_name.setText(user.getRealname());
        } else{
            tv_center_name.setText("***");
        }

        // The literal text "null" is treated as absent, the same as null or empty. In that case
        // the view keeps its previous text rather than being cleared.
        if(!TextUtils.isEmpty(user.getMobileNumber()) && !user.getMobileNumber().equals("null")){
            // The number goes through NumberFormatUtil.hidePhoneNumber before display instead of
            // being shown raw.
            txt_phone_num.setText(NumberFormatUtil.hidePhoneNumber(user.getMobileNumber()));
        }

        if(!TextUtils.isEmpty(user.getQq()) && !user.getQq().equals("null")){
            // For QQ, WeChat and address, only a fixed "added, tap to change" text is shown, never
            // the stored value.
            txt_center_qq.setText("已添加,点击修改");
        }

        if(!TextUtils.isEmpty(user.getWeChat()) && !user.getWeChat().equals("null")){
            txt_center_weixin.setText("已添加,点击修改");
        }

        if(!TextUtils.isEmpty(user.getHomeAddress()) && !user.getHomeAddress().equals("null")){
            txt_tongxun_address.setText("已添加,点击修改");
        }
    }

    private void initView() {
        // initView must run before setListener and setData, because both dereference these fields.
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("账户信息");
        //id
        tv_center_id = (TextView) findViewById(R.id.tv_center_id);

        // 头像
        lay_center_tx = (RelativeLayout) findViewById(R.id.lay_center_tx);
        img_center_portrait = (ImageView) findViewById(R.id.img_center_portrait);

        // 昵称
        lay_name = (RelativeLayout) findViewById(R.id.lay_name);
        tv_center_name = (TextView) findViewById(R.id.tv_center_name);

        // 手机号
        lay_phone_num = (RelativeLayout) findViewById(R.id.lay_phone_num);
        txt_phone_num = (TextView) findViewById(R.id.txt_phone_num);

        // QQ
        lay_center_qq = (RelativeLayout) findViewById(R.id.lay_center_qq);
        txt_center_qq = (TextView) findViewById(R.id.txt_center_qq);

        // 微信
        lay_center_weixin = (RelativeLayout) findViewById(R.id.lay_center_weixin);
        txt_center_weixin = (TextView) findViewById(R.id.txt_center_weixin);

        // 通讯地址
        lay_tongxun_address = (RelativeLayout) findViewById(R.id.lay_tongxun_address);

        txt_tongxun_address = (TextView) findViewById(R.id.txt_tongxun_address);

        // 退出登录
        bt_more_button_logout = (DDTextView) findViewById(R.id.bt_more_button_logout);
    }

    private void setListener() {
        lay_center_tx.setOnClickListener(this);
        lay_name.setOnClickListener(this);
        lay_phone_num.setOnClickListener(this);
        lay_center_qq.setOnClickListener(this);
        lay_center_weixin.setOnClickListener(this);
        lay_tongxun_address.setOnClickListener(this);
        bt_more_button_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.lay_center_qq:
            // Each edit row builds the same shape: a Bundle with "reg" set to the field key ("qq",
            // "weChat" or "homeAddress"), stored under the "bundle" extra.
            Intent mdfqqInfo_intent = new Intent();
            Bundle mdfqqInfo_bundle = new Bundle();
            mdfqqInfo_bundle.putString("reg", "qq");
            mdfqqInfo_intent.putExtra("bundle", mdfqqInfo_bundle);
            mdfqqInfo_intent.setClass(this, MDFuserInfoActivity.class);
            startActivity(mdfqqInfo_intent);
            break;
        case R.id.lay_center_weixin:
            Intent mdfweChatInfo_intent = new Intent();
            Bundle mdfweChatInfo_bundle = new Bundle();
            mdfweChatInfo_bundle.putString("reg", "weChat");
            mdfweChatInfo_intent.putExtra("bundle", mdfweChatInfo_bundle);
            mdfweChatInfo_intent.setClass(this, MDFuserInfoActivity.class);
            startActivity(mdfweChatInfo_intent);
            break;
        case R.id.lay_tongxun_address:
            Intent mdfhomeAddressInfo_intent = new Intent();
            Bundle mdfhomeAddressInfo_bundle = new Bundle();
            mdfhomeAddressInfo_bundle.putString("reg", "homeAddress");
            mdfhomeAddressInfo_intent.putExtra("bundle", mdfhomeAddressInfo_bundle);
            mdfhomeAddressInfo_intent.setClass(this, MDFuserInfoActivity.class);
            startActivity(mdfhomeAddressInfo_intent);
            break;
        case R.id.bt_more_button_logout: // 退出登录
                       // The current user is read at click time. With none, Login opens with
                       // invest false and this screen closes. Otherwise the user must confirm
                       // logout first.
                       if (App.getInstance().getCurUser() == null) {
                           Intent lintent = new Intent(this,Login.class);
                           lintent.putExtra("invest",false);
                           startActivity(lintent);
                           finish();
                       }else {
                           showLogoutDialog();
                       }

            break;
        default:
            break;
        }
    }

    private void showLogoutDialog() {
        // The message appends the masked phone number. This method reads getCurUser() directly, so
        // it is only reached from onClick after the non-null check.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(
                "退出当前用户\n" + NumberFormatUtil.hidePhoneNumber(App.getInstance().getCurUser().getMobileNumber()))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sign-out order: record the analytics event, drop the current user and
                        // bank card in App, and wipe SharedPreferences. Then send MainActivity
                        // back to its first tab if it exists, clear the gesture lock, and open
                        // Login with invest true before finishing this screen.
                        MobclickAgent.onEvent(mContext,"Information_PersonalExit");
                        App.getInstance().setCurUser(null);
                        App.setBankCard(null);
                        // 清空sp的数据
                        SharedPreferencesUtils.clearSp(mContext);
                        // Guarded because the static reference is null whenever MainActivity has
                        // no live instance.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.initCardForIndex(0);// 当切换账户的时候回到首页
                        }// 清空手势
                        App.getInstance().getLockPatternUtils().clearLock();
                        Intent loginIntent = new Intent(CenterInfoActivity.this, Login.class);
                        loginIntent.putExtra("invest", true);
                        CenterInfoActivity.this.startActivity(loginIntent);
                        CenterInfoActivity.this.finish();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static stops it from holding the finished activity, and makes null checks
        // on instance reflect whether the screen is live.
        instance = null;
    }
}
