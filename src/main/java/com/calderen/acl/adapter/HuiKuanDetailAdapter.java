/*
 * Backs a non-clickable list of repayment entries where each HuanKuanPlanEntity fills one inflated
 * item as two sub-rows: a principal line (本金) with the corpus amount and an interest line (利息)
 * with the interest amount, both repeating the repay day and loan name. Data arrives through
 * updateAdapter, which swaps the backing list and asks the list view to rebind. getView reuses
 * recycled rows through a ViewHolder kept in each view's tag.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.HuanKuanPlanEntity;

import java.util.ArrayList;
import java.util.List;

public class HuiKuanDetailAdapter extends BaseAdapter {
	private List<HuanKuanPlanEntity> list;
	private Context con;

	/**
	 * Starts with an empty list so getCount returns 0 until updateAdapter supplies data.
	 */
	public HuiKuanDetailAdapter(Context c) {
		this.con = c;
		if (list == null)
			list = new ArrayList<HuanKuanPlanEntity>();
	}

	/**
	 * Keeps the caller's list itself rather than a copy. It must be non-null because getCount
	 * calls size on it, and later edits to it show only after another notify.
	 */
	public void updateAdapter(List<HuanKuanPlanEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HuanKuanPlanEntity getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Returning false for every position makes each row non-clickable and non-selectable in the
	 * list.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already carries the holder set in its tag below, so the eight lookups run
		// only once per inflated view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.y_huikuan_detail_item, null);
			holder = new ViewHolder();
			holder.y_huikuan_way=(TextView)convertView.findViewById(R.id.y_huikuan_way);
			holder.y_huikuan_date=(TextView)convertView.findViewById(R.id.y_huikuan_date);
			holder.y_huikuan_name=(TextView)convertView.findViewById(R.id.y_huikuan_name);
			holder.y_huikuan_money=(TextView)convertView.findViewById(R.id.y_huikuan_money);
			holder.y_huikuan_way1=(TextView)convertView.findViewById(R.id.y_huikuan_way1);
			holder.y_huikuan_date1=(TextView)convertView.findViewById(R.id.y_huikuan_date1);
			holder.y_huikuan_name1=(TextView)convertView.findViewById(R.id.y_huikuan_name1);
			holder.y_huikuan_money1=(TextView)convertView.findViewById(R.id.y_huikuan_money1);
			convertView.setTag(holder);
		}
		final HuanKuanPlanEntity data = getItem(position);
		holder.y_huikuan_way.setText("本金");
		// Every getter used here must return non-null, since trim is called on each result.
		holder.y_huikuan_money.setText(data.getCorpus().trim());
		holder.y_huikuan_date.setText(data.getRepayDay().trim());
		holder.y_huikuan_name.setText(data.getLoanName().trim());
		
		holder.y_huikuan_way1.setText("利息");
		holder.y_huikuan_money1.setText(data.getInterest().trim());
		holder.y_huikuan_date1.setText(data.getRepayDay().trim());
		holder.y_huikuan_name1.setText(data.getLoanName().trim());
		return convertView;
	}

	class ViewHolder {
		TextView y_huikuan_way;
		TextView y_huikuan_date;
		TextView y_huikuan_name;
		TextView y_huikuan_money;
		TextView y_huikuan_way1;
		TextView y_huikuan_date1;
		TextView y_huikuan_name1;
		TextView y_huikuan_money1;
	}

}
