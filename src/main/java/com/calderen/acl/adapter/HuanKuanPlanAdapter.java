/*
 * ListView adapter for a repayment plan in which each HuanKuanPlanEntity row has two optional
 * sections, the lixi views fed by getInterest and the benjin views fed by getCorpus. A section and
 * its divider image are hidden when its amount is empty or parses to zero. Otherwise the section
 * shows the amount text as stored and the repay day cut from a full timestamp to the date. The
 * list starts empty and updateAdapter replaces it whole.
 */
package com.calderen.acl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.modle.HuanKuanPlanEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HuanKuanPlanAdapter extends BaseAdapter {
	private Context con;
	private List<HuanKuanPlanEntity> list;

	/**
	 * list is still null when this runs, so the check always creates an empty list and getCount
	 * returns 0 until updateAdapter is called.
	 */
	public HuanKuanPlanAdapter(Context con) {
		this.con = con;
		if (list == null) {
			list = new ArrayList<HuanKuanPlanEntity>();
		}
	}

	/**
	 * Keeps the caller's list by reference; passing null makes getCount throw on the next layout.
	 */
	public void updateAdapter(List<HuanKuanPlanEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HuanKuanPlanEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(con).inflate(R.layout.y_huankuanplan_item, null);
			holder = new ViewHolder();
			holder.lixiTimeTv = (TextView) view.findViewById(R.id.huankuan_item_lixiTimeTv);
			holder.benjinTimeTv = (TextView) view.findViewById(R.id.huankuan_item_benjinTimeTv);
			holder.lixiMoneyTv = (TextView) view.findViewById(R.id.huankuan_item_lixiMoneyTv);
			holder.benjinMoneyTv = (TextView) view.findViewById(R.id.huankuan_item_benjinMoneyTv);
			holder.lixiLl = (LinearLayout) view.findViewById(R.id.huankuan_item_lixiLl);
			holder.benjinLl = (LinearLayout) view.findViewById(R.id.huankuan_item_benjinLl);

			holder.lixiLineIv = (ImageView) view.findViewById(R.id.huankuan_item_lixiLineIv);
			holder.benjinLineIv = (ImageView) view.findViewById(R.id.huankuan_item_benjinLineIv);

			view.setTag(holder);
		}
		HuanKuanPlanEntity item = getItem(position);
		// Both formatters are created on each bind: the first parses repayDay as yyyy-MM-dd
		// HH:mm:ss and the second prints only yyyy-MM-dd, which drops the time of day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd");
		double lixiMoney = 0;
		// An empty or null interest string counts as zero; a non-numeric one makes parseDouble
		// throw.
		if (!TextUtils.isEmpty(item.getInterest())) {
			lixiMoney = Double.parseDouble(item.getInterest());
		}
		// Visibility is set in both branches because views are recycled: a row reused from one
		// that showed interest must hide the section again.
		if (lixiMoney==0) {
			holder.lixiLl.setVisibility(View.GONE);
			holder.lixiLineIv.setVisibility(View.GONE);
		}else {
			holder.lixiLl.setVisibility(View.VISIBLE);
			holder.lixiLineIv.setVisibility(View.VISIBLE);
			// A missing repay day, or one that does not match the full timestamp pattern, sets the
			// time text to blank so a recycled row does not keep an old date.
			if (!TextUtils.isEmpty(item.getRepayDay())) {
				try {
					Date date = formatter.parse(item.getRepayDay());
					holder.lixiTimeTv.setText(formatterTime.format(date));
				} catch (ParseException e) {
					holder.lixiTimeTv.setText("");
				}
			} else {
				holder.lixiTimeTv.setText("");
			}
			// The raw interest string is shown rather than the parsed double, so the text keeps
			// whatever formatting the entity holds.
			holder.lixiMoneyTv.setText(item.getInterest());
		}
		double benjinMoney=0;
		// Same rule as for interest: an empty or null corpus counts as zero, and a non-numeric one
		// throws.
		if (!TextUtils.isEmpty(item.getCorpus())) {
			benjinMoney = Double.parseDouble(item.getCorpus());
		}
		// The corpus section follows the same visibility and date rules as the interest section,
		// so a row can show either, both or neither.
		if (benjinMoney==0) {
			holder.benjinLl.setVisibility(View.GONE);
			holder.benjinLineIv.setVisibility(View.GONE);
		}else {
			holder.benjinLl.setVisibility(View.VISIBLE);
			holder.benjinLineIv.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.getRepayDay())) {
				try {
					Date date = formatter.parse(item.getRepayDay());
					holder.benjinTimeTv.setText(formatterTime.format(date));
				} catch (ParseException e) {
					holder.benjinTimeTv.setText("");
				}
			} else {
				holder.benjinTimeTv.setText("");
			}
			holder.benjinMoneyTv.setText(item.getCorpus());
		}

		return view;
	}

	class ViewHolder {
		TextView lixiTimeTv;
		TextView benjinTimeTv;
		TextView lixiMoneyTv;
		TextView benjinMoneyTv;
		LinearLayout lixiLl;
		LinearLayout benjinLl;
		ImageView lixiLineIv;
		ImageView benjinLineIv;

	}
}
