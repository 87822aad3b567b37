/*
 * Shows the coupons handed over in the launching Intent, lets the user pick one and, on save,
 * writes that choice into the payment screen. The adapter gets `myHandler`, and each pick comes
 * back as a `what == 1` message whose `obj` replaces `couponItem`. Nothing reaches the payment
 * screen until the save button runs. The save button then copies the selection into
 * `PayOrCashFragment.instance` and triggers one of its recalculation methods. The static
 * `instance` is set in `init` and cleared in `onDestroy`.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.adapter.CouponAdapter;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.CouponItem;

import java.util.ArrayList;

/**
 * <p>
 * 功能: 选择优惠券
 */
public class CouponListActivity extends BaseActivity {
    /**
     * Static handle to the live screen, assigned in `init` and reset to null in `onDestroy`; the
     * click listener finishes the activity through it.
     */
    public static CouponListActivity instance = null;
    private ListView lay_coupon_list;
    private ImageButton buttonLeft;
    private Button btn_right;
    private TextView title;
    private TextView no_coupon_list;
    private ArrayList<CouponItem> listObj;

    private CouponAdapter cad;

    /**
     * Current selection: starts as the "couponItem" extra, is replaced by adapter messages, and
     * null means no coupon is chosen.
     */
    private CouponItem couponItem = null;
    private final String page_name = "CouponListActivity";
    @Override
    public int createViewId() {
        return R.layout.jl_coupon_list;
    }

    @Override
    public void init() {
        instance = this;
        initView();
        initData();
    }

    public void initData() {

        Intent intent = getIntent();

        // Both extras are read with unchecked casts; a missing extra yields null, which the
        // branches below treat as an empty list.
        couponItem = (CouponItem) intent.getSerializableExtra("couponItem");
        listObj = (ArrayList<CouponItem>) intent.getSerializableExtra("couponList");
        // A null list and an empty list both show the "no coupon" text and hide the list; only a
        // non-empty list builds an adapter.
        if(listObj!=null){

            if(listObj.size()>0){

                // The adapter gets the preselected coupon so it can mark it, and `myHandler` so it
                // can report new picks.
                cad = new CouponAdapter(CouponListActivity.this,listObj,couponItem,myHandler);
                lay_coupon_list.setAdapter(cad);

                no_coupon_list.setVisibility(View.GONE);
                lay_coupon_list.setVisibility(View.VISIBLE);
            }else{
                no_coupon_list.setVisibility(View.VISIBLE);
                lay_coupon_list.setVisibility(View.GONE);
            }

        }else{
            no_coupon_list.setVisibility(View.VISIBLE);
            lay_coupon_list.setVisibility(View.GONE);
        }

    }

    public void initView() {
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        no_coupon_list = (TextView) findViewById(R.id.no_coupon_list);
        title = (TextView) findViewById(R.id.txt_title);

        lay_coupon_list = (ListView) findViewById(R.id.lay_coupon_list);
        title.setText("使用优惠券");
        btn_right.setText("保存");
        btn_right.setVisibility(View.VISIBLE);
        setListener();
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    instance.finish();
                    break;
                case R.id.btn_right:

                    // When the payment fragment is gone, saving only closes this screen and the
                    // selection is dropped.
                    if(PayOrCashFragment.instance!=null){
                        // With a coupon, the fragment's advance expense is set to "0.00" and
                        // `countPayAndCoupon` recalculates. Without one, the label is reset, the
                        // amount is set to "2.00" and `checkInvestBalance` runs instead.
                        if(couponItem!=null){
                            PayOrCashFragment.instance.myCouponItem = couponItem;
                            PayOrCashFragment.instance.y_btn_coupon.setText(couponItem.getName());
                            PayOrCashFragment.instance.my_advance_expense.setText("0.00");
                            PayOrCashFragment.instance.countPayAndCoupon();
                        }else{
                            PayOrCashFragment.instance.myCouponItem = null;
                            PayOrCashFragment.instance.y_btn_coupon.setText("使用优惠券");

                            PayOrCashFragment.instance.my_advance_expense.setText("2.00");
                            PayOrCashFragment.instance.checkInvestBalance();
                        }


                    }

                    instance.finish();
                    break;
                default:
                    break;
            }

        }
    };

    private void setListener() {
        buttonLeft.setOnClickListener(listener);
        btn_right.setOnClickListener(listener);
    }

    /**
     * Only message code 1 is acted on; its `obj` must be a `CouponItem` or null, since it is cast
     * straight into `couponItem`.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    couponItem  = (CouponItem) msg.obj;
                    break;

                default:
                    break;
            }
        };
    };
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops other code from reaching a destroyed activity
        // through it.
        instance = null;
    }

}
