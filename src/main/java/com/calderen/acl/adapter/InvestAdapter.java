/*
 * Lists the investment records of one project as read-only rows. Each row holds a 1-based serial
 * number, the investor name as shaped by CommonUtil.investUserName, the amount, and the record
 * time split into a date part and a remainder. The list is supplied once in the constructor and
 * kept by reference, and rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.ProjectDetailBean;
import com.calderen.acl.utils.CommonUtil;

import java.util.List;

public class InvestAdapter extends BaseAdapter {

	private Context context;
	private List<ProjectDetailBean.InvestRecordItem> list;

	public InvestAdapter(Context context, List<ProjectDetailBean.InvestRecordItem> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ji_invests_item, null);
			holder = new ViewHolder();
			holder.txt_invests_num = (TextView)convertView.findViewById(R.id.txt_invests_num);
			holder.txt_invests_person = (TextView)convertView.findViewById(R.id.txt_invests_person);
			holder.txt_invests_money = (TextView)convertView.findViewById(R.id.txt_invests_money);
			holder.txt_invests_time = (TextView)convertView.findViewById(R.id.txt_invests_time);
			holder.txt_invests_time_ss = (TextView)convertView.findViewById(R.id.txt_invests_time_ss);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ProjectDetailBean.InvestRecordItem iri = list.get(position);
		// The serial number is the position plus one, so the first record shows 1.
		holder.txt_invests_num.setText(String.valueOf(position+1));

		holder.txt_invests_person.setText(CommonUtil.investUserName(iri.realName));
		holder.txt_invests_money.setText(String.valueOf(iri.money));
		// time must be at least 10 characters long or substring throws. For a value in yyyy-MM-dd
		// HH:mm:ss form, the first view gets yyyy-MM-dd and the second gets the rest, including
		// its leading space.
		holder.txt_invests_time.setText(iri.time.substring(0, 10));
		holder.txt_invests_time_ss.setText(iri.time.substring(10, iri.time.length()));

		return convertView;
	}
	
	public static class ViewHolder{
		TextView txt_invests_num;
		TextView txt_invests_person;
		TextView txt_invests_money;
		TextView txt_invests_time;
		TextView txt_invests_time_ss;
	}

	/**
	 * Returning false for every position keeps the records from being clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
