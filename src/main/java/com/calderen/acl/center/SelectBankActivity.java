/*
 * Lists banks for the user to pick: names come from a string array resource and icons from a fixed
 * drawable list, matched by position into a SimpleAdapter. Tapping a row passes its position to
 * the bank card binding screen, when one is alive, and closes this screen.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBankActivity extends BaseActivity {
    private ImageButton buttonLeft;
    private ListView citynamelist;
    private TextView title;
    /**
     * Static handle used by the click handlers to finish this screen; it is set in init and
     * cleared in onDestroy.
     */
    public static SelectBankActivity instance = null;
    @Override
    public int createViewId() {
        return R.layout.jl_select_city_and_local;
    }

    @Override
    public void init() {
        instance = this;
        initView();
        initData();
    }
    public void initData() {
        // The order of this resource fixes the meaning of each position passed to selectBank.
        String[] banks_name_array = getResources().getStringArray(R.array.banks_name);//银行名称
        int[] banks_icon_array = {R.drawable.icbc,R.drawable.boc,R.drawable.abc,R.drawable.ccb,R.drawable.citic,
                R.drawable.ceb,R.drawable.cmbc,R.drawable.cib,R.drawable.cmb,R.drawable.hxb,R.drawable.psbc,R.drawable.cgb,
                R.drawable.sdb,R.drawable.spdb,R.drawable.comm,R.drawable.bccb};//银行图标
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // The loop is bounded by the names array, and the name and icon at the same index form one
        // row.
        for (int i = 0; i < banks_name_array.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("banks_name", banks_name_array[i]);
            listItem.put("banks_icon", banks_icon_array[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                listItems,
                R.layout.bank_list,
                new String[] {"banks_name","banks_icon"},
                new int[] {R.id.bank_name,R.id.bank_icon});
        citynamelist.setAdapter(simpleAdapter);
        // The tapped position is the same index into banks_name, so the binding screen gets a bank
        // number in resource order. If that screen no longer exists, the tap only closes this
        // screen.
        citynamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BindBankCardsActivity.instance!=null) {
                    BindBankCardsActivity.instance.selectBank(position);
                }
                instance.finish();
            }
        });
    }

    private void initView(){
        title = (TextView) findViewById(R.id.txt_title);
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        citynamelist = (ListView) findViewById(R.id.citynamelist);
        title.setText("选择银行卡");
        setListener();
    }
    private void setListener() {
        buttonLeft.setOnClickListener(listener);
    }
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    instance.finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

    }
}
