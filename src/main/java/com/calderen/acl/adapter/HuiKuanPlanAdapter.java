/*
 * Feeds a list view with one row per repayment-plan period, showing the period's date, the amount
 * already repaid and the amount still outstanding from each HuanKuanPlanEntity. updateAdapter
 * replaces the backing list and triggers a rebind. getView recycles rows by keeping a ViewHolder
 * of the three text views in each row's tag.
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

public class HuiKuanPlanAdapter extends BaseAdapter {
	private List<HuanKuanPlanEntity> list;
	private Context con;

	/**
	 * An empty list is created here so the adapter reports zero rows before updateAdapter is first
	 * called.
	 */
	public HuiKuanPlanAdapter(Context c) {
		this.con = c;
		if (list == null)
			list = new ArrayList<HuanKuanPlanEntity>();
	}

	/**
	 * items becomes the backing list by reference and must not be null, as getCount calls size on
	 * it.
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
	 * isEnabled is not overridden here, so unlike the detail rows these rows stay clickable.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.y_huikuanplan_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.huikuan_item_timeTv);
			holder.repayedMoney = (TextView) convertView
					.findViewById(R.id.huikuan_item_repayedTv);
			holder.unrepayMoney = (TextView) convertView
					.findViewById(R.id.huikuan_item_unrepayTv);
			convertView.setTag(holder);
		}
		final HuanKuanPlanEntity data = getItem(position);
		// getDate, getCompleteAccount and getWaitAccount must all return non-null, since trim
		// is called on each.
		holder.time.setText(data.getDate().trim());
		holder.repayedMoney.setText(data.getCompleteAccount().trim());
		holder.unrepayMoney.setText(data.getWaitAccount().trim());
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView repayedMoney;
		TextView unrepayMoney;
	}

}
