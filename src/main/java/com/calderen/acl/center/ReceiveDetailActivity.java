/*
 * Shows a user's repayment records on a month calendar, with a list and two totals. init reads the
 * bundle, builds the views, shows the calendar at the entry's date and requests that period from
 * the server. The month arrows, a day tap and the "本月" button each set nowDate and two flags, then
 * call netData. onSuccess parses the reply into the list, the totals and the calendar markers. The
 * flags isNowDate and isDateStr decide whether the totals and the markers are refreshed. initView
 * must run before netData, and initData before the handler, because they create loadingDia and
 * format.
 */
package com.calderen.acl.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.HuiKuanDetailAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.flingpage.CalendarView;
import com.calderen.acl.modle.HuanKuanPlanEntity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// 回款详情
public class ReceiveDetailActivity extends BaseActivity {

	private ListView list_huikuan_detail;
	private ImageButton buttonLeft;
	private Button buttonRight;
	private TextView title;

	private ArrayList<HuanKuanPlanEntity> outlist = new ArrayList<HuanKuanPlanEntity>();
	private HuiKuanDetailAdapter adapter;
	private HuanKuanPlanEntity entity;
	private List<HuanKuanPlanEntity> list = new ArrayList<HuanKuanPlanEntity>();

	private TextView no_huikuan_txt;
	private LinearLayout lay_huikuan_txt;

	private CalendarView calendarView;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;

	private TextView txt_huikuan1;
	private TextView txt_huikuan2;

	private SimpleDateFormat format;

	/**
	 * Maps a month number to its label: month "3" reads index 2, so the header shows "3月2020".
	 */
	private String[] mouth = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" };
	private String dateStr = "";
	private String nowDate = ""; // 当前的年月份或具体的日期
	/**
	 * Set by a day tap and cleared by the month arrows and the "本月" button.
	 */
	private boolean isDateStr = false; // 是否点击了具体某一天，是则不刷新日历上的回款标记
	/**
	 * True after a day tap, and then onSuccess keeps the previous totals. On a failed reply it
	 * decides between the summary and the "no record" text.
	 */
	private boolean isNowDate = false;
	
	private final String page_name = "ReceiveDetailActivity";
	private LoadingDialogUtil loadingDia;

	/**
	 * Static handle set in init and cleared in onDestroy; the back button finishes the screen
	 * through it.
	 */
	public static ReceiveDetailActivity instance = null;
	@Override
	public int createViewId() {
		return R.layout.y_receive_detail_view;
	}

	@Override
	public void init() {
		instance = this;
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		// Assumes the launching intent put a bundle under "bundle"; otherwise this line throws.
		outlist = (ArrayList<HuanKuanPlanEntity>) bundle.getSerializable("list");
		 entity = (HuanKuanPlanEntity) bundle.getSerializable("entity");

		initView();
		// The entry's date seeds both the calendar month and the first request.
		nowDate = entity.getDate();
		initData(nowDate);
		// The whole period is requested as one page of up to 10000 rows. The reply arrives in
		// onSuccess under action 21.
		netData(nowDate);
	}

	private void netData(String date) {
		// The dialog is shown before the network check, so the offline path must dismiss it before
		// returning.
		loadingDia.show(ReceiveDetailActivity.this, true);
		String method = "repayByDateRequestHandlerImpl";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		parameter.addProperty("pageSizeNum", "10000");
		parameter.addProperty("currentPageNum", "1");
		parameter.addProperty("date", date);

		if (!NetUtil.checkNet(this)) {
			if (loadingDia != null) {
				loadingDia.dismiss();
			}
			PromptManager.showToast(ReceiveDetailActivity.this,
					"无法连接服务器，请检查网络或返回重试");
			return;
		}
		loadDataPost(method, parameter.toString(), 21);
	}

	public void initView() {
		loadingDia = new LoadingDialogUtil();
		title = (TextView) findViewById(R.id.txt_title);
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		buttonRight = (Button) findViewById(R.id.btn_right);
		calendarView = (CalendarView) findViewById(R.id.calendar);
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		txt_huikuan1 = (TextView) findViewById(R.id.txt_huikuan_1);
		txt_huikuan2 = (TextView) findViewById(R.id.txt_huikuan_2);
		list_huikuan_detail = (ListView) findViewById(R.id.list_huikuan_detail);
		no_huikuan_txt = (TextView) findViewById(R.id.no_huikuan_txt);
		lay_huikuan_txt = (LinearLayout) findViewById(R.id.lay_huikuan_txt);
		
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setText("本月");
		initTitle();
	}

	private void initData(String netDate) {
		format = new SimpleDateFormat("yyyy-MM");
		calendarView.setSelectMore(false); // 单选
		/**
		 * 设置当前显示的日历
		 */
		Date date;
		try {
			// Parsing stops after the "yyyy-MM" part, so a full date such as "2020-03-15" still
			// selects March 2020.
			date = format.parse(netDate);
			calendarView.setCalendarData(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * 初始化当前显示年月
		 */
		String[] ya = calendarView.getYearAndmonth().split("-");
		calendarCenter.setText(mouth[Integer.valueOf(ya[1]) - 1] + "月" + ya[0]);

		/**
		 * 上月监听
		 */
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 上个月
				String[] ya = calendarView.clickLeftMonth().split("-");
				calendarCenter.setText(mouth[Integer.valueOf(ya[1]) - 1] + "月"
						+ ya[0]);
				isDateStr = false;
				calendarView.reg = false;
				isNowDate = false;
				// Pads the month to two digits ("2020-3" becomes "2020-03"), the same shape the
				// "本月" button and init send.
				if (ya[1].length() == 1) {
					String str = "0" + ya[1];
					nowDate = ya[0] + "-" + str;
				} else {
					nowDate = ya[0] + "-" + ya[1];
				}
				netData(nowDate);
			}
		});

		/**
		 * 下月监听
		 */
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下个月
				String[] ya = calendarView.clickRightMonth().split("-");
				calendarCenter.setText(mouth[Integer.valueOf(ya[1]) - 1] + "月"
						+ ya[0]);
				isDateStr = false;
				calendarView.reg = false;
				isNowDate = false;
				if (ya[1].length() == 1) {
					String str = "0" + ya[1];
					nowDate = ya[0] + "-" + str;
				} else {
					nowDate = ya[0] + "-" + ya[1];
				}
				netData(nowDate);
			}
		});

		/**
		 * 单元格点击事件回调
		 */
		calendarView
				.setOnItemClickListener(new CalendarView.OnItemClickListener() {
					@Override
					public void OnItemClick(Date selectedStartDate,
							Date selectedEndDate, Date downDate) {
						// A day tap sets isNowDate, so onSuccess leaves the monthly totals as they
						// were.
						calendarView.reg = true;
						isNowDate = true;
						if (!calendarView.isSelectMore()) {
							String mouthStr = calendarCenter.getText()
									.toString();
							isDateStr = true;
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Re-parsed as a full day, "yyyy-MM-dd", so the request covers one
							// date rather than a month.
							nowDate = format.format(downDate).trim();
							// 与当前显示的月份一致时才加载该日数据
							String shownMonth = mouthStr.substring(0,
									mouthStr.indexOf("月"));
							String selectedMonth = nowDate.substring(5, 7);
							// Loads only when the tapped day is in the month shown. With the
							// header "3月2020" and a tap on 2020-04-01, 4 differs from 3 and
							// nothing is requested.
							if (Integer.valueOf(shownMonth).equals(Integer.valueOf(selectedMonth))) {
								netData(nowDate);
							}
						}
					}
				});

	}

	private void initTitle() {
		title.setText("回款详情");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(listener);
		buttonRight.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				instance.finish();
				break;
			case R.id.btn_right:
				// Queued to the handler, which resets the calendar to the current month. The
				// request below is sent with the current year and month.
				myHandler.sendEmptyMessage(1);
				nowDate = CommonUtil.getStringNowDateYM();
				isDateStr = false;
				isNowDate = false;
				netData(nowDate);
				break;

			}// end switch

		}// end onclick
	};

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String nowDate = CommonUtil.getStringNowDateYM();
					// Uses the "yyyy-MM" formatter created in initData, so a message before
					// initData would hit a null format.
					Date date = format.parse(nowDate);
					calendarCenter.setText(CommonUtil
							.getStringNowDateYM(nowDate));
					calendarView.reg = false;
					calendarView.setSelectMore(false); // 单选
					calendarView.setCalendarData(date);
					calendarView.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
			String url, int actionId) {

		// Not filtered by actionId. The method name in the reply picks the branch.
		ResponseProto response = GsonUtils.json2Bean(jsonResult,ResponseProto.class);
		// A new adapter is built on every reply and set on the list only in the success branch.
		adapter = new HuiKuanDetailAdapter(this);
		String resultBean = "";
		// Collects the repayment days of this reply. On failure it stays empty, and the calendar
		// markers are cleared.
		Set<String> isDate = new HashSet<String>();
		if ("SUCCESS".equals(response.getResultCode())
				&& "repayByDateRequestHandlerImpl".equals(response.getMethod())) {
			resultBean = response.getResult();
			
			try {
				JSONArray ary = new JSONArray(resultBean);
				list.clear();
				 // completeAccount sums corpus plus interest over all rows, and finishAccount only
				 // over rows whose status is "complete". If two rows come to 105 (complete) and
				 // 210 (not complete), the totals are 315 and 105.
				 Double completeAccount=0.00;
				 Double finishAccount=0.00;
				for (int i = 0; i < ary.length(); i++) {
					JSONObject jObj = (JSONObject) ary.get(i);
					HuanKuanPlanEntity entity = GsonUtils.json2Bean(jObj.toString(),HuanKuanPlanEntity.class);
					list.add(entity);
					isDate.add(CommonUtil.getDateMouth(entity
							.getRepayDay()));
					completeAccount = completeAccount + NumberFormatUtil.mathBalanceCompute(Double.valueOf(entity.getCorpus()), Double.valueOf(entity.getInterest()), "+");
					// A row with a null status throws here; the catch below leaves the list and
					// totals as they were.
					if (entity.getStatus().equals("complete")) {
						finishAccount = finishAccount + NumberFormatUtil.mathBalanceCompute(Double.valueOf(entity.getCorpus()), Double.valueOf(entity.getInterest()), "+");
					}
				}
				adapter.updateAdapter(list);
				list_huikuan_detail.setAdapter(adapter);
				list_huikuan_detail.setVisibility(View.VISIBLE);
				// Totals are shown only for a month request, so a day tap keeps the month's
				// figures on screen.
				if(!isNowDate){
				showText(completeAccount,finishAccount);
				}
				// Markers are replaced only for a month request, so a day tap keeps the month's
				// dots.
				if(!isDateStr){
				calendarView.setIsDate(isDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {// 失败
				if(isNowDate){
					// The list still holds the previous reply here. After a failed day query the
					// summary stays visible only if that reply had rows.
					if (list.size()!=0) {
						lay_huikuan_txt.setVisibility(View.VISIBLE);
						no_huikuan_txt.setVisibility(View.GONE);
					}
				}else{
				lay_huikuan_txt.setVisibility(View.GONE);
				no_huikuan_txt.setVisibility(View.VISIBLE);
				}
				// Cleared after the size check above, so the next failed day query finds it empty.
				list.clear();
				list_huikuan_detail.setVisibility(View.INVISIBLE);
				if(!isDateStr){
					calendarView.setIsDate(isDate);
					}

		}

		// Reached on both branches and after a parse exception, so the dialog opened by netData is
		// always dismissed.
		if (loadingDia != null) {
			loadingDia.dismiss();
		}
	  }
	private void showText(Double completeAccount,Double finishAccount) {
		// Both totals are formatted by NumberFormatUtil and the summary replaces the "no record"
		// text.
		txt_huikuan1.setText(NumberFormatUtil.formatString(completeAccount.doubleValue()));
		txt_huikuan2.setText(NumberFormatUtil.formatString(finishAccount.doubleValue()));
		lay_huikuan_txt.setVisibility(View.VISIBLE);
		no_huikuan_txt.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    instance = null;
	}
}
