/*
 * Lets the user pick a location in two steps, first a province list and then that province's
 * districts, and writes the chosen text into a field of the screen that opened it. init reads the
 * "reg" extra and fills the list with provinces. Tapping a province either ends at once or calls
 * selcetLocal, which swaps the same ListView's adapter and click listener to show the districts.
 * local_name_array is the shared state that tells which level is showing, and the back button uses
 * it to step back a level or close. The result goes out through the static instance fields of
 * BindBankCardsActivity or DaMiAddressActivity rather than through an activity result.
 */
package com.calderen.acl.center;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.home.activity.DaMiAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市区域选择
 *
 */
public class SelectCityAndLocalActivity extends BaseActivity {
    /**
     * Static handle to the live screen, set in init and cleared in onDestroy; the click handlers
     * close the screen through it.
     */
    public static SelectCityAndLocalActivity instance = null;
    private TextView title;
    private ImageButton buttonLeft;
    private ListView citynamelist;

    /**
     * Districts of the province being shown, or null while the province list is up. The back
     * handler reads it to decide between leaving and going back one level.
     */
    private String[] local_name_array = null;

    /**
     * Caller's target from the "reg" extra. "bank" writes into BindBankCardsActivity and "address"
     * into DaMiAddressActivity; any other value writes nowhere but still closes the screen.
     */
    private String reg;


    @Override
    public int createViewId() {
        return R.layout.jl_select_city_and_local;
    }

    @Override
    public void init() {
        instance = SelectCityAndLocalActivity.this;
        reg = getIntent().getStringExtra("reg");
        // initView must run before initData, because initData sets the adapter on the list view
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.txt_title);
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        citynamelist = (ListView) findViewById(R.id.citynamelist);
        title.setText("选择所在地");
        setListener();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        String[] province_name_array = getResources().getStringArray(
                R.array.province_item);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < province_name_array.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("cityname", province_name_array[i]);
            listItem.put("right_icon", R.drawable.mm_submenu);
            listItems.add(listItem);
        }
        // The keys "cityname" and "right_icon" map in order to R.id.cityname and R.id.right_icon
        // in R.layout.city_list.
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                SelectCityAndLocalActivity.this, listItems, R.layout.city_list,
                new String[]{"cityname", "right_icon"}, new int[]{
                R.id.cityname, R.id.right_icon});
        citynamelist.setAdapter(simpleAdapter);
        citynamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes straight into province_name_array, so the order of
                // R.array.province_item must match the case numbers in selcetLocal.
                String province_name = province_name_array[position];
                // The position is passed on as a string and parsed back to an int in selcetLocal.
                String key = String.valueOf(position);
                // Positions 31 to 33 finish here without a district list. The location is the
                // province name with one trailing space, so the entry at 32 becomes that name
                // followed by " ".
                if (position == 31 || position == 32 || position == 33) {
                    String location = province_name + " ";
                    if (reg.equals("bank")) {
                        // The target field is written only if that screen is still alive;
                        // otherwise the choice is dropped and this screen closes anyway.
                        if (BindBankCardsActivity.instance != null) {
                            BindBankCardsActivity.instance.y_bk_bank_local
                                    .setText(location);
                        }
                    } else if (reg.equals("address")) {
                        if (DaMiAddressActivity.instance != null) {
                            DaMiAddressActivity.instance.txt_shq.setText(location);
                        }
                    }
                    SelectCityAndLocalActivity.instance.finish();
                } else {
                    selcetLocal(province_name, key);
                }
            }
        });
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // Only the left title-bar button gets this listener; list taps are wired in initData and
        // selcetLocal.
        buttonLeft.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    // Null means the province list is showing, so back closes the screen.
                    if (local_name_array == null) {
                        SelectCityAndLocalActivity.instance.finish();
                    } else if (local_name_array != null
                            && local_name_array.length != 0) {
                        // With districts showing, back rebuilds the province list and clears the
                        // array, so a second back press then closes the screen.
                        initData();
                        local_name_array = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择地区
     *
     * @param city 所选省份名称
     * @param key  省份在列表中的下标
     */
    private void selcetLocal(String city, String key) {

        // Maps the province index to its district resource. Indexes 0 to 33 follow the order of
        // R.array.province_item, so index 9 loads R.array.jiangsu_province_item; any other value
        // leaves local_name_array as it was.
        switch (Integer.parseInt(key)) {
            case 0:
                // 包含北京市城区
                local_name_array = getResources().getStringArray(
                        R.array.beijin_province_item);
                break;
            case 1:
                // 包含天津市城区
                local_name_array = getResources().getStringArray(
                        R.array.tianjin_province_item);
                break;
            case 2:
                // 包含河北省的市区
                local_name_array = getResources().getStringArray(
                        R.array.heibei_province_item);
                break;
            case 3:
                // 包含山西省的市区
                local_name_array = getResources().getStringArray(
                        R.array.shanxi1_province_item);
                break;
            case 4:
                // 包含内蒙古自治区的市区
                local_name_array = getResources().getStringArray(
                        R.array.neimenggu_province_item);
                break;
            case 5:
                // 包含辽宁省的市区
                local_name_array = getResources().getStringArray(
                        R.array.liaoning_province_item);
                break;
            case 6:
                // 包含吉林省的市区
                local_name_array = getResources().getStringArray(
                        R.array.jilin_province_item);
                break;
            case 7:
                // 包含黑龙江省的市区
                local_name_array = getResources().getStringArray(
                        R.array.heilongjiang_province_item);
                break;
            case 8:
                // 包含上海的市区
                local_name_array = getResources().getStringArray(
                        R.array.shanghai_province_item);
                break;
            case 9:
                // 包含江苏省的市区
                local_name_array = getResources().getStringArray(
                        R.array.jiangsu_province_item);
                break;
            case 10:
                // 包含浙江省的市区
                local_name_array = getResources().getStringArray(
                        R.array.zhejiang_province_item);
                break;
            case 11:
                // 包含安徽省的市区
                local_name_array = getResources().getStringArray(
                        R.array.anhui_province_item);
                break;
            case 12:
                // 包含福建省的市区
                local_name_array = getResources().getStringArray(
                        R.array.fujian_province_item);
                break;
            case 13:
                // 包含江西省的市区
                local_name_array = getResources().getStringArray(
                        R.array.jiangxi_province_item);
                break;
            case 14:
                // 包含山东省的市区
                local_name_array = getResources().getStringArray(
                        R.array.shandong_province_item);
                break;
            case 15:
                // 包含河南省的市区
                local_name_array = getResources().getStringArray(
                        R.array.henan_province_item);
                break;
            case 16:
                // 包含湖北省的市区
                local_name_array = getResources().getStringArray(
                        R.array.hubei_province_item);
                break;
            case 17:
                // 包含湖南省的市区
                local_name_array = getResources().getStringArray(
                        R.array.hunan_province_item);
                break;
            case 18:
                // 包含广东省的市区
                local_name_array = getResources().getStringArray(
                        R.array.guangdong_province_item);
                break;
            case 19:
                // 包含广西壮族自治区的市区
                local_name_array = getResources().getStringArray(
                        R.array.guangxi_province_item);
                break;
            case 20:
                // 包含海南的市区
                local_name_array = getResources().getStringArray(
                        R.array.hainan_province_item);
                break;
            case 21:
                // 包含重庆的市区
                local_name_array = getResources().getStringArray(
                        R.array.chongqing_province_item);
                break;
            case 22:
                // 包含四川省的市区
                local_name_array = getResources().getStringArray(
                        R.array.sichuan_province_item);
                break;
            case 23:
                // 包含贵州省的市区
                local_name_array = getResources().getStringArray(
                        R.array.guizhou_province_item);
                break;
            case 24:
                // 包含云南省的市区
                local_name_array = getResources().getStringArray(
                        R.array.yunnan_province_item);
                break;
            case 25:
                // 包含西藏自治区的市区
                local_name_array = getResources().getStringArray(
                        R.array.xizang_province_item);
                break;
            case 26:
                // 包含陕西省的市区
                local_name_array = getResources().getStringArray(
                        R.array.shanxi2_province_item);
                break;
            case 27:
                // 包含甘肃省的市区
                local_name_array = getResources().getStringArray(
                        R.array.gansu_province_item);
                break;
            case 28:
                // 包含青海省的市区
                local_name_array = getResources().getStringArray(
                        R.array.qinghai_province_item);
                break;
            case 29:
                // 包含宁夏回族自治区的市区
                local_name_array = getResources().getStringArray(
                        R.array.linxia_province_item);
                break;
            case 30:
                // 包含新疆维吾尔自治区的市区
                local_name_array = getResources().getStringArray(
                        R.array.xinjiang_province_item);
                break;
            case 31:
                // 包含特别行政区香港的市区
                local_name_array = getResources().getStringArray(
                        R.array.hongkong_province_item);
                break;
            case 32:
                // 包含特别行政区澳门的市区
                local_name_array = getResources().getStringArray(
                        R.array.aomen_province_item);
                break;
            case 33:
                // 包含特别行政区台湾的市区
                local_name_array = getResources().getStringArray(
                        R.array.taiwan_province_item);
                break;
        }

        // District rows carry only the name, so no arrow icon shows on this level.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < local_name_array.length; i++) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("cityname", local_name_array[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                SelectCityAndLocalActivity.this, listItems, R.layout.city_list,
                new String[]{"cityname"}, new int[]{R.id.cityname});
        // Replacing the adapter and listener on the same ListView switches levels in place,
        // without starting a new activity.
        citynamelist.setAdapter(simpleAdapter);
        citynamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The result is the province and the district joined by one space, so province "A"
                // with district "B" gives "A B".
                String location = city + " " + local_name_array[position];
                // Same routing as the province-level shortcut: the reg value picks which screen's
                // field receives the text.
                if (reg.equals("bank")) {
                    if (BindBankCardsActivity.instance != null) {
                        BindBankCardsActivity.instance.y_bk_bank_local
                                .setText(location);
                    }
                } else if (reg.equals("address")) {
                    if (DaMiAddressActivity.instance != null) {
                        DaMiAddressActivity.instance.txt_shq.setText(location);
                    }
                }
                SelectCityAndLocalActivity.instance.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not keep the destroyed activity reachable.
        instance = null;
    }
}
