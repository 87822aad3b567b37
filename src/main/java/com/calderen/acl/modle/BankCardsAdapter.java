/*
 * Lists bound bank cards for a ListView, each row showing the bank icon and name looked up from
 * the card's bank code, plus a masked card number. updateAdapterState switches rows between normal
 * mode and delete mode. Tapping a row opens BindBankCardsActivity; tapping delete stores the card
 * in bandCard and raises a confirmation dialog, and a later removeBankCards call posts the
 * deletion. processData handles the reply and sends message 1 to the owner's Handler on success.
 */
package com.calderen.acl.modle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.BaseNetAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.center.BindBankCardsActivity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.AclDialog;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.Constants;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.List;

public class BankCardsAdapter extends BaseNetAdapter {

	/**
	 * Set to this adapter each time getView runs, so it points at whichever adapter rendered most
	 * recently.
	 */
	public static BankCardsAdapter instance = null;
	private Context context;
	private List<BandCard> list; // 绑定的银行卡列表
	private int state;
	private LoadingDialogUtil lding = new LoadingDialogUtil();
	private Handler handler = null;
	/**
	 * Card chosen by the last delete tap. removeBankCards works on this card and does nothing
	 * while it is null.
	 */
	private BandCard bandCard = null;

	protected float startPoint;
	protected float curPoint;

	public BankCardsAdapter(Context context, List<BandCard> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	// 更新状态，1 时显示删除按钮
	public void updateAdapterState(int state) {
		this.state = state;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		instance = this;
		// convertView与getTag()方法的返回值配套
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.y_bank_cards_item, null);
			viewHolder = new ViewHolder();
			viewHolder.y_card_delete_icon = (Button) convertView.findViewById(R.id.y_card_delete_icon);
			viewHolder.y_card_icon = (ImageView) convertView.findViewById(R.id.y_card_icon);
			viewHolder.y_card_name = (TextView) convertView.findViewById(R.id.y_card_name);
			viewHolder.y_bank_card_no = (TextView) convertView.findViewById(R.id.y_bank_card_no);
			viewHolder.y_bank_cards_item_rl = (RelativeLayout) convertView.findViewById(R.id.y_bank_cards_item_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BandCard item = list.get(position);
		// The position is stored on the delete button at every bind because recycled row views
		// move between positions, and the click listener reads the row index back from this tag.
		viewHolder.y_card_delete_icon.setTag(position);
		// The bank code is trimmed and uppercased for the icon lookup but only uppercased for the
		// name lookup. The icon lookup returns a resource id as text, which Integer.valueOf
		// converts.
		viewHolder.y_card_icon.setBackgroundResource(Integer.valueOf(CommonUtil.getBankNameOrIcon(
				context, item.getBankNo().trim().toUpperCase(), "icon")));
		viewHolder.y_card_name.setText(CommonUtil.getBankNameOrIcon(context, item.getBankNo()
				.toUpperCase(), "name"));
		viewHolder.y_bank_card_no.setText(NumberFormatUtil.hideBankNumber(item.getCardNo()));
		if (state == 1) {
			viewHolder.y_card_delete_icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.y_card_delete_icon.setVisibility(View.GONE);
		}
		viewHolder.y_card_delete_icon.setOnClickListener(listener);
		viewHolder.y_card_icon.setOnClickListener(listener);
		viewHolder.y_card_name.setOnClickListener(listener);
		viewHolder.y_bank_card_no.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * A single listener serves every row, and it holds no position of its own; it finds the row
	 * only through the clicked view's tag.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.y_card_icon:
			case R.id.y_card_name:
			case R.id.y_bank_card_no:
				// 修改银行卡信息
				editBankCards();
				break;
			case R.id.y_card_delete_icon:
				final int position = Integer.parseInt(v.getTag().toString());
				bandCard = list.get(position);
				// This only stores the card and shows the dialog; the delete request is not sent
				// here.
				AclDialog.showAclDialog(context, "温馨提示", "是否确定删除此卡", "removeBankCard", true);
				break;
			default:
				break;
			}
		}

	};

	public static class ViewHolder {
		Button y_card_delete_icon;
		ImageView y_card_icon;
		TextView y_card_name;
		TextView y_bank_card_no;
		RelativeLayout y_bank_cards_item_rl;
	}

	private void editBankCards() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The edit screen is opened with an empty "regStr" string inside a "bundle" extra. No
		// details of the tapped card are passed.
		bundle.putString("regStr", "");
		intent.putExtra("bundle", bundle);
		intent.setClass(context, BindBankCardsActivity.class);
		context.startActivity(intent);
	}

	public void removeBankCards() {
		if (bandCard != null) {
			// Only a card whose status text equals "绑定" can be deleted. Any other status shows a
			// toast with the service number from Constants instead.
			if (!bandCard.getStatus().equals("绑定")) {
				PromptManager.showToast(context, "为了保障资金安全，平台暂不支持删除此银行卡，如果疑问请致电客服"
						+ Constants.number + "！");
			} else {
				lding.show(context, true);
				JsonObject parameter = new JsonObject();
				parameter.addProperty("bankCardId", bandCard.getId());
				if (!NetUtil.checkNet(context)) {
					if (lding != null) {
						lding.dismiss();
					}
					PromptManager.showToast(context, "无法连接服务器，请检查网络或返回重试");
					return;
				}
				loadDataPost("deleteBankCardRequestHandler", parameter.toString(), 6);
			}
		}

	}

	@Override
	public void processData(String obj) {
		ResponseProto mData = GsonUtils.json2Bean(obj, ResponseProto.class);
		// On a SUCCESS result, App.setBankCard(null) clears the app-wide bank card and a message
		// with what=1 goes to the constructor's handler. The loading dialog is dismissed in either
		// case.
		if ("SUCCESS".equals(mData.getResultCode())) {
			App.setBankCard(null);
			Message.obtain(handler, 1).sendToTarget();
		} else {
			PromptManager.showToast(context, mData.getResultMsg());
		}
		if (lding != null) {
			lding.dismiss();
		}
	}
}
