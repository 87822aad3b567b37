/*
 * Shows this screen's calendar one year per vertical page, marking the days on which the current
 * user has repayments. The first year comes from the "year" intent extra, and a page's index is
 * the year's offset from the device's current year. Selecting a page updates the title and the
 * next-year tip, then requests that year's repayment plan. onSuccess groups the reply into
 * month-to-days entries and hands them to the pager's adapter. Choosing a month returns it to the
 * caller as "yyyy-MM" with result code 100 and closes the screen.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.HuanKuanPlanEntity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.scrollercalendar.ScrollerCalendarController;
import com.calderen.acl.scrollercalendar.VerticalViewPager;
import com.calderen.acl.scrollercalendar.YearPageAdapter;
import com.calderen.acl.scrollercalendar.YearView;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements ScrollerCalendarController {

    private VerticalViewPager calendarViewPager;
    private TextView back;
    private TextView title;
    private TextView tipView;
    private RelativeLayout bootomTipLayout;
    private LoadingDialogUtil loadingDiag;
    /**
     * Year being shown; onPageSelected keeps it in step with the selected page.
     */
    private int cYear = 2016;

    // month index (0-based) -> days of that month with a repayment
    private Map<Integer, List<Integer>> payMonth = new HashMap<>();

    @Override
    public int createViewId() {
        return R.layout.calendar_view;
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        loadingDiag = new LoadingDialogUtil();
        String sYear = getIntent().getStringExtra("year");
        // Integer.parseInt throws NumberFormatException if the "year" extra is absent or not a
        // number.
        cYear = Integer.parseInt(sYear);
        back = (TextView) findViewById(R.id.id_calendar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.txt_title);
        title.setText(cYear + "");

        bootomTipLayout = (RelativeLayout) findViewById(R.id.botom_year_tip);
        tipView = (TextView) findViewById(R.id.year_tip_tv);
        // The tip names the following year, e.g. 2016 shows "2017".
        tipView.setText((cYear + 1) + "");
        calendarViewPager = (VerticalViewPager) findViewById(R.id.pickerView);
        // Taken from the device clock, so the page-to-year mapping follows the device date.
        // Example: defaultYear 2024 and cYear 2026 give pos 2026 - 2024 + 4 = 6.
        final int defaultYear = Calendar.getInstance().get(Calendar.YEAR);

        // page 4 is the current year; page 7 is the last page, so no "next year" tip there
        final int pos = cYear - defaultYear + 4;
        if (pos == 7) {
            bootomTipLayout.setVisibility(View.GONE);
        }
        calendarViewPager.setController(this, defaultYear);
        // Jumps without animation. The page listener is attached only after this call, so it does
        // not fire for the first page, and the initial load is requested separately at the end of
        // initView.
        calendarViewPager.setCurrentItem(pos, false);
        calendarViewPager.setOffscreenPageLimit(0);
        calendarViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Inverse of the pos formula: with defaultYear 2024, page 5 gives 2025.
                cYear = defaultYear + position - 4;
                // Made visible on every selection because an earlier visit to page 7 may have
                // hidden it.
                bootomTipLayout.setVisibility(View.VISIBLE);
                if (position == 7) {
                    bootomTipLayout.setVisibility(View.GONE);
                }
                tipView.setText((cYear + 1) + "");
                title.setText(cYear + "");
                // Every selection sends a new request and shows the loading dialog, even when
                // returning to a year already loaded.
                netData(cYear + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        netData(cYear + "");
    }

    private void netData(String date) {
        loadingDiag.show(this, true);

        String method = "repayByDateRequestHandlerImpl";
        JsonObject parameter = new JsonObject();
        parameter.addProperty("userId", App.getInstance().getCurUser().getId());
        // Page size 10000 with page 1 asks for the whole year in a single reply.
        parameter.addProperty("pageSizeNum", "10000");
        parameter.addProperty("currentPageNum", "1");
        parameter.addProperty("date", date);

        // The year is the action id, so onSuccess marks the reply under the year it was asked
        // for. onSuccess parses every response to this screen as repayment data.
        super.loadDataPost(method, parameter.toString(), Integer.parseInt(date));
    }

    @Override
    public void onMonthOfYearSelected(int year, int month) {
        Intent dateIntent = new Intent();
        // month is 0-based, so year 2025 with month 2 gives "2025-03".
        dateIntent.putExtra("selectDate", year + "-" + String.format("%02d", month + 1));
        setResult(100, dateIntent);
        finish();
    }

    @Override
    public void scrollerStopYear(YearView yearView) {
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
        super.onSuccess(response, headers, url, actionId);
        // Cleared on each reply so that months from the previously shown year do not remain. The
        // same map object is passed to the adapter every time.
        payMonth.clear();
        loadingDiag.dismiss();
        ResponseProto proto = GsonUtils.json2Bean(response, ResponseProto.class);
        // With any other result code, payMonth stays empty and the adapter is not updated. The
        // dialog has already been dismissed at this point.
        if ("SUCCESS".equals(proto.getResultCode())) {
            String result = proto.getResult();
            try {
                JSONObject jsonObject = new JSONObject(result);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    List<Integer> days = new ArrayList<>();
                    String key = iterator.next();
                    // Keys are 1-based month numbers; the put below stores them 0-based, so key
                    // "3" becomes index 2.
                    int keyMonth = Integer.parseInt(key);
                    JSONArray array = jsonObject.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        HuanKuanPlanEntity entity = GsonUtils.json2Bean(array.getJSONObject(i).toString(), HuanKuanPlanEntity.class);
                        String payTime = entity.getRepayDay();
                        Calendar calendar = Calendar.getInstance();
                        // Parses dates such as "2025-3-7"; the zero-padded "2025-03-07" also
                        // parses. Both give day 7.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
                        calendar.setTime(dateFormat.parse(payTime));
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Several repayments on the same day count once, and days keep the order
                        // in which they appear.
                        if (!days.contains(day)) {
                            days.add(day);
                        }
                    }
                    payMonth.put(keyMonth - 1, days);
                }
                ((YearPageAdapter) calendarViewPager.getAdapter()).update(payMonth, actionId);
            } catch (Exception e) {
                // A bad key or date ends the loop. payMonth is left partly filled and the adapter
                // is not updated.
                e.printStackTrace();
            }
        }
    }
}
