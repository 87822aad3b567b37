/*
 * Binds a list of investment records to list rows, one row per record. Each row shows the loan
 * name, the record's date, the invested amount, and the outstanding and received totals taken from
 * the item's repayment roadmap. Rows are recycled through a ViewHolder kept in the view tag. Each
 * bind wires three click targets that open the repayment plan, the service agreement page or the
 * address-state screen, passing the item's ids as strings. updateAdapter swaps the whole list
 * reference and asks the list to redraw.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.center.RepayPlanActivity;
import com.calderen.acl.home.activity.AddressStateActivity;
import com.calderen.acl.modle.MyInvestBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 名称: 我的投资适配器
 */
public class MyInvestAdapter extends BaseAdapter {

	private Context context;

	private List<MyInvestBean.InvestItem> list;
	private String param;
	private TextView tv_money2;
	private TextView tv_time2;
	private TextView tv_time;
	private TextView tv_money;

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing. param is
	 * kept only so it can be forwarded as the "type" extra to the agreement screen.
	 */
	public MyInvestAdapter(Context context,List<MyInvestBean.InvestItem> list,String param){
		this.context = context;
		if(list==null){
			this.list=new ArrayList<MyInvestBean.InvestItem>();
		}else{
			this.list=list;
		}
		this.param = param;
	}

	/**
	 * The list passed here is stored as is, with no null substitution like the constructor's, and
	 * notifyDataSetChanged makes the list call getView again for the visible rows.
	 */
	public void updateAdapter(List<MyInvestBean.InvestItem> list){
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyInvestBean.InvestItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// below run only when a row is first inflated.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.ji_invest_item, null);
			holder = new ViewHolder();
			holder.tv_invest_item_name = (TextView) view
					.findViewById(R.id.tv_invest_item_name);
			holder.tv_invest_item_time = (TextView) view
					.findViewById(R.id.tv_invest_item_time);
			holder.tv_invest_money = (TextView) view
					.findViewById(R.id.tv_invest_money);
			holder.tv_invest_getted = (TextView) view
					.findViewById(R.id.tv_invest_getted);
			holder.tv_invest_ds = (TextView) view
					.findViewById(R.id.tv_invest_ds);
			holder.tv_invest_item_project = (TextView) view
					.findViewById(R.id.tv_invest_item_project);
			holder.tv_invest_item_proto = (TextView) view
					.findViewById(R.id.tv_invest_item_project_proto);
			holder.tv_invest_item_project_ll = (LinearLayout)view.findViewById(R.id.tv_invest_item_project_ll);
			holder.tv_invest_item_fahuo = (TextView)view.findViewById(R.id.tv_invest_item_fahuo);
			view.setTag(holder);
		}
		final MyInvestBean.InvestItem item=list.get(position);
		// The record time is parsed with the full timestamp pattern but displayed with the
		// date-only pattern, so the clock part is dropped from the row.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd");


		// An empty or unparseable time falls back to the current moment, so the row shows today's
		// date instead of failing or staying blank.
		Date currentTime = null;
		if(!TextUtils.isEmpty(item.time)){
			try {
				currentTime = formatter.parse(item.time);
			} catch (ParseException e) {
				currentTime = new Date(System.currentTimeMillis());
			}
		}else{
			currentTime = new Date(System.currentTimeMillis());
		}
		// Both branches set visibility because a recycled row keeps whatever visibility its
		// previous item left on the button.
		if(item.loanBusinessType.equals("双收计划")){
			holder.tv_invest_item_fahuo.setVisibility(View.VISIBLE);
		}else{
			holder.tv_invest_item_fahuo.setVisibility(View.GONE);
		}
		holder.tv_invest_item_name.setText(item.loanName);
		holder.tv_invest_item_time.setText(formatterTime.format(currentTime));
		holder.tv_invest_money.setText(""+item.investMoney);
		// Outstanding is unpaid principal plus unpaid interest, and received is paid principal
		// plus paid interest. For example, 100 + 5 gives 105, which the empty-string concatenation
		// turns into text.
		holder.tv_invest_ds.setText(""+(item.repayRoadmap.unPaidCorpus + item.repayRoadmap.unPaidInterest));
		holder.tv_invest_getted.setText(""+(item.repayRoadmap.paidCorpus + item.repayRoadmap.paidInterest));

		// Listeners are reattached on every bind so that they capture this position's item rather
		// than the item a recycled row showed before.
		holder.tv_invest_item_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(context,RepayPlanActivity.class);
				// The loan id goes under the key "loadId" here, while the agreement screen below
				// receives it as "loanId", so each receiving screen must read its own key.
				inte.putExtra("loadId",""+item.loanId);
				inte.putExtra("itemId",""+item.id);
				context.startActivity(inte);
			}
		});
		holder.tv_invest_item_proto.setVisibility(View.VISIBLE);
		holder.tv_invest_item_proto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte = new Intent(context, AgreenmentWebActivity.class);
				inte.putExtra("title", "服务协议");
				inte.putExtra("itemId",""+item.id);
				inte.putExtra("loanId",""+item.loanId);
				inte.putExtra("type",""+param);
				context.startActivity(inte);
			}
		});
		holder.tv_invest_item_fahuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte = new Intent(context, AddressStateActivity.class);
				// The value stored under "loanId" for this screen is the record's id, not
				// item.loanId.
				inte.putExtra("loanId",""+item.id);
				context.startActivity(inte);
			}
		});
		return view;
	}

	public static class ViewHolder {
		TextView tv_invest_item_name;
		TextView tv_invest_item_time;
		TextView tv_invest_money;
		TextView tv_invest_getted;
		TextView tv_invest_ds;
		TextView tv_invest_item_project;
		TextView tv_invest_item_proto;
		LinearLayout tv_invest_item_project_ll;
		TextView tv_invest_item_fahuo;
	}
}
