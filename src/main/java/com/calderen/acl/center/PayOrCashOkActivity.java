/*
 * Shows a confirmation screen after a cash withdrawal. It reads the bank name, bank number and
 * amount from the launching intent and shows a three-part styled line with the bank name and the
 * card's last four digits. The amount is shown below that line. init stores the activity in the
 * static instance, binds the views, sets the title, wires the two buttons and then fills the data.
 * The back button finishes the screen, and the confirm button opens TradeRecordActivity before
 * finishing.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.utils.textv.ClickListener;
import com.calderen.acl.utils.textv.Util;

import java.util.ArrayList;

public class PayOrCashOkActivity extends BaseActivity implements
		ClickListener {

	private String bankname = "";
	private String bankno = "";
	private String cashno = "";

	/**
	 * Set in init and cleared in onDestroy; the click listener starts activities and finishes the
	 * screen through it.
	 */
	public static PayOrCashOkActivity instance = null;
	private ImageButton buttonLeft;
	private Button btn_invest_idok;
	private TextView title;
	private TextView y_pay_ok_buss_name;
	private TextView txt_ok_payorcash_money;
	private ArrayList<String> str_list;
	private ArrayList<Integer> color_list;
	private ArrayList<Float> text_size_list;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				instance.finish();
				break;
			case R.id.btn_invest_idok:
				// The trade record screen is started before finishing, so pressing back from it
				// does not return here.
				instance.startActivity(new Intent(
						PayOrCashOkActivity.this, TradeRecordActivity.class));
				instance.finish();
				break;
			}
		}
	};
	
	@Override
	public int createViewId() {
		return R.layout.jl_payorcash_ok;
	}

	@Override
	public void init() {
		instance = this;
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.txt_title);
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		btn_invest_idok = (Button) findViewById(R.id.btn_invest_idok);
		y_pay_ok_buss_name = (TextView) findViewById(R.id.y_pay_ok_buss_name);
		txt_ok_payorcash_money = (TextView) findViewById(R.id.txt_ok_payorcash_money);

		title.setText("提现成功");

		setListener();
		initData();
	}

	private void initData() {
		// The intent must carry a Bundle under "bundle" with all three keys. bankno needs at least
		// four characters, or the substring below throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		bankname = bundle.getString("bankname");
		bankno = bundle.getString("bankno");
		cashno = bundle.getString("cashno");

		str_list = new ArrayList<String>();
		color_list = new ArrayList<Integer>();
		text_size_list = new ArrayList<Float>();
		
		// The three lists line up by index: segment i is drawn with color i and size i. With bank
		// number "6222000011112345", the segments are the name plus "（尾号", then "2345" in
		// index_text_coler, then "）".
		str_list.add(bankname+"（尾号");
		str_list.add(bankno.substring(bankno.length()-4, bankno.length()));
		str_list.add("）");
		
		color_list.add(getResources().getColor(R.color.text_gray));
		color_list.add(getResources().getColor(R.color.index_text_coler));
		color_list.add(getResources().getColor(R.color.text_gray));
		
		text_size_list.add(15F);
		text_size_list.add(15F);
		text_size_list.add(15F);
		
		Util.setText(this, y_pay_ok_buss_name, str_list, color_list, text_size_list, this);
		
		// The amount string is shown as passed, without formatting.
		txt_ok_payorcash_money.setText(cashno);

	}

	private void setListener() {
		buttonLeft.setOnClickListener(listener);
		btn_invest_idok.setOnClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void click(int VIEW_TAG) {
		
	}
}
