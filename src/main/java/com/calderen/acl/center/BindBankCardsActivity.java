/*
 * Screen where the current user binds a bank card or edits a card already held by App. init loads
 * three parallel resource arrays (bank names, codes, service numbers), fills the form from the
 * user and any stored card, and uses the card's status to decide whether the number and bank
 * fields stay editable. Taps open bank and location picker screens or the authorisation text, and
 * submit runs bindBankCardsMethod, which validates the form and posts it. onSuccess parses the
 * reply and keeps the returned card, and isBindCardsOk stores that card in App, routes on regStr
 * and closes the screen.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.BandCard;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.AclDialog;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.Iutils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定银行卡
 *
 */
public class BindBankCardsActivity extends BaseActivity {

    /**
     * Static handle to the live screen, set in init and cleared in onDestroy; the click listener
     * starts activities and finishes through it, so it must be non-null while the screen is shown.
     */
    public static BindBankCardsActivity instance = null;

    private TextView                    title;
    private ImageButton                 buttonLeft;

    private TextView                    y_bk_user_name;
    private EditText                    y_bk_user_bank_num;
    private RelativeLayout              y_lay_bank_name;
    private TextView                    y_bk_bank_name;
    private Button                      btn_bank_cards_ok;
    private RelativeLayout              y_lay_bank_local;
    /**
     * Public so the location text can be set from outside this class; bindBankCardsMethod later
     * splits it on the first space into province and city.
     */
    public TextView                     y_bk_bank_local;
    private EditText                    y_bk_opening_bank;
    private TextView                    y_bank_services_phone;
    private TextView                    check_tv;

    /**
     * Card being edited; null means a new card is being bound, which changes how the card number
     * is read and what bankCardId is sent.
     */
    public BandCard                     bankCard;
    private User                        user;

    /**
     * The three arrays are read by the same index in selectBank, so they must have the same length
     * and order in the resources.
     */
    String[]                            banks_name_array;
    String[]                            banks_id_array;
    String[]                            banks_number_array;

    private LoadingDialogUtil           lding                   = null;
    private String                      regStr                  = "";                   //从哪个页面进来

    private String                      bankName                = "";                   //银行名称
    /**
     * Bank code sent as bankNo; it stays empty until selectBank runs, and submit is refused while
     * it is empty.
     */
    private String                      bankId                  = "";                   //编码
    private String                      bankNumber              = "";                   //银行服务热线

    @Override
    public int createViewId() {
        return R.layout.jl_bind_bank;
    }

    @Override
    public void init() {
        instance = this;
        banks_name_array = getResources().getStringArray(R.array.banks_name);
        banks_id_array = getResources().getStringArray(R.array.banks_id);
        banks_number_array = getResources().getStringArray(R.array.banks_number);
        title = (TextView) findViewById(R.id.txt_title);
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);

        y_bk_user_name = (TextView) findViewById(R.id.y_bk_user_name);
        y_bk_user_bank_num = (EditText) findViewById(R.id.y_bk_user_bank_num);
        y_lay_bank_name = (RelativeLayout) findViewById(R.id.y_lay_bank_name);
        y_bk_bank_name = (TextView) findViewById(R.id.y_bk_bank_name);
        btn_bank_cards_ok = (Button) findViewById(R.id.btn_bank_cards_ok);
        y_lay_bank_local = (RelativeLayout) findViewById(R.id.y_lay_bank_local);
        y_bk_bank_local = (TextView) findViewById(R.id.y_bk_bank_local);
        y_bk_opening_bank = (EditText) findViewById(R.id.y_bk_opening_bank);
        y_bank_services_phone = (TextView) findViewById(R.id.y_bank_services_phone);
        check_tv = ((TextView) findViewById(R.id.check_tv));
        check_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        title.setText("绑定银行卡");
        setListener();
        lding = new LoadingDialogUtil();
        // The launching intent must carry a "bundle" extra, or reading regStr fails; regStr later
        // picks where isBindCardsOk navigates.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        regStr = bundle.getString("regStr");//是否有传参过来
        user = App.getInstance().getCurUser();
        String realname = user.getRealname();
        y_bk_user_name.setText(NumberFormatUtil.showLastNameWithXing(realname));
        bankCard = App.getBankCard();
        if (bankCard != null) {
            // The field shows the hideBankNumber form of the number, not the raw digits, which is
            // why submit reads the number from bankCard instead of this field when a card exists.
            y_bk_user_bank_num.setText(NumberFormatUtil.hideBankNumber(bankCard.getCardNo()));
            if (bankCard.getStatus().equals("绑定")) {
                y_bk_user_bank_num.setClickable(true);
                y_bk_user_bank_num.setFocusable(true);
            } else {
                y_bk_user_bank_num.setClickable(false);
                y_bk_user_bank_num.setFocusable(false);
            }
            // Maps the card's upper-cased bank code to a display name, then looks that name up in
            // banks_name_array; for example, a match at index 2 calls selectBank(2), filling
            // bankId and bankNumber from index 2 of the other arrays. With no match, bankId stays
            // empty.
            String cardBankName = CommonUtil.getBankNameOrIcon(this, bankCard.getBankNo().toUpperCase(), "name");
            y_bk_bank_name.setText(cardBankName);
            int i = 0;
            for (String bname : banks_name_array) {
                if (bname.equals(cardBankName)) {
                    selectBank(i);
                    break;
                }
                ++i;
            }
            if (bankCard.getStatus().equals("绑定")) {
                y_bk_bank_name.setClickable(true);
                y_bk_bank_name.setFocusable(true);
                y_lay_bank_name.setClickable(true);
            } else {
                y_bk_bank_name.setClickable(false);
                y_bk_bank_name.setFocusable(false);
                y_lay_bank_name.setClickable(false);
            }

            // Concatenating a null province or city yields the text "null", e.g. "null null",
            // which the next check turns into an empty field.
            String bank_local_txt = bankCard.getBankProvince() + " " + bankCard.getBankCity();

            if (bank_local_txt.contains("null") || bank_local_txt.contains("NULL")) {  //处理开户地为空的情况
                bank_local_txt = "";
                y_bk_bank_local.setText(bank_local_txt);
            } else {
                y_bk_bank_local.setText(bank_local_txt);
            }
            y_bk_opening_bank.setText(bankCard.getBankArea());
        }
    }

    /**
     * Every tappable view shares one listener that dispatches on the view id.
     */
    private void setListener() {
        buttonLeft.setOnClickListener(listener);
        y_lay_bank_name.setOnClickListener(listener);
        y_bk_bank_name.setOnClickListener(listener);
        btn_bank_cards_ok.setOnClickListener(listener);
        y_lay_bank_local.setOnClickListener(listener);
        y_bk_bank_local.setOnClickListener(listener);
        check_tv.setOnClickListener(listener);

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.y_lay_bank_name:
                case R.id.y_bk_bank_name:
                    Intent intentBank = new Intent();
                    intentBank.setClass(BindBankCardsActivity.this, SelectBankActivity.class);
                    BindBankCardsActivity.instance.startActivity(intentBank);
                    break;
                case R.id.y_lay_bank_local:
                case R.id.y_bk_bank_local:
                    Intent intentLocal = new Intent();
                    intentLocal.putExtra("reg", "bank");
                    intentLocal.setClass(BindBankCardsActivity.this, SelectCityAndLocalActivity.class);
                    BindBankCardsActivity.instance.startActivity(intentLocal);
                    break;
                case R.id.btn_bank_cards_ok:
                    bindBankCardsMethod();
                    break;
                case R.id.check_tv:
                    // Opens the bank account verification authorisation text, with empty item and
                    // loan ids.
                    Intent inte = new Intent(BindBankCardsActivity.this, AgreenmentWebActivity.class);
                    inte.putExtra("title", "银行账户校验授权承诺书");
                    inte.putExtra("itemId", "");
                    inte.putExtra("loanId", "");
                    inte.putExtra("type", "bankCount");
                    startActivity(inte);
                    break;
                case R.id.imgbtn_left:
                    BindBankCardsActivity.instance.finish();
                    break;
            }
        }
    };
    /**
     * 选择银行
     * @param key 银行在数组中的下标
     */
    public void selectBank(int key) {
        // key must be a valid index into all three bank arrays; the chosen name also replaces the
        // bank field text.
        bankName = banks_name_array[key];
        bankId = banks_id_array[key];
        bankNumber = banks_number_array[key];
        y_bk_bank_name.setText(bankName);
        y_bank_services_phone.setText("如果不知道所属支行名称，请联系银行客服: " + bankNumber);
        y_bank_services_phone.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定
     */
    private void bindBankCardsMethod() {
        // Returns without doing anything when Iutils.isAFastRefresh() reports true.
        if (Iutils.isAFastRefresh()){
            return;
        }
        String cardNo = "";

        // A new card takes its number from the input and must pass CommonUtil.checkBankCard; an
        // existing card reuses its stored number.
        if (bankCard == null) {
            cardNo = y_bk_user_bank_num.getText().toString();
            if (TextUtils.isEmpty(cardNo) || !CommonUtil.checkBankCard(cardNo)) {
                PromptManager.showToast(this, "银行卡号输入错误");
                return;
            }
        } else {
            cardNo = bankCard.getCardNo().toString().trim();
        }

        String bankNameStr = y_bk_bank_name.getText().toString();
        // Both the shown bank name and the selected code are required, since the name field can
        // hold text while bankId is still empty.
        if (TextUtils.isEmpty(bankNameStr) || TextUtils.isEmpty(bankId)) {
            PromptManager.showToast(this, "所属银行为空");
            return;
        }

        String bank_local = y_bk_bank_local.getText().toString();
        if (TextUtils.isEmpty(bank_local)) {
            PromptManager.showToast(this, "所在地为空");
        } else {
            // Splits at the first space: "ProvinceA CityB" gives province "ProvinceA" and city
            // "CityB"; any later spaces stay in the city.
            String bankProvince = bank_local.substring(0, bank_local.indexOf(" ")).trim();
            String bankCity = bank_local.substring(bank_local.indexOf(" "), bank_local.length()).trim();

            if (bank_local.contains("null") || bank_local.contains("NULL")) {
                PromptManager.showToast(this, "所在地为空");
            } else {
                String bankArea = y_bk_opening_bank.getText().toString();
                if (TextUtils.isEmpty(bankArea)) {
                    PromptManager.showToast(this, "开户行为空");
                } else {
                    // The loading dialog opens before the network check, so the offline branch has
                    // to dismiss it.
                    lding.show(BindBankCardsActivity.this, true);
                    String method = "bindingBankCardRequestHandler";
                    JsonObject parameter = new JsonObject();
                    parameter.addProperty("userId", App.getInstance().getCurUser().getId());
                    parameter.addProperty("cardNo", cardNo);
                    parameter.addProperty("bankProvince", bankProvince);
                    parameter.addProperty("bankCity", bankCity);
                    parameter.addProperty("bankArea", bankArea);
                    parameter.addProperty("bank", bankName);
                    parameter.addProperty("bankNo", bankId);
                    if (bankCard != null) {
                        parameter.addProperty("bankCardId", bankCard.getId());
                    } else {
                        // An empty bankCardId is sent when there is no existing card; otherwise
                        // the existing card's id is sent.
                        parameter.addProperty("bankCardId", "");
                    }

                    if (!NetUtil.checkNet(this)) {
                        if (lding != null) {
                            lding.dismiss();
                        }
                        PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
                    } else {
                        // Action id 7 marks this request; the reply arrives in onSuccess.
                        loadDataPost(method, parameter.toString(), 7);
                    }
                }
            }
        }

    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        // Replies are parsed as ResponseProto; only resultCode "SUCCESS" counts as bound, and any
        // other code shows resultMsg.
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        if ("SUCCESS".equals(proto.getResultCode())) {
            AclDialog.showAclDialog(BindBankCardsActivity.this, "提示", "绑卡成功", "bangka", false);
            try {
                // The result string goes through JSONObject before Gson; if it cannot be parsed,
                // bankCard keeps its previous value and only the dialog is dismissed.
                JSONObject json = new JSONObject(proto.getResult());
                bankCard = GsonUtils.json2Bean(json.toString(), BandCard.class);
            } catch (Exception e) {
                if (lding != null) {
                    lding.dismiss();
                }
            }
        } else {
            PromptManager.showToast(this, proto.getResultMsg());
        }
        if (lding != null) {
            lding.dismiss();
        }
    }

    /**
     * 创建成功后返回
     */
    public void isBindCardsOk() {
        // Saves the card in App, which init reads back through App.getBankCard the next time this
        // screen opens.
        App.setBankCard(bankCard);
        btn_bank_cards_ok.setEnabled(false);   //不可再点击
        Intent intent = new Intent();
        // regStr "advance" opens CashAdvanceActivity; any other value returns to the card list,
        // refreshing it in place when its instance is alive and starting it otherwise.
        if ("advance".equals(regStr)) {        //判断是否是钱包垫资那边进来的
            intent.putExtra("reg", "advance");
            intent.setClass(BindBankCardsActivity.this, CashAdvanceActivity.class);
            startActivity(intent);
        } else {          //跳转到选择
            if (MyBindBanksActivity.instance != null) {
                MyBindBanksActivity.instance.selectBankCards();
            } else {
                intent.setClass(BindBankCardsActivity.this, MyBindBanksActivity.class);
                startActivity(intent);
            }
        }
        // Runs on both branches, so this screen always closes after a successful bind.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not keep pointing at the destroyed screen.
        instance = null;
    }

}
