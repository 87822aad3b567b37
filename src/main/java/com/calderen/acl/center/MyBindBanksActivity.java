/*
 * Shows the logged-in user's bound bank card. init checks the network and either queries
 * "bankCardRequestHandler" with op "query" or shows the error layout. onSuccess turns the reply
 * into a one-card list for BankCardsAdapter, stores that card in App, and switches between the
 * card list and the add-card layout. The edit button toggles the adapter between states 1 and 0,
 * and the adapter gets handler so it can switch the screen to the empty layout. The add-card rows
 * open card binding when a real name exists, or otherwise offer real-name registration.
 */
package com.calderen.acl.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.modle.BandCard;
import com.calderen.acl.modle.BankCardsAdapter;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的银行卡
 */
public class MyBindBanksActivity extends BaseActivity {

	private TextView title;// 标题
	private ImageButton buttonLeft;
	private Button buttonRight;// 编辑按钮
	/**
	 * Set in init and cleared in onDestroy; the click handlers start and finish activities through
	 * it.
	 */
	public static MyBindBanksActivity instance = null;
	private LoadingDialogUtil lding = null;
	private ListView banksList;
	private LinearLayout y_bank_card_lay;
	private TextView add_bankcard_1;
	private TextView add_bankcard_2;
	private TextView add_bankcard_3;
	private Button btn_net_error;
	private View lay_net_error;
	private LinearLayout lay_net_ok;
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:// 返回
				MyBindBanksActivity.instance.finish();
				break;
			case R.id.btn_right:// 编辑
				// The button text holds the edit state: "编辑" means not editing, so a tap moves the
				// adapter to state 1 and the label to "取消", and a second tap goes back to 0.
				if(buttonRight.getText().equals("编辑")){
					buttonRight.setText("取消");
					if(bcadapter!=null){
						bcadapter.updateAdapterState(1);
					}
				}else{
					if(bcadapter!=null){
						buttonRight.setText("编辑");
					}
					bcadapter.updateAdapterState(0);
				}
				break;
				
			case R.id.add_bankcard_1:
			case R.id.add_bankcard_3:
			case R.id.add_bankcard_2:
				// Reached only with a logged-in user; getCurUser() is dereferenced without a null
				// check.
				User user = App.getInstance().getCurUser();
				String realnameStr = user.getRealname();
				// With a real name set, this screen opens card binding with an empty "regStr" and
				// closes; otherwise it shows the prompt.
				if(!TextUtils.isEmpty(realnameStr)){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("regStr", "");
					intent.putExtra("bundle", bundle);
					intent.setClass(MyBindBanksActivity.this,
							BindBankCardsActivity.class);
					MyBindBanksActivity.instance.startActivity(intent);
					MyBindBanksActivity.instance.finish();
				}else{
					showConfirmShenfenDialog();
				}
				break;
			case R.id.btn_net_error:
				// Retry checks the network again; if online it reruns the query and swaps the
				// error layout for the content.
				if (NetUtil.checkNet(MyBindBanksActivity.this)) {
					selectBankCards();
					lay_net_ok.setVisibility(View.VISIBLE);
					lay_net_error.setVisibility(View.GONE);
				} else {
					lay_net_ok.setVisibility(View.GONE);
					lay_net_error.setVisibility(View.VISIBLE);
					PromptManager.showToastCentre(MyBindBanksActivity.this, "网络异常");
				}
				break;
			}
		}
	};
	
	/**
	 * Null until a successful, non-empty card query; the edit handler reads it.
	 */
	private BankCardsAdapter bcadapter = null;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calderen.acl.base.BaseActivity#createViewId()
	 */
	@Override
	public int createViewId() {
		return R.layout.y_activity_my_bind_banks;
	}

	/*
	 * 初始化数据
	 */
	@Override
	public void init() {
		instance = this;
		lding = new LoadingDialogUtil();
		initView();
		// Connectivity decides which of the two layouts shows; the query runs only when online.
		if (NetUtil.checkNet(this)) {
			selectBankCards();
			lay_net_ok.setVisibility(View.VISIBLE);
			lay_net_error.setVisibility(View.GONE);
		} else {
			lay_net_ok.setVisibility(View.GONE);
			lay_net_error.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		lay_net_error = findViewById(R.id.lay_net_error);
		btn_net_error = (Button) findViewById(R.id.btn_net_error);
		lay_net_ok = (LinearLayout)findViewById(R.id.lay_net_ok);
		title = (TextView) findViewById(R.id.txt_title);
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		buttonRight = (Button) findViewById(R.id.btn_right);
		buttonRight.setText("编辑");
		// Edit stays hidden until at least one card has loaded.
		buttonRight.setVisibility(View.GONE);
		banksList = (ListView) findViewById(R.id.my_bind_band_cards_list);
		y_bank_card_lay = (LinearLayout) findViewById(R.id.y_bank_card_lay);
		add_bankcard_1 = (TextView) findViewById(R.id.add_bankcard_1);
		add_bankcard_2 = (TextView) findViewById(R.id.add_bankcard_2);
		add_bankcard_3 = (TextView) findViewById(R.id.add_bankcard_3);

		title.setText("我的银行卡");
		setListener();
	}

	private void setListener() {
		btn_net_error.setOnClickListener(listener);
		buttonLeft.setOnClickListener(listener);
		buttonRight.setOnClickListener(listener);
		add_bankcard_1.setOnClickListener(listener);
		add_bankcard_2.setOnClickListener(listener);
		add_bankcard_3.setOnClickListener(listener);
	}
	
	/**
	 * Passed to BankCardsAdapter; message 1 switches to the empty add-card layout, and other codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				y_bank_card_lay.setVisibility(View.VISIBLE);
				banksList.setVisibility(View.GONE);
				buttonRight.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/*
	 * 未实名认证
	 */
	private void showConfirmShenfenDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(
						"您尚未实名认证")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("去认证",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								Bundle bundle2 = new Bundle();
								// Tells RegisterRealNameActivity, through the "bundle" extra, that
								// it was opened from the personal center.
								bundle2.putBoolean("isFromPersonCenter", true);
								intent.putExtra("bundle", bundle2);
								intent.setClass(MyBindBanksActivity.this,
										RegisterRealNameActivity.class);
								MyBindBanksActivity.instance.startActivity(intent);
							}
						});
		CustomDialog updateDialog = builder.create();
		updateDialog.show();
	}
	public void selectBankCards() {
		// The dialog shown here is dismissed at the end of onSuccess.
		lding.show(this, true);
		String method = "bankCardRequestHandler";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		parameter.addProperty("op", "query");
		// Action id 5; the reply is matched by method name in onSuccess.
		loadDataPost(method, parameter.toString(), 5);
	}
	/*
	 * 网络请求返回结果
	 * (non-Javadoc)
	 * @see com.calderen.acl.base.BaseActivity#onSuccess(java.lang.String, java.util.Map, java.lang.String, int)
	 */
	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
			String url, int actionId) {
		ResponseProto responseProto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		// The method name is checked before the result code; replies for other methods only
		// dismiss the dialog.
		String responMethod = responseProto.getMethod();
		if ("bankCardRequestHandler".equals(responMethod)) {
			if ("SUCCESS".equals(responseProto.getResultCode())) {// 处理返回
				try {
					JSONArray jsonAry = new JSONArray(
							responseProto.getResult());
					if (jsonAry.length() > 0) {
						List<BandCard> list = new ArrayList<BandCard>();
						for (int i = 0; i < jsonAry.length(); i++) {
							JSONObject jObj = jsonAry.getJSONObject(0);
							BandCard bankCard = GsonUtils.json2Bean(jObj.toString(),
									BandCard.class);
							// Only the i == 0 pass adds a card, so the list holds at most one card
							// and that card becomes App's bank card; for example, 3 entries give a
							// list of size 1.
							if (i == 0) {
								list.add(bankCard);
								App.setBankCard(bankCard);
							}
						}
						bcadapter = new BankCardsAdapter(this,
								list, handler);
						banksList.setAdapter(bcadapter);
						y_bank_card_lay.setVisibility(View.GONE);
						buttonRight.setVisibility(View.VISIBLE);
						banksList.setVisibility(View.VISIBLE);
					} else {
						y_bank_card_lay.setVisibility(View.VISIBLE);
						banksList.setVisibility(View.GONE);
						buttonRight.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					if (lding != null) {
						lding.dismiss();
					}
				}
			} else {
				// A non-SUCCESS reply is shown the same way as having no cards.
				y_bank_card_lay.setVisibility(View.VISIBLE);
				banksList.setVisibility(View.GONE);
				buttonRight.setVisibility(View.GONE);
			}
		}
		if (lding != null) {
			lding.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the finished screen is not held.
		instance = null;
	}
}
