/*
 * Shows a repayment calendar. It fetches one month of repayment entries from the server, marks
 * each repayment day in red, shows the month's total and the completed total, and lists the
 * entries of a tapped day. init sets up the views and then opens the calendar on today, which
 * requests the current month. Paging to another month fetches that month; each reply refills the
 * shared list and eventDates used by day filtering. The year button opens CalendarActivity, and
 * its result moves the calendar to the chosen month.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.calderen.acl.R;
import com.calderen.acl.adapter.HuiKuanDetailAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.HuanKuanPlanEntity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.scrollercalendar.decorators.EventDecorator;
import com.calderen.acl.scrollercalendar.decorators.OneDayDecorator;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NumberFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaybackActivity extends BaseActivity implements
		OnDateSelectedListener, OnMonthChangedListener {
	private MaterialCalendarView widget;
	/**
	 * Highlights the tapped date; onDateSelected re-points it and redraws the decorators.
	 */
	private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
	private HuiKuanDetailAdapter adapter;
	private ListView dataListview;
	private TextView cruPayMoneyTv;
	private TextView overPayMoneyTv;
	private TextView back;
	private TextView nullDataTv;
	private ScrollView scrollView;
	private LinearLayout linearLayoutTip;
	private TextView yearSelectBt;

	private LoadingDialogUtil loadingDiag;
	private ArrayList<HuanKuanPlanEntity> outlist = new ArrayList<HuanKuanPlanEntity>();
	/**
	 * Entries of the most recently fetched month; changeDayData filters this list and does not
	 * refetch.
	 */
	private List<HuanKuanPlanEntity> list = new ArrayList<HuanKuanPlanEntity>();
	/**
	 * Holds one CalendarDay per entry, so a day with two entries appears twice.
	 */
	ArrayList<CalendarDay> eventDates = new ArrayList<CalendarDay>();

	/**
	 * Year and two-digit month, the same form that onMonthChanged builds.
	 */
	private String nowDate = "";

	@Override
	public int createViewId() {
		return R.layout.payback_calendar_view;
	}

	@Override
	public void init() {
		loadingDiag = new LoadingDialogUtil();
		// The order matters: initCalendar writes to yearSelectBt, which is bound in
		// initDataListView, and it calls netData, which needs loadingDiag.
		initPayMoneyTipView();
		initDataListView();
		initCalendar();

	}

	/**
	 * Asks for page 1 with a page size of 10000, so one reply holds the whole month. onSuccess
	 * matches on the method name and ignores the action id 21.
	 */
	private void netData(String date) {
		loadingDiag.show(this, true);

		String method = "repayByDateRequestHandlerImpl";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		parameter.addProperty("pageSizeNum", "10000");
		parameter.addProperty("currentPageNum", "1");
		parameter.addProperty("date", date);
		loadDataPost(method, parameter.toString(), 21);
	}

	private void initDataListView() {
		back = (TextView) findViewById(R.id.id_payback_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		linearLayoutTip = (LinearLayout) findViewById(R.id.dtip);
		nullDataTv = (TextView) findViewById(R.id.nulldata_tip);

		yearSelectBt = (TextView) findViewById(R.id.id_year_select_bt);
		yearSelectBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cIntent = new Intent(mContext, CalendarActivity.class);
				cIntent.putExtra("year", yearSelectBt.getText());
				// Request code 200 is checked in onActivityResult together with result code 100.
				startActivityForResult(cIntent, 200);
				overridePendingTransition(R.anim.in_from_right, -1);
			}
		});

		dataListview = (ListView) findViewById(R.id.pab_back_listview);
		adapter = new HuiKuanDetailAdapter(this);
		dataListview.setAdapter(adapter);
	}

	private void initPayMoneyTipView() {
		cruPayMoneyTv = (TextView) findViewById(R.id.txt_huikuan_1);
		overPayMoneyTv = (TextView) findViewById(R.id.txt_huikuan_2);
	}

	/**
	 * completeAccount is the sum over all entries in the month; finishAccount covers only entries
	 * whose status is "complete".
	 */
	private void showText(Double completeAccount, Double finishAccount) {
		cruPayMoneyTv.setText("￥"
				+ NumberFormatUtil.formatString(completeAccount));
		overPayMoneyTv.setText("￥"
				+ NumberFormatUtil.formatString(finishAccount));
	}

	private void initCalendar() {

		widget = (MaterialCalendarView) findViewById(R.id.calendarView);
		widget.setOnDateChangedListener(this);
		widget.setOnMonthChangedListener(this);
		widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
		Calendar calendar = Calendar.getInstance();
		widget.setSelectedDate(calendar.getTime());

		widget.addDecorators(oneDayDecorator);

		// Calendar.MONTH is zero-based, so index 0 becomes "01" after adding 1 and padding with
		// %02d.
		nowDate = calendar.get(Calendar.YEAR) + "-"
				+ String.format("%02d", calendar.get(Calendar.MONTH) + 1);
		yearSelectBt.setText("" + calendar.get(Calendar.YEAR));
		netData(nowDate);

	}

	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget,
			@NonNull CalendarDay date, boolean selected) {

		try {
			// Builds an unpadded year-month-day key because changeDayData rebuilds each entry's
			// date the same way. Month index 2 and day 5 give "-3-5".
			changeDayData(date.getYear() + "-" + (date.getMonth() + 1) + "-"
					+ date.getDay());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		oneDayDecorator.setDate(date.getDate());
		widget.invalidateDecorators();
	}

	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		// Clears the old day selection and hides the empty-day tip before the new month's reply
		// arrives.
		widget.clearSelection();
		loadingDiag.show(this, true);
		String month = "" + (date.getMonth() + 1);
		if (month.length() == 1) {
			month = "0" + month;
		}
		String monthYear = date.getYear() + "-" + month;
		linearLayoutTip.setVisibility(View.GONE);
		netData(monthYear);
	}

	private void changeDayData(String selectDate) throws ParseException {
		ArrayList<HuanKuanPlanEntity> dayList = new ArrayList<HuanKuanPlanEntity>();
		// Each repayDay is parsed with "yyyy-M-d", which also accepts padded text, and rebuilt
		// without padding. "05" and "03" become "5" and "3", so the key matches the one built in
		// onDateSelected.
		for (HuanKuanPlanEntity hkpe : list) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
			calendar.setTime(dateFormat.parse(hkpe.getRepayDay()));
			String hashDate = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			if (selectDate.equals(hashDate)) {
				dayList.add(hkpe);
			}

		}
		adapter.updateAdapter(dayList);

		// On a day with no entries, the tip appears and shows the key string of the selected date.
		if (dayList.size() == 0) {
			linearLayoutTip.setVisibility(View.VISIBLE);
			nullDataTv.setText(selectDate);
		} else {
			linearLayoutTip.setVisibility(View.GONE);
		}
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onSuccess(String jsonResult, Map<String, String> headers,
			String url, int actionId) {
		ResponseProto proto = GsonUtils
				.json2Bean(jsonResult, ResponseProto.class);
		// Both lists are cleared on every response, whatever its result code; the list view and
		// the dialog follow at the end.
		list.clear();
		eventDates.clear();

		// Only a successful reply to the repayment-by-date request fills the list and the totals.
		// Any other reply leaves the list empty.
		if ("SUCCESS".equals(proto.getResultCode())) {
			if ("repayByDateRequestHandlerImpl".equals(proto.getMethod())) {
				String result = proto.getResult();
				try {
					JSONArray ary = new JSONArray(result);
					Double completeAccount = 0.0;
					Double finishAccount = 0.0;
					// Any parse, number or null failure inside this loop jumps to the catch. The
					// totals and markers that follow are then skipped.
					for (int i = 0; i < ary.length(); i++) {
						JSONObject jObj = (JSONObject) ary.get(i);

						HuanKuanPlanEntity entity = GsonUtils.json2Bean(
								jObj.toString(), HuanKuanPlanEntity.class);
						list.add(entity);

						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-M-d");
						// The same "yyyy-M-d" parse as in changeDayData turns the entry's repayDay
						// into a calendar marker.
						calendar.setTime(dateFormat.parse(entity.getRepayDay()));

						CalendarDay day = CalendarDay.from(calendar);
						eventDates.add(day);

						// Each entry adds corpus and interest through NumberFormatUtil with "+".
						// Text that is not a number throws into the catch below.
						completeAccount += NumberFormatUtil.mathBalanceCompute(
								Double.valueOf(entity.getCorpus()),
								Double.valueOf(entity.getInterest()), "+");

						if (entity.getStatus().equals("complete")) {
							finishAccount += NumberFormatUtil
									.mathBalanceCompute(
											Double.valueOf(entity.getCorpus()),
											Double.valueOf(entity.getInterest()),
											"+");
						}
					}
					// Adds one red decorator covering every date collected from this reply.
					widget.addDecorator(new EventDecorator(Color.RED,
							eventDates));
					showText(completeAccount, finishAccount);
					scrollView.smoothScrollTo(0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every reply, so a failed or mismatched reply shows an empty list.
		adapter.updateAdapter(list);
		loadingDiag.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == 100) {
			// CalendarActivity returns selectDate in "yyyy-M" form. If it cannot be parsed, the
			// calendar keeps the current time, and the current year is shown.
			String sDate = data.getStringExtra("selectDate");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(sDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			yearSelectBt.setText("" + calendar.get(Calendar.YEAR));
			// Pages the calendar to the chosen month.
			widget.setCurrentDate(calendar);
		}

	}

}
